/* Stand-in for the host service application's framework (css.core): the retry dialog. */
package css.core.util;

import css.core.util.popup.Popup;
import javax.swing.JOptionPane;

/** A modal Retry/Cancel dialog. */
public class InformationScreen
{
    private static final int RETRY = 4;
    private static final int CANCEL = 8;

    /** @return RETRY (4) when the user chose Retry, CANCEL (8) otherwise */
    public int displayErrorPopup(String msg, int buttonMask)
    {
        Object[] options = {"Retry", "Cancel"};
        return Popup.onEdt(() -> JOptionPane.showOptionDialog(null, msg, "Error", JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null, options, options[0])) == 0 ? RETRY : CANCEL;
    }
}
