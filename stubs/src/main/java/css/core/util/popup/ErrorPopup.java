/* Stand-in for the host service application's framework (css.core): the modal error dialog. */
package css.core.util.popup;

import javax.swing.JOptionPane;

/** Shows the text for a code or key in a modal error dialog. */
public class ErrorPopup extends Popup
{
    public void display(int code)
    {
        showDialog(getMessageString(code));
    }

    public void display(String key)
    {
        showDialog(getText(key));
    }

    /** Shows the code's text with the arguments put in by String.format. */
    public void display(int code, String[] args)
    {
        showDialog(String.format(getMessageString(code), (Object[]) args));
    }

    public void showDialog(String text)
    {
        show(null, text, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
