/* Stand-in for the host service application's framework (pnm): the host's modal dialogs. */
package pnm.ui;

import css.core.util.popup.Popup;
import java.awt.Component;
import javax.swing.JOptionPane;

/** Modal error and yes/no dialogs; a text that is a message key shows its message. */
public final class PnmDialog
{
    private PnmDialog()
    {
    }

    public static void error(Component parent, String msg)
    {
        Popup.show(parent, Popup.getText(msg), "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** @return true when the user answered Yes */
    public static boolean confirm(Component parent, String msg)
    {
        return Popup.confirm(parent, msg);
    }
}
