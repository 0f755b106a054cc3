package css.device.common.util;

import css.core.util.CssLogger;
import css.core.util.popup.ConfirmationPopup;
import css.device.common.service.ServicePrecloseable;

/**
 * Asks the user once before a screen that logs to a file closes, and stops the log. A forced
 * close (suspend, reset, shutdown) runs preclose first, so the log is then stopped without asking.
 */
public class LoggerClosingHandler implements ServicePrecloseable
{
    private static final CssLogger LOG = CssLogger.getCssLogger(LoggerClosingHandler.class);
    private final String m_confirmationMsgKey;
    /**
     * Once true, later closes do not ask again until reset. It is set by the user's answer or by
     * preclose.
     */
    private boolean m_confirmed;

    /**
     * The owner of a log file.
     */
    public interface Loggable
    {
        boolean isLogging();

        void stopLogging();
    }

    public LoggerClosingHandler(String confirmationMsgKey)
    {
        m_confirmationMsgKey = confirmationMsgKey;
    }

    /**
     * Asks again at the next close.
     */
    public void reset()
    {
        m_confirmed = false;
    }

    /**
     * Stops the owner's log when the user agrees, or without asking after preclose.
     * @return true when the owner is not logging any more
     */
    public boolean isLogClosed(Loggable owner)
    {
        LOG.enter("isLogClosed", owner);
        if (owner.isLogging() && !m_confirmed)
        {
            ConfirmationPopup popup = new ConfirmationPopup();
            popup.display(m_confirmationMsgKey);
            // A No leaves this false. The owner then keeps logging and the method returns false.
            m_confirmed = popup.getStatus();
        }
        // Checked again because the log is stopped both after a fresh Yes and after an earlier Yes
        // or preclose.
        if (owner.isLogging() && m_confirmed)
        {
            owner.stopLogging();
        }
        LOG.exit("isLogClosed", !owner.isLogging());
        return !owner.isLogging();
    }

    @Override
    public void preclose()
    {
        LOG.enter("preclose");
        // Makes the next isLogClosed stop the log without showing a popup.
        m_confirmed = true;
        LOG.exit("preclose");
    }
}
