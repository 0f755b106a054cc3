/* Stand-in for the host service application's framework (css.core): the modal yes/no dialog. */
package css.core.util.popup;

/** Asks a yes/no question with the text for a code or key; getStatus tells the answer. */
public class ConfirmationPopup extends Popup
{
    private boolean m_status;

    public void display(int code)
    {
        display(getMessageString(code));
    }

    public void display(String key)
    {
        m_status = confirm(null, key);
    }

    /** @return true when the user answered Yes */
    public boolean getStatus()
    {
        return m_status;
    }
}
