/* Stand-in for the host service application's framework (css.core): a receiver of time-suspended values. */
package css.core.util.timesuspender;

/** Takes a value once its suspension is over. */
public interface TimeSuspendedReceiver<T>
{
    void setTimeSuspendedValue(T value, boolean changed);
}
