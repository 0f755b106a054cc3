/* Stand-in for the host service application's framework (css.core): a signal between a screen and its maker. */
package css.core.util.component;

/** One-shot signal: notifyGuiListener wakes a thread waiting in waitGuiListener. */
public class GenericListener
{
    private boolean m_notified;

    public synchronized void notifyGuiListener()
    {
        m_notified = true;
        notifyAll();
    }

    /** Waits until notified (at most timeoutMillis, 0 = no limit) and clears the signal. */
    public synchronized boolean waitGuiListener(long timeoutMillis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!m_notified)
        {
            long left = timeoutMillis == 0 ? 0 : end - System.currentTimeMillis();
            if (timeoutMillis != 0 && left <= 0) return false;
            wait(left);
        }
        m_notified = false;
        return true;
    }
}
