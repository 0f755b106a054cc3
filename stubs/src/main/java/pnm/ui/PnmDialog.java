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
        Popup.onEdt(() -> { JOptionPane.showMessageDialog(parent, Popup.getText(msg), "Error", JOptionPane.ERROR_MESSAGE); return null; });
    }

    /** @return true when the user answered Yes */
    public static boolean confirm(Component parent, String msg)
    {
        return Popup.onEdt(() -> JOptionPane.showConfirmDialog(parent, Popup.getText(msg), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
    }
}
