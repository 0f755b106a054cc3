/*
 * Opens the CM Local Status screen for three device types and compares its LocalStatusTable,
 * labels and buttons with ComparatorStandIn state. The table holds 32 rows for GCM8000, 64 for
 * GCM8000CONV and 96 for GRV8000. The tests change device state with put while the screen is open,
 * to show live updates, a refused vote and the failed subsites that the link delay popup names.
 * Each test starts its own device type, then closes the screen through its enclosing internal
 * frame.
 */
package css.device.cm.screens;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.TestSupport;
import css.device.cm.screens.localstatustable.LocalStatusTable;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The GCM 8000 Local Status screen shows the stand-in's real time status, votes and runs test patterns. */
class CmLocalStatusScreenTest
{
    @Test
    void trunkingTableVoteAndV52TestPattern()
    {
        TestSupport.start("GCM8000");
        DeviceState state = ComparatorStandIn.getState();
        CmLocalStatusScreen screen = open();
        LocalStatusTable table = find(screen, LocalStatusTable.class, t -> true);
        // Row index is subsite number minus one: row 0 is "Site 1", and row 2 showing "Failed" is
        // subsite 3.
        waitFor("the live table", 10000, () -> "FDMA Voice".equals(table.getValueAt(0, 2)) && "Site 1".equals(table.getValueAt(0, 1))
                && "11".equals(table.getValueAt(0, 3)) && "Voted FDMA".equals(table.getValueAt(0, 5)) && "Failed".equals(table.getValueAt(2, 2))
                && label(screen, "Wide Area Trunking") && label(screen, "Control Channel assigned") && label(screen, "Enabled"));
        assertEquals(32, table.getRowCount());

        // Column 4 of row 1 is subsite 2's disable vote; the click sets fspDisableVote instance 2
        // to 1.
        onEdt(() -> click(table, 1, 4));
        waitFor("the disable vote", 10000, () -> Boolean.TRUE.equals(table.getValueAt(1, 4)) && label(screen, "2"));
        assertEquals(1, state.get("fspDisableVote", 2));
        // subsite 2 fails as the user clicks: the comparator refuses the request
        onEdt(() -> {
            // The failure and the click run in one event-thread task, so the state is changed
            // before the click is handled.
            state.put("fspSubSiteState", 2, 3);
            click(table, 1, 4);
        });
        assertTrue(answerDialog("OK", 10000).contains("Disable Vote"));
        // After the refusal the checkbox stays true and the device value stays 1.
        waitFor("the refused vote", 5000, () -> Boolean.TRUE.equals(table.getValueAt(1, 4)));
        assertEquals(1, state.get("fspDisableVote", 2));
        SwingUtilities.invokeLater(screen.m_updateLinkDelayBtn::doClick);
        // The link delay popup lists the failed subsites, here 2 and 3.
        assertTrue(answerDialog("OK", 10000).contains("2, 3"));

        SwingUtilities.invokeLater(screen.m_v52TestPatternBtn::doClick);
        // While V.52 runs, the button reads "Stop V.52 Test Pattern", the other pattern button is
        // disabled and the state label shows the longer text.
        waitFor("the V.52 pattern", 10000, () -> "Stop V.52 Test Pattern".equals(screen.m_v52TestPatternBtn.getText())
                && !screen.m_vP21031TestPatternBtn.isEnabled() && label(screen, "Comparator (outbound traffic) disabled and V.52 active"));
        // The longer comparator state is laid out at the screen's opening size with the button row still there.
        onEdt(() -> assertTrue(screen.m_v52TestPatternBtn.getWidth() > 0));
        SwingUtilities.invokeLater(screen.m_v52TestPatternBtn::doClick);
        waitFor("the stop", 10000, () -> "Start V.52 Test Pattern".equals(screen.m_v52TestPatternBtn.getText())
                && screen.m_vP21031TestPatternBtn.isEnabled() && label(screen, "Enabled"));
        // Stopping the pattern clears rtsComparatorStateV52 instance 1 back to 0.
        assertEquals(0, state.get("rtsComparatorStateV52", 1));
        onEdt(() -> ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, screen)).doDefaultCloseAction());
    }

    @Test
    void conventionalLayout()
    {
        TestSupport.start("GCM8000CONV");
        CmLocalStatusScreen screen = open();
        LocalStatusTable table = find(screen, LocalStatusTable.class, t -> true);
        // The label gives the value in decimal and hex: 500 is 0x01F4. Row 63 is subsite 64, the
        // last of the 64 rows.
        waitFor("the conventional status", 10000, () -> label(screen, "Repeater Set Up") && label(screen, "IDLE")
                && label(screen, "500 (hex: 01F4)") && "Site 64".equals(table.getValueAt(63, 1)));
        assertEquals(64, table.getRowCount());
        // In the conventional layout the P21031 pattern button is never added to any container.
        assertNull(screen.m_vP21031TestPatternBtn.getParent());
        onEdt(() -> ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, screen)).doDefaultCloseAction());
    }

    @Test
    void grvLinkDelayNamesFailedSubsitesBeyondTheFirst64()
    {
        TestSupport.start("GRV8000");
        DeviceState state = ComparatorStandIn.getState();
        CmLocalStatusScreen screen = open();
        LocalStatusTable table = find(screen, LocalStatusTable.class, t -> true);
        waitFor("the live table", 10000, () -> table.getRowCount() == 96 && "Failed".equals(table.getValueAt(2, 2)));
        // Subsite 70 is row 69, past the first 64 rows. The finally block sets it back to 1 so
        // later tests see it enabled.
        state.put("fspSubSiteState", 70, 3);
        try
        {
            waitFor("subsite 70 failed", 10000, () -> "Failed".equals(table.getValueAt(69, 2)));
            SwingUtilities.invokeLater(screen.m_updateLinkDelayBtn::doClick);
            // The popup lists subsite 3 and subsite 70.
            assertTrue(answerDialog("OK", 10000).contains("3, 70"));
        } finally
        {
            state.put("fspSubSiteState", 70, 1);
        }
        onEdt(() -> ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, screen)).doDefaultCloseAction());
    }

    private static CmLocalStatusScreen open()
    {
        onEdt(() -> new CmServiceOperationalHandler().operationSelected("Local Status Screen", null));
        CmLocalStatusScreen[] screen = {null};
        // Finds any showing CmLocalStatusScreen under the main window; the array lets the lambda
        // keep the match.
        waitFor("the screen", 5000, () -> (screen[0] = find(EngineUtilities.getMainApplicationWindow(), CmLocalStatusScreen.class, s -> s.isShowing())) != null);
        return screen[0];
    }

    private static boolean label(CmLocalStatusScreen screen, String text)
    {
        return find(screen, JLabel.class, l -> text.equals(l.getText())) != null;
    }

    /** Clicks the table cell (on the event thread). */
    private static void click(LocalStatusTable table, int row, int column)
    {
        // Events aim at the cell's centre. Only the press carries BUTTON1_DOWN_MASK; the release
        // and the click carry no modifiers. Callers run this on the event thread through onEdt.
        Rectangle r = table.getCellRect(row, column, false);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
        {
            table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        }
    }
}
