package css.device.common.util;

/**
 * Receives the call of an Alarm when its delay has passed.
 */
public interface Alarmable
{
    /**
     * Called on the alarm's own thread, with the Alarm that fired as obj.
     */
    void alarmCall(Object obj);
}
