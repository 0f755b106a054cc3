/*
 * Drives the GRV test and measurement screen through one shared menu handler. It moves
 * ComparatorStandIn between mode 2 (normal note) and mode 5 (service note), and checks the
 * screen's note, its buttons and the device's testPattern value. Buttons are clicked by posting
 * doClick to the event thread, so that any modal question the click raises can be answered from
 * the test thread with answerDialog. The AfterEach returns the device to mode 2, so each test can
 * open the screen and expect the normal note.
 */
package css.device.cm.grv;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.TestSupport;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;

/** The GRV test and measurement screen, opened through its menu handler against the comparator stand-in. */
class TestAndMeasurementScreenTest
{
    /**
     * open matches the label with equals, so this text must equal the screen's label character for
     * character, including the double space. open also picks its mode button by reference
     * comparison, so callers pass these constants and not equal strings built elsewhere.
     */
    private static final String NORMAL_NOTE = "Note: The station must be set to Service Mode to transmit ASTRO and Analog  Test patterns";
    private static final String SERVICE_NOTE = "Note: When service and measurements are completed, return the station to Normal Mode.";
    /**
     * A single handler instance; every call to open asks it for the screen again.
     */
    private static final TestAndMeasurementScreen SCREEN = new TestAndMeasurementScreen();

    @BeforeAll
    static void start()
    {
        TestSupport.start("GRV8000");
    }

    @AfterEach
    void normalMode()
    {
        // Runs after failing tests too, so a test left in mode 5 does not make the next
        // open(NORMAL_NOTE) time out.
        mode(2);
    }

    @Test
    void patternStartsStopsAndCloseAsksWhileItRuns()
    {
        mode(5);
        JInternalFrame frame = open(SERVICE_NOTE);
        // The button becomes enabled only after the screen has read the service mode, so the test
        // waits rather than clicking at once.
        waitFor("start enabled", 5000, () -> button(frame, "Start Test Pattern").isEnabled());
        click(button(frame, "Start Test Pattern"));
        waitFor("pattern running", 5000, () -> pattern() == 1 && button(frame, "Stop Test Pattern").isEnabled());
        click(button(frame, "Stop Test Pattern"));
        waitFor("pattern stopped", 5000, () -> pattern() == 0 && button(frame, "Start Test Pattern").isEnabled());
        click(button(frame, "Start Test Pattern"));
        waitFor("pattern running again", 5000, () -> pattern() == 1 && button(frame, "Stop Test Pattern").isEnabled());
        // The close is posted with invokeLater because it raises a modal question; onEdt would
        // block until someone answered it.
        SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        assertTrue(answerDialog("No", 5000).contains("Test Pattern is running. Do you wish to close screen?"));
        // Gives the screen time to act on the "No" answer before the test checks that the frame
        // stayed open and the pattern is still 1.
        TestSupport.sleep(500);
        assertTrue(frame.isVisible() && pattern() == 1);
        SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        answerDialog("Yes", 5000);
        // The "Yes" answer both closes the frame and brings testPattern back to 0.
        waitFor("closed and stopped", 5000, () -> !frame.isVisible() && pattern() == 0);
    }

    @Test
    void normalModeDisablesThePanelAndRefusesAStart()
    {
        JInternalFrame frame = open(NORMAL_NOTE);
        // In mode 2 the start button is disabled from the first layout, so no wait is needed.
        onEdt(() -> assertFalse(button(frame, "Start Test Pattern").isEnabled()));
        // No pattern is running, so the close asks nothing and can run synchronously on the event
        // thread.
        onEdt(frame::doDefaultCloseAction);
        mode(5);
        JInternalFrame f = open(SERVICE_NOTE);
        waitFor("start enabled", 5000, () -> button(f, "Start Test Pattern").isEnabled());
        // The comparator leaves service mode behind the open screen's back, so it refuses the start.
        mode(2);
        click(button(f, "Start Test Pattern"));
        // The refused start is reported in an OK popup, and testPattern stays 0.
        assertTrue(answerDialog("OK", 5000).contains("Unable to start the test pattern."));
        assertTrue(pattern() == 0);
        onEdt(f::doDefaultCloseAction);
    }

    @Test
    void eachModeChangeFromTheScreenClosesIt()
    {
        JInternalFrame normal = open(NORMAL_NOTE);
        // Each mode change made from the screen runs inside TestSupport.throughRestart, and its
        // waits allow 15 seconds.
        TestSupport.throughRestart(() -> {
            click(button(normal, "Change to Service Mode"));
            answerDialog("Yes", 5000);
            waitFor("closed, service mode", 15000, () -> !normal.isVisible() && ComparatorStandIn.getState().getMode() == 5);
        });
        JInternalFrame service = open(SERVICE_NOTE);
        waitFor("start enabled", 5000, () -> button(service, "Start Test Pattern").isEnabled());
        click(button(service, "Start Test Pattern"));
        waitFor("pattern running", 5000, () -> pattern() == 1 && button(service, "Stop Test Pattern").isEnabled());
        TestSupport.throughRestart(() -> {
            click(button(service, "Change to Normal Mode"));
            answerDialog("Yes", 5000);
            // The running-pattern question comes only after the mode change has been confirmed, so
            // the test waits for its text before answering the second dialog.
            waitFor("the running pattern question", 10000, () -> dialogWith("Test Pattern is running. Do you wish to close screen?"));
            answerDialog("Yes", 5000);
            waitFor("closed again, normal mode", 15000, () -> !service.isVisible() && ComparatorStandIn.getState().getMode() == 2);
        });
        JInternalFrame normalAgain = open(NORMAL_NOTE);
        // The stop that the closed screen sent on its closed session shows no popup.
        assertFalse(dialogWith("Unable to stop the test pattern."));
        onEdt(normalAgain::doDefaultCloseAction);
    }

    /** @return true when a showing dialog holds the text */
    private static boolean dialogWith(String text)
    {
        // Scans every window and accepts only a showing JDialog that holds a JLabel with exactly
        // this text; hidden or disposed dialogs are ignored.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog d && d.isShowing()
                && find(d, JLabel.class, l -> text.equals(l.getText())) != null);
    }

    /** Puts the comparator into the mode and waits until it answers again. */
    private static void mode(int mode)
    {
        // Writes the mode into instance 1 of normalMode, then polls getMode until the device
        // reports it, with up to 10 seconds.
        ComparatorStandIn.getState().request("normalMode", 1, mode);
        waitFor("mode " + mode, 10000, () -> ComparatorStandIn.getState().getMode() == mode);
    }

    /** Opens the screen from its handler and waits for the mode note and the enabled mode button. */
    private static JInternalFrame open(String note)
    {
        onEdt(() -> SCREEN.operationSelected("Test And Measurement", null));
        // A one-element array lets the waitFor lambda store the frame it found.
        JInternalFrame[] frame = new JInternalFrame[1];
        // Takes the first visible frame with this title. A frame that has been closed is no longer
        // visible, so reopening returns the newly shown one.
        waitFor("test and measurement screen", 5000, () -> (frame[0] = Arrays.stream(EngineUtilities.getMainApplicationWindow()
                .getDesktop().getAllFrames()).filter(x -> x.isVisible() && "Test And Measurement Screen".equals(x.getTitle()))
                .findFirst().orElse(null)) != null);
        String modeButton = note == NORMAL_NOTE ? "Change to Service Mode" : "Change to Normal Mode";
        // Seeing both the note and an enabled mode button shows that the screen has finished
        // reading the mode.
        waitFor(note, 10000, () -> find(frame[0], JLabel.class, l -> note.equals(l.getText())) != null
                && button(frame[0], modeButton) != null && button(frame[0], modeButton).isEnabled());
        return frame[0];
    }

    private static JButton button(JInternalFrame frame, String text)
    {
        return find(frame, JButton.class, b -> text.equals(b.getText()));
    }

    private static void click(JButton button)
    {
        // Returns at once, so a modal dialog raised by the click does not block the caller.
        SwingUtilities.invokeLater(button::doClick);
    }

    private static int pattern()
    {
        // Reads instance 1 of testPattern; these tests treat 1 as running and 0 as stopped.
        return (Integer) ComparatorStandIn.getState().get("testPattern", 1);
    }
}
