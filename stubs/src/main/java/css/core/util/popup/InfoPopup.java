/* Stand-in for the host service application's framework (css.core): the modal information dialog. */
package css.core.util.popup;

import javax.swing.JOptionPane;

/** Shows the text for a code or key in a modal information dialog. */
public class InfoPopup extends Popup
{
    public void display(int code)
    {
        show(null, getMessageString(code), "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public void display(String key)
    {
        show(null, getText(key), "Information", JOptionPane.INFORMATION_MESSAGE);
    }
}
