/*
 * Opens the CM Status Panel for three device types and checks its comparator, subsite and history
 * tables against ComparatorStandIn state. A requested state change is confirmed, then shown once
 * it arrives as a trap, and written to a history log file chosen through a JFileChooser. A change
 * made while the V.52 cause is set is refused and the combo box reverts. The open and close
 * helpers reach the screen through the CM operation handler and its enclosing internal frame.
 */
package css.device.cm.screens;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.TestSupport;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The Status Panel shows the stand-in's status, follows its traps, logs its history and refuses a change in V.52 test mode. */
class StatusPanelScreenTest
{
    @Test
    void opensAndReadsTrunkingComparator()
    {
        TestSupport.start("GCM8000");
        DeviceState state = ComparatorStandIn.getState();
        // Values are put before the screen opens so its first read shows them. Subsite 5 appears
        // in row 4, with the cause in column 2.
        state.put("cmFanState", 1, 4);
        state.put("cmSubSiteState", 5, 3);
        state.put("cmSubSiteCause", 5, 2);
        CmStatusPanelScreen screen = open();
        JTable table = find(screen.m_comparator, JTable.class, t -> true);
        JTable subsites = find(screen.m_subsite, JTable.class, t -> true);
        waitFor("the status", 10000, () -> "Enabled".equals(table.getValueAt(0, 1)) && "Critical Malfunction".equals(table.getValueAt(2, 1))
                && "Enabled".equals(table.getValueAt(3, 1)) && "Subsite Link Down".equals(subsites.getValueAt(4, 2))
                && find(screen, JLabel.class, l -> "GCM8000 comparator".equals(l.getText())) != null
                && find(screen, JLabel.class, l -> "Active".equals(l.getText())) != null);
        assertEquals(32, subsites.getRowCount());
        close(screen);
        // Closing the screen sets nmaTrapListenerPort instance 1 back to 0.
        waitFor("the deregistration", 10000, () -> Integer.valueOf(0).equals(state.get("nmaTrapListenerPort", 1)));
    }

    @Test
    void requestedStateChangeArrivesByTrapAndIsLogged() throws Exception
    {
        TestSupport.start("GRV8000");
        DeviceState state = ComparatorStandIn.getState();
        CmStatusPanelScreen screen = open();
        JTable table = find(screen.m_comparator, JTable.class, t -> true);
        JTable history = find(screen.m_history, JTable.class, t -> true);
        JTable subsites = find(screen.m_subsite, JTable.class, t -> true);
        // Row 95 is subsite 96, so the wait also shows that all 96 GRV rows are filled.
        waitFor("the status", 10000, () -> "Enabled".equals(table.getValueAt(0, 1)) && "Enabled".equals(subsites.getValueAt(95, 1)));
        File log = new File(System.getProperty("java.io.tmpdir"), "status-panel-history.log");
        // The old log is removed so the text read at the end comes only from this run.
        log.delete();
        JButton logButton = find(screen.m_history, JButton.class, b -> "Start Logging".equals(b.getText()));
        // Posted with invokeLater because the button opens a modal file chooser, which the test
        // then finds and approves on the event thread.
        SwingUtilities.invokeLater(logButton::doClick);
        JFileChooser chooser = waitForFileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(log);
            chooser.approveSelection();
        });
        waitFor("the logging", 5000, () -> "Stop Logging".equals(logButton.getText()));

        // Selecting "Service" raises a confirmation. The table only changes once the trap arrives,
        // which is why the wait checks the cause column and the last history row.
        SwingUtilities.invokeLater(() -> screen.m_comparator.m_voCmReqStateComboBox.setSelectedItem("Service"));
        answerDialog("Yes", 5000);
        waitFor("the trap", 10000, () -> "Service".equals(table.getValueAt(0, 1)) && "User Requested".equals(table.getValueAt(0, 2))
                && history.getRowCount() > 0 && "Service".equals(history.getValueAt(history.getRowCount() - 1, 2)));
        // The request is stored as 5 in convCMGen2RequestedState instance 1.
        assertEquals(5, state.get("convCMGen2RequestedState", 1));

        JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, screen);
        SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        // Closing while history is logged asks first; "Yes" closes the frame.
        assertTrue(answerDialog("Yes", 5000).contains("History is being logged"));
        waitFor("the close", 5000, () -> !frame.isVisible());
        String text = Files.readString(log.toPath());
        // The file text is passed as the assertion message, so a failure shows what was written.
        assertTrue(text.contains("Comparator Tab Information") && text.contains("Subsite 96\t\tEnabled") && text.contains("Comparator\tService\tUser Requested"), text);
        // Sets the requested state back to 2 so that later tests start from it.
        state.request("convCMGen2RequestedState", 1, 2);
    }

    @Test
    void changeRefusedInV52TestMode()
    {
        TestSupport.start("GCM8000CONV");
        DeviceState state = ComparatorStandIn.getState();
        // With cmCause set to 8, the screen shows "Comparator In V.52 Test Mode". The finally
        // block sets it back to 1.
        state.put("cmCause", 1, 8);
        try
        {
            CmStatusPanelScreen screen = open();
            JTable table = find(screen.m_comparator, JTable.class, t -> true);
            waitFor("the V.52 cause", 10000, () -> "Comparator In V.52 Test Mode".equals(table.getValueAt(0, 2)));
            SwingUtilities.invokeLater(() -> screen.m_comparator.m_voCmReqStateComboBox.setSelectedItem("Restart"));
            answerDialog("Yes", 5000);
            // The refusal appears after the confirmation. The combo box then reverts to "Enabled",
            // and cmRequestedState (2) and cmState (9) stay unchanged.
            assertTrue(answerDialog("OK", 5000).contains("V.52 Test Mode"));
            waitFor("the revert", 5000, () -> "Enabled".equals(screen.m_comparator.m_voCmReqStateComboBox.getSelectedItem()));
            assertEquals(2, state.get("cmRequestedState", 1));
            assertEquals(9, state.get("cmState", 1));
            close(screen);
        } finally
        {
            state.put("cmCause", 1, 1);
        }
    }

    /** Opens the screen the way the host's menu does and returns it. */
    private static CmStatusPanelScreen open()
    {
        onEdt(() -> new CmServiceOperationalHandler().operationSelected("Status Panel Screen", null));
        CmStatusPanelScreen[] screen = {null};
        waitFor("the screen", 5000, () -> (screen[0] = find(EngineUtilities.getMainApplicationWindow(), CmStatusPanelScreen.class,
                Component::isShowing)) != null);
        return screen[0];
    }

    private static void close(CmStatusPanelScreen screen)
    {
        JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, screen);
        onEdt(frame::doDefaultCloseAction);
        waitFor("the close", 5000, () -> !frame.isVisible());
    }

    private static JFileChooser waitForFileChooser()
    {
        JFileChooser[] chooser = {null};
        waitFor("the file chooser", 5000, () -> {
            for (Window w : Window.getWindows())
            {
                // The assignment inside the condition keeps the chooser from the first showing
                // dialog that holds one.
                if (w instanceof JDialog d && d.isShowing() && (chooser[0] = find(d, JFileChooser.class, c -> true)) != null) return true;
            }
            return false;
        });
        return chooser[0];
    }
}
