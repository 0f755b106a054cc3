/* Stand-in for the host service application's framework (css.core): the transfer progress listener. */
package css.core.protocol;

/** Holds whether the user cancelled a transfer: null (not asked), TRUE or FALSE. */
public class ProtocolListener
{
    private volatile Boolean m_cancel;

    public Boolean isCancelButtonPressed()
    {
        return m_cancel;
    }

    public void setCancelButtonStatus(Boolean cancel)
    {
        m_cancel = cancel;
    }
}
