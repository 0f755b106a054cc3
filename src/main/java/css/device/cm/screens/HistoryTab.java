/*
 * Keeps an append-only table of notified state changes and an optional log file fed from it.
 * updateHistoryTable adds a row and writes the same four values, tab separated, to the log;
 * SubsiteTab also writes its table through appendString, so every write goes through one
 * FileLogger that is non-null only while logging. The button either stops logging or starts it
 * through a save dialog and then calls the screen's startWriteToFile. buildScreen must run before
 * the other methods, since the model and button it creates are used everywhere.
 */
package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;
import css.core.util.component.CssJTable;
import css.core.util.popup.ErrorPopup;
import css.device.common.util.FileLogger;
import css.device.common.util.LoggerClosingHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import pnm.ui.UIInternalFrame;
import pnm.util.path.PathConstants;

/**
 * The History tab of the Status Panel: one row per state change the device notified, and the log
 * of the status and of each change to a file chosen by the user.
 */
public class HistoryTab extends JPanel implements LoggerClosingHandler.Loggable
{
    private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(HistoryTab.class);
    private static final String START_LOG = "Start Logging";
    private static final String STOP_LOG = "Stop Logging";
    private static final String LOG_STATUS_BAR_MSG = "Log the status and its changes to a file";
    private static final String[] COLUMN_NAMES = {"Time", "Object Name", "State", "Cause"};

    private final CmStatusPanelScreen m_screen;
    private DefaultTableModel m_model;
    private JButton m_logButton;
    /**
     * Null means not logging; volatile so a stop on one thread is seen by writers on another, and
     * readers copy it to a local once so it cannot turn null between check and use.
     */
    private volatile FileLogger m_fileLogger;

    public HistoryTab(CmStatusPanelScreen screen)
    {
        LOG.enter("HistoryTab", screen);
        m_screen = screen;
        setLayout(new GridBagLayout());
        LOG.exit("HistoryTab");
    }

    public void buildScreen(UIInternalFrame window, StatusBarListener statusBarListener)
    {
        LOG.enter("buildScreen", window, statusBarListener);
        // Starts with no rows; rows are only appended until initialize clears them.
        m_model = new DefaultTableModel(COLUMN_NAMES, 0);
        CssJTable table = new CssJTable(m_model);
        // With no editor for Object, the column class DefaultTableModel reports, no cell can be
        // edited.
        table.setDefaultEditor(Object.class, null);
        table.getTableHeader().setReorderingAllowed(false);
        GridBagAdder.add(this, new JScrollPane(table), 0, 0, 1.0, 1.0, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 10, 5, 5, 5, 0, 0);
        m_logButton = new JButton(START_LOG);
        m_logButton.addActionListener(e -> toggleLogging());
        GridBagAdder.add(this, m_logButton, 0, 1, 0.0, 0.0, 1, 1,
                GridBagConstraints.EAST, GridBagConstraints.NONE, 5, 5, 5, 5, 0, 0);
        statusBarListener.registerComponent(m_logButton, LOG_STATUS_BAR_MSG);
        LOG.exit("buildScreen");
    }

    /**
     * Empties the history for a new session.
     */
    public void initialize()
    {
        LOG.enter("initialize");
        m_model.setRowCount(0);
        LOG.exit("initialize");
    }

    /**
     * Adds a notified change to the table and to the log.
     */
    public void updateHistoryTable(String time, String object, String state, String cause)
    {
        LOG.enter("updateHistoryTable", time, object, state, cause);
        m_model.addRow(new Object[]{time, object, state, cause});
        // Example: time t, Subsite 5, Enabled and No Reason become the line t, tab, Subsite 5,
        // tab, Enabled, tab, No Reason and a newline.
        appendString(time + "\t" + object + "\t" + state + "\t" + cause + "\n");
        LOG.exit("updateHistoryTable");
    }

    /**
     * Writes the text to the log file while logging.
     */
    public void appendString(String text)
    {
        FileLogger logger = m_fileLogger;
        // Does nothing while not logging; a failed write shows the logger's status message but
        // leaves logging on.
        if (logger != null && !logger.appendString(text))
        {
            new ErrorPopup().display(logger.getStatusMessage());
        }
    }

    /**
     * Writes the changes shown so far to the log.
     */
    public void writeInitDataToFile()
    {
        LOG.enter("writeInitDataToFile");
        StringBuilder content = new StringBuilder("History Tab Information: \n\n");
        content.append(String.join("\t", COLUMN_NAMES)).append('\n');
        for (int row = 0; row < m_model.getRowCount(); row++)
        {
            for (int col = 0; col < COLUMN_NAMES.length; col++)
            {
                // Each cell, the last one too, is followed by a tab, so rows line up under the
                // tab-joined header.
                content.append(m_model.getValueAt(row, col)).append('\t');
            }
            content.append('\n');
        }
        appendString(content.append('\n').toString());
        LOG.exit("writeInitDataToFile");
    }

    @Override
    public boolean isLogging()
    {
        return m_fileLogger != null;
    }

    @Override
    public void stopLogging()
    {
        LOG.enter("stopLogging");
        FileLogger logger = m_fileLogger;
        // Cleared before the logger is stopped, so isLogging turns false at once and appendString
        // stops writing to a closing file.
        m_fileLogger = null;
        // Even when stopping fails, the logger stays cleared and the button goes back to Start
        // Logging.
        if (logger != null && !logger.stopLogging())
        {
            new ErrorPopup().display(logger.getStatusMessage());
        }
        m_logButton.setText(START_LOG);
        LOG.exit("stopLogging");
    }

    /**
     * Stops the log, or asks for a file and starts it with the status of every tab.
     */
    private void toggleLogging()
    {
        LOG.enter("toggleLogging");
        if (isLogging())
        {
            stopLogging();
        } else
        {
            JFileChooser chooser = new JFileChooser(PathConstants.CSS_LOGS_CHAIN.toString());
            // Cancelling the dialog leaves logging off and the button unchanged.
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                FileLogger logger = new FileLogger(chooser.getSelectedFile());
                if (logger.startLogging())
                {
                    // Set before startWriteToFile so any appendString call made from it already
                    // reaches the new file.
                    m_fileLogger = logger;
                    m_logButton.setText(STOP_LOG);
                    m_screen.startWriteToFile();
                } else
                {
                    // If the file cannot be started, logging stays off and no logger is kept.
                    new ErrorPopup().display(logger.getStatusMessage());
                }
            }
        }
        LOG.exit("toggleLogging");
    }
}
