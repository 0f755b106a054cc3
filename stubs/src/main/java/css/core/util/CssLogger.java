/* Stand-in for the host service application's framework (css.core): the host logger, over java.util.logging. */
package css.core.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs for one class: enter/exit at FINER, debug at FINE, trace at FINEST, warn at WARNING and
 * error at SEVERE. Object[] messages are written element by element.
 */
public class CssLogger
{
    private final Logger m_logger;

    private CssLogger(Class<?> c)
    {
        m_logger = Logger.getLogger(c.getName());
    }

    public static CssLogger getCssLogger(Class<?> c)
    {
        return new CssLogger(c);
    }

    private void log(Level level, Object msg, Throwable t)
    {
        if (m_logger.isLoggable(level))
        {
            m_logger.logp(level, m_logger.getName(), null, msg instanceof Object[] ? Arrays.deepToString((Object[]) msg) : String.valueOf(msg), t);
        }
    }

    public void enter(String method, Object... args)
    {
        if (m_logger.isLoggable(Level.FINER)) log(Level.FINER, "enter " + method + " " + Arrays.deepToString(args), null);
    }

    public void exit(String method)
    {
        log(Level.FINER, "exit " + method, null);
    }

    public void exit(String method, Object result)
    {
        if (m_logger.isLoggable(Level.FINER)) log(Level.FINER, "exit " + method + " -> " + result, null);
    }

    public void trace(Object msg) { log(Level.FINEST, msg, null); }
    public void debug(Object msg) { log(Level.FINE, msg, null); }
    public void debug(Object msg, Throwable t) { log(Level.FINE, msg, t); }
    public void info(Object msg) { log(Level.INFO, msg, null); }
    public void info(Object msg, Throwable t) { log(Level.INFO, msg, t); }
    public void warn(Object msg) { log(Level.WARNING, msg, null); }
    public void warn(Object msg, Throwable t) { log(Level.WARNING, msg, t); }
    public void error(Object msg) { log(Level.SEVERE, msg, null); }
    public void error(Object msg, Throwable t) { log(Level.SEVERE, msg, t); }
}
