package css.device.common.util;

import css.core.util.CssLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes text to a log file chosen by the user. Each method returns false on failure and leaves
 * the reason in getStatusMessage().
 */
public class FileLogger
{
    private static final CssLogger LOG = CssLogger.getCssLogger(FileLogger.class);
    private final File m_file;
    /**
     * Null whenever the file is not open. Every method's open check relies on this.
     */
    private Writer m_writer;
    private String m_statusMessage = "";

    public FileLogger(File file)
    {
        m_file = file;
    }

    /**
     * Opens (and empties) the file.
     * @return true if the file is open for logging
     */
    public synchronized boolean startLogging()
    {
        LOG.enter("startLogging", m_file);
        try
        {
            // FileWriter truncates an existing file and writes in the platform's default charset.
            m_writer = new FileWriter(m_file);
            m_statusMessage = "Logging to " + m_file;
        } catch (IOException e)
        {
            m_statusMessage = "Unable to open log file " + m_file + ": " + e.getMessage();
            LOG.warn(m_statusMessage, e);
        }
        LOG.exit("startLogging", m_writer != null);
        return m_writer != null;
    }

    /**
     * Closes the file.
     * @return true if the file was open and is now closed
     */
    public synchronized boolean stopLogging()
    {
        LOG.enter("stopLogging");
        boolean done = false;
        if (m_writer == null)
        {
            m_statusMessage = "Log file " + m_file + " is not open";
        } else
        {
            try
            {
                m_writer.close();
                m_statusMessage = "Log file " + m_file + " closed";
                done = true;
            } catch (IOException e)
            {
                m_statusMessage = "Unable to close log file " + m_file + ": " + e.getMessage();
                LOG.warn(m_statusMessage, e);
            }
            // Cleared even when close failed, so the logger counts as stopped and a second stop
            // reports "not open".
            m_writer = null;
        }
        LOG.exit("stopLogging", done);
        return done;
    }

    /**
     * Writes the text as it is and flushes it to the file.
     * @param text the text to log
     * @return true if it was written
     */
    public synchronized boolean appendString(String text)
    {
        LOG.enter("appendString", text);
        boolean done = false;
        if (m_writer == null)
        {
            m_statusMessage = "Log file " + m_file + " is not open";
        } else
        {
            try
            {
                m_writer.write(text);
                // Flushed after each write, so the text is already on disk if the file is never
                // closed.
                m_writer.flush();
                done = true;
            } catch (IOException e)
            {
                // After a failed write the file stays open, and later writes are still tried.
                m_statusMessage = "Unable to write to log file " + m_file + ": " + e.getMessage();
                LOG.warn(m_statusMessage, e);
            }
        }
        LOG.exit("appendString", done);
        return done;
    }

    /**
     * @return the outcome of the last operation, for the user
     */
    public synchronized String getStatusMessage()
    {
        return m_statusMessage;
    }
}
