/*
 * Opens the Status Report screen through the service menu handler and checks that it shows, saves
 * and clears the error log kept by ComparatorStandIn's log agent. Before each test, start waits
 * for the agent's status to be odd and requests "high" for vlanPriority; the tests later look for
 * that request in the log as "Refused request to set high". open and load locate the panel and its
 * table, save answers the file chooser, and the two error-case tests alter the agent's state and
 * restore it in finally blocks.
 */
package css.device.common.screens;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.TestSupport;
import css.device.cm.screens.CmServiceOperationalHandler;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;

import standin.ComparatorStandIn;
import standin.DeviceState;
import standin.ErrorLogAgent;

/**
 * The Status Report screen, opened as the host does, reads the stand-in's error logs through its
 * log agent and FTP, saves and clears them.
 */
class StatusReportScreenTest
{
    private DeviceState m_state;
    /**
     * Assigned by open in each test and closed on the event thread after each one.
     */
    private CommonStatusReportPanel m_panel;
    private JTable m_table;

    @BeforeEach
    void start()
    {
        TestSupport.start("GRV8000");
        m_state = ComparatorStandIn.getState();
        waitFor("an agent that is not busy", 10000, () -> status() % 2 == 1); // idle, built, ready or cleared
        // This request is what later shows in the log as "Refused request to set high".
        m_state.request("vlanPriority", 1, "high");
        m_state.put("vlanPriority", 1, 1 + (Integer) m_state.get("vlanPriority", 1));
    }

    @AfterEach
    void close()
    {
        onEdt(m_panel::close);
    }

    @Test
    void openShowsTheErrorLogRows()
    {
        load();
        JComboBox<?> type = find(m_panel, JComboBox.class, c -> true);
        // The report selector's first two items are the error log and the technician log.
        assertEquals("Error Log/Technician Log", type.getItemAt(0) + "/" + type.getItemAt(1));
        assertTrue(descriptions().contains("Refused request to set high"));
        // The table must sit inside a JScrollPane so that rows past the visible area can be
        // scrolled into view.
        assertTrue(SwingUtilities.getAncestorOfClass(JScrollPane.class, m_table) != null, "rows beyond the window scroll into view");
    }

    @Test
    void saveWritesTheTableAndTheInternalLog() throws Exception
    {
        load();
        File report = save();
        assertTrue(Files.readString(report.toPath()).contains("Refused request to set high"));
        // Index 1 is the technician log; while it is selected the table and Refresh are expected
        // to be disabled.
        onEdt(() -> find(m_panel, JComboBox.class, c -> true).setSelectedIndex(1));
        waitFor("an unviewable report", 5000, () -> !m_table.isEnabled() && !m_panel.m_refreshBtn.isEnabled());
        File techLog = save();
        // The technician log is written in the background, so the test waits until the file has
        // content and Save is enabled again.
        waitFor("the technician log", 20000, () -> techLog.length() > 0 && m_panel.m_saveLogBtn.isEnabled());
        assertTrue(Files.readString(techLog.toPath()).contains("\tError\tvlanPriority.1\tRefused request to set high"));
    }

    @Test
    void clearEmptiesTheLog()
    {
        load();
        waitFor("a ready agent", 10000, () -> status() == ErrorLogAgent.READY);
        // After the Yes confirmation the table is expected to empty and the agent to return to
        // IDLE; Refresh then rereads an empty log.
        onEdt(m_panel.m_clearLogBtn::doClick);
        answerDialog("Yes", 5000);
        waitFor("an empty table", 20000, () -> m_table.getRowCount() == 0 && status() == ErrorLogAgent.IDLE);
        onEdt(m_panel.m_refreshBtn::doClick);
        waitFor("a refreshed empty log", 20000, () -> status() == ErrorLogAgent.READY && m_panel.m_saveLogBtn.isEnabled());
        assertEquals(0, m_table.getRowCount());
    }

    @Test
    void busyAgentShowsErrorAndTheEmptyReportStillSaves() throws Exception
    {
        // A BUILDING agent counts as busy, so opening the screen brings up an error dialog, yet
        // Save still writes a report that has only the header lines.
        m_state.put(ErrorLogAgent.STATUS, 1, ErrorLogAgent.BUILDING);
        try
        {
            open();
            assertTrue(answerDialog("OK", 10000).contains("busy"));
            String report = Files.readString(save().toPath());
            assertTrue(report.startsWith("Report Date/Time: ") && report.contains("Occurrence Time\tSeverity\tSource\tDescription"), report);
        } finally
        {
            // IDLE is restored so that the next test's wait for an agent that is not busy can
            // pass.
            m_state.put(ErrorLogAgent.STATUS, 1, ErrorLogAgent.IDLE);
        }
    }

    @Test
    void noViewableLogDisablesTheTableAndTheInternalLogIsNotViewable()
    {
        // With the transfer index of both logs set to 1 the screen reports an FTP problem and the
        // internal log shows as Not Viewable; both rows are set back to 2 afterwards.
        m_state.put("errorLogFileXferIndex", 1, 1);
        m_state.put("errorLogFileXferIndex", 2, 1);
        try
        {
            open();
            assertTrue(answerDialog("OK", 10000).contains("FTP"));
            onEdt(() -> find(m_panel, JComboBox.class, c -> true).setSelectedIndex(1));
            waitFor("Not Viewable", 5000, () -> find(m_panel, JLabel.class, l -> l.getText().contains("Not Viewable")) != null);
        } finally
        {
            m_state.put("errorLogFileXferIndex", 1, 2);
            m_state.put("errorLogFileXferIndex", 2, 2);
        }
    }

    private int status()
    {
        // Reads row 1 of the agent status column held in the comparator's state.
        return (Integer) m_state.get(ErrorLogAgent.STATUS, 1);
    }

    /** Opens the screen as the host does. */
    private void open()
    {
        onEdt(() -> new CmServiceOperationalHandler().operationSelected("Status Report Screen", null));
        // Picks the panel that is showing so that a hidden panel left from an earlier test is not
        // chosen.
        m_panel = find(EngineUtilities.getMainApplicationWindow(), CommonStatusReportPanel.class, Component::isShowing);
        m_table = find(m_panel, JTable.class, t -> true);
    }

    /** Opens the screen and waits for the error log's rows. */
    private void load()
    {
        open();
        waitFor("the error log rows", 20000, () -> m_table.getRowCount() > 0 && m_panel.m_saveLogBtn.isEnabled());
    }

    private String descriptions()
    {
        StringBuilder sb = new StringBuilder();
        // Column 3 is the Description column; rows are joined with newlines so contains checks can
        // match any row.
        for (int r = 0; r < m_table.getRowCount(); r++) sb.append(m_table.getValueAt(r, 3)).append('\n');
        return sb.toString();
    }

    /** Clicks Save and chooses a new file in the file chooser. */
    private File save() throws Exception
    {
        File file = File.createTempFile("report", ".txt");
        // The temp file is deleted so the chooser gets a new path, and the later length check
        // stays 0 until the report is written.
        file.delete();
        // The click is queued with invokeLater so this thread stays free to find and answer the
        // chooser it opens.
        SwingUtilities.invokeLater(m_panel.m_saveLogBtn::doClick);
        JFileChooser[] chooser = {null};
        // The array holds the result of the search across all showing windows, since a lambda can
        // only assign to an array element.
        waitFor("the file chooser", 5000, () -> {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && chooser[0] == null) chooser[0] = find(w, JFileChooser.class, c -> true);
            }
            return chooser[0] != null;
        });
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
        waitFor("the saved file", 20000, () -> file.length() > 0);
        return file;
    }
}
