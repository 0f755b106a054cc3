/* Stand-in for the host service application's framework (css.core): hands values to a receiver. */
package css.core.util.timesuspender;

/** Passes each new value to its receiver; this stand-in does so at once. */
public class TimeSuspendedSetter<T>
{
    private final TimeSuspendedReceiver<T> m_receiver;

    public TimeSuspendedSetter(Ticker ticker, TimeSuspendedReceiver<T> receiver)
    {
        m_receiver = receiver;
    }

    public void setNewValue(T value)
    {
        m_receiver.setTimeSuspendedValue(value, true);
    }
}
