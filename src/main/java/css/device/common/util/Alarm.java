package css.device.common.util;

import css.core.util.CssLogger;

/**
 * One-shot timer: once started, calls the target's alarmCall after the delay on its own daemon
 * thread.
 */
public class Alarm extends Thread
{
    private static final CssLogger LOG = CssLogger.getCssLogger(Alarm.class);
    private final long m_delay;
    private final Alarmable m_target;

    public Alarm(long delay, Alarmable target)
    {
        m_delay = delay;
        m_target = target;
        // A daemon thread, so a pending alarm does not keep the JVM running at exit.
        setDaemon(true);
    }

    @Override
    public void run()
    {
        LOG.enter("run");
        try
        {
            // The delay is in milliseconds. An interrupt during the sleep cancels the alarm, and
            // alarmCall is then never made.
            Thread.sleep(m_delay);
            // Runs on this alarm thread. The alarm passes itself, so a target can tell which alarm
            // fired.
            m_target.alarmCall(this);
        } catch (InterruptedException e)
        {
            LOG.debug("run - alarm cancelled", e); // NON-NLS-1$
        }
        LOG.exit("run");
    }
}
