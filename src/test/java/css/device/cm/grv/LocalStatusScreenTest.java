package css.device.cm.grv;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.core.util.popup.Popup;
import css.device.TestSupport;
import css.device.cm.grv.localstatus.LocalStatusPanel;
import css.device.cm.grv.localstatus.status.DecoderMessage;
import css.device.cm.grv.localstatus.status.SpeakerSource;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The GRV8000 Local Status screen against the comparator stand-in: live status, votes, link delay, decoder messages. */
class LocalStatusScreenTest
{
    /**
     * One screen instance serves every test; open() and close() bracket each use.
     */
    private static final LocalStatusScreen SCREEN = new LocalStatusScreen();
    private DeviceState state;
    private JInternalFrame frame;
    private JTable table;

    @BeforeAll
    static void start()
    {
        TestSupport.start("GRV8000");
    }

    /** Opens the screen from the host's operation and waits for the stand-in's subsites. */
    @BeforeEach
    void open()
    {
        state = ComparatorStandIn.getState();
        SCREEN.operationSelected("Local Status", null);
        waitFor("the screen", 5000, () -> (frame = find(EngineUtilities.getMainApplicationWindow().getDesktop(), JInternalFrame.class,
                f -> f.isVisible() && "Local Status Screen".equals(f.getTitle()))) != null);
        // The subsite table is the one with 8 columns; the decoder message table has 2.
        table = find(frame, JTable.class, t -> t.getColumnCount() == 8);
        // Waiting for row 0's state and the failed-subsite label holding 3 keeps tests from
        // reading a screen still loading.
        waitFor("subsite states", 5000, () -> "FDMA Voice".equals(table.getValueAt(0, 2)) && "3".equals(label("failedSubsitesValue")));
    }

    @AfterEach
    void close()
    {
        onEdt(() -> frame.doDefaultCloseAction());
    }

    @Test
    void showsLiveStatusAndSpeakerSource()
    {
        // The five cells are joined with spaces so one string comparison covers all of them,
        // including row 2's Failed state.
        waitFor("site 1's name, link delay and votes", 5000, () -> "Site 1 11 Voted Analog 5 Failed".equals(table.getValueAt(0, 1) + " "
                + table.getValueAt(0, 3) + " " + table.getValueAt(0, 5) + " " + table.getValueAt(0, 6) + " " + table.getValueAt(2, 2)));
        // The repeater label shows N/A until its data arrives, so the other labels are read after
        // it changes.
        waitFor("repeater", 5000, () -> !"N/A".equals(label("repeaterState")));
        assertEquals("Enabled Repeater Set Up IDLE Active 1, 4 2", label("comparatorState") + " " + label("repeaterState") + " "
                + label("activityState") + " " + label("redundancyState") + " " + label("activeSubsitesValue") + " " + label("activeSubsitesTotal"));
        // Row index 4 is subsite 5: putting 5 into its state is expected to show Data and add 5 to
        // the active list.
        state.put("fspSubSiteState", 5, 5);
        waitFor("subsite 5 data", 5000, () -> "Data".equals(table.getValueAt(4, 2)) && "1, 4, 5".equals(label("activeSubsitesValue")));
        state.put("fspSubSiteState", 5, 1);
        close();
        // The glass pane carries the wait cursor, and the test waits for it to go before reopening
        // so the new open() does not race the closing screen.
        waitFor("the wait cursor gone from the closed screen", 5000, () -> !frame.getGlassPane().isVisible());
        // open() reassigns frame and table, so later lookups use the reopened screen, which must
        // show the counts again from fresh reads.
        open();
        assertEquals("1, 4 2 3 1", label("activeSubsitesValue") + " " + label("activeSubsitesTotal") + " "
                + label("failedSubsitesValue") + " " + label("failedSubsitesTotal"));

        JComboBox<?> source = find(frame, JComboBox.class, c -> c.getItemAt(0) instanceof SpeakerSource);
        onEdt(() -> source.setSelectedItem(SpeakerSource.LINE_3));
        // The test expects LINE_3 to be written as 2, and a device value of 0 to be shown as
        // LINE_2.
        waitFor("source line 3 on the device", 5000, () -> Integer.valueOf(2).equals(state.get("grvSpeakerSource", 1)));
        state.put("grvSpeakerSource", 1, 0);
        waitFor("source line 2 reported", 5000, () -> source.getSelectedItem() == SpeakerSource.LINE_2);
    }

    @Test
    void votesChangeTheSubsiteOrAreRefused()
    {
        // Row 1, column 7 is subsite 2's force-vote cell. A second click clears it, and the panel
        // label goes back to N/A.
        click(1, 7);
        waitFor("subsite 2 forced", 5000, () -> Integer.valueOf(1).equals(state.get("fspForceVote", 2))
                && "2".equals(label("forceVotedSubsiteValue")) && Boolean.TRUE.equals(table.getValueAt(1, 7)));
        click(1, 7);
        waitFor("force vote cleared", 5000, () -> Integer.valueOf(0).equals(state.get("fspForceVote", 2))
                && "N/A".equals(label("forceVotedSubsiteValue")));
        // Row 2 is subsite 3, which is failed. Its vote click must be refused with that popup
        // message, and both the cell and fspDisableVote instance 3 must stay unchanged.
        click(2, 4);
        assertTrue(answerDialog("OK", 5000).contains(Popup.getMessageString(-393220)));
        assertEquals(Boolean.FALSE, table.getValueAt(2, 4));
        assertEquals(0, state.get("fspDisableVote", 3));
    }

    @Test
    void updateLinkDelayReportsFailedSubsites()
    {
        JButton button = find(frame, JButton.class, b -> "Update Link Delay".equals(b.getText()));
        SwingUtilities.invokeLater(button::doClick);
        // With subsite 3 failed, the message is expected to name subsite 3 through the popup's
        // format string.
        assertTrue(answerDialog("OK", 5000).contains(String.format(Popup.getMessageString(-393416), "3")));
        // Marking subsite 3 as state 1 is expected to make the next update report the other
        // message. The finally block restores state 3 for the next open().
        state.put("fspSubSiteState", 3, 1);
        try
        {
            waitFor("the button", 5000, button::isEnabled);
            SwingUtilities.invokeLater(button::doClick);
            assertTrue(answerDialog("OK", 5000).contains(Popup.getMessageString(-393418)));
        } finally
        {
            state.put("fspSubSiteState", 3, 3);
        }
    }

    @Test
    void decoderMessagesGoToTheCaptureFile(@TempDir Path dir) throws Exception
    {
        File file = dir.resolve("decoder.log").toFile();
        JComboBox<?> type = find(frame, JComboBox.class, c -> c.getItemAt(0) == DecoderMessage.DISABLED);
        onEdt(() -> type.setSelectedItem(DecoderMessage.ALL));
        waitFor("decoder type on the device", 5000, () -> Integer.valueOf(1).equals(state.get("grvMsgDecoderValue", 1)));
        JButton start = find(frame, JButton.class, b -> "Start Capturing".equals(b.getText()));
        waitFor("capture enabled", 5000, start::isEnabled);
        // Posted later because the file chooser is modal.
        SwingUtilities.invokeLater(start::doClick);
        JFileChooser[] chooser = {null};
        // The chooser is looked for inside any showing dialog, and the array keeps it for the next
        // step.
        waitFor("the file chooser", 5000, () -> {
            for (Window w : Window.getWindows())
            {
                if (w instanceof JDialog d && d.isShowing() && (chooser[0] = find(d, JFileChooser.class, c -> true)) != null) return true;
            }
            return false;
        });
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
        waitFor("capturing", 5000, () -> find(frame, JButton.class, b -> "Stop Capturing".equals(b.getText())) != null);
        JSpinner level = find(frame, JSpinner.class, s -> true);
        onEdt(() -> level.setValue(12));
        // The capture file is expected to hold the decoder line prefixed with ::, while the table
        // shows it without the prefix.
        waitFor("the message in the file", 5000, () -> read(file).contains("::grvSpeakerLevel.1 = 12\n"));
        JTable messages = find(frame, JTable.class, t -> t.getColumnCount() == 2);
        waitFor("the message in the table", 5000, () -> IntStream.range(0, messages.getRowCount())
                .anyMatch(i -> "grvSpeakerLevel.1 = 12".equals(messages.getValueAt(i, 1))));
        close();
        // Closing the screen must turn the decoder back off on the device, so grvMsgDecoderValue
        // instance 1 returns to 0.
        waitFor("decoder disabled on close", 5000, () -> Integer.valueOf(0).equals(state.get("grvMsgDecoderValue", 1)));
    }

    private static String read(File file)
    {
        try
        {
            // A missing file reads as empty, so waitFor keeps polling until the capture file
            // appears.
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (java.io.IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a table cell as the mouse does. */
    private void click(int row, int column)
    {
        onEdt(() -> {
            Rectangle r = table.getCellRect(row, column, false);
            // Press, release and click at the cell's centre with button 1 go through the table's
            // own mouse handling, as a real click does, rather than through setValueAt.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** @return the text of one of the Local Status panel's labels */
    private String label(String field)
    {
        try
        {
            // The label is looked up by its field name in LocalStatusPanel. A renamed field
            // surfaces as an IllegalStateException wrapping the reflection error.
            java.lang.reflect.Field f = LocalStatusPanel.class.getDeclaredField(field);
            f.setAccessible(true);
            return ((JLabel) f.get(find(frame, LocalStatusPanel.class, p -> true))).getText();
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
