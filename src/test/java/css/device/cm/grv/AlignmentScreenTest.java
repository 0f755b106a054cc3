package css.device.cm.grv;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.TestSupport;
import css.device.common.crossplatform.component.PairedRegexFormattedTextField;
import css.device.common.crossplatform.component.RegexFormattedTextField;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The GRV alignment screen, opened through its menu handler against the comparator stand-in. */
class AlignmentScreenTest
{
    /**
     * open compares the note it gets by identity, so callers must pass one of these two constants
     * and not an equal string.
     */
    private static final String NORMAL_NOTE = "Note: The station must be set to Service Mode to perform alignment.";
    private static final String SERVICE_NOTE = "Note: When alignment is completed, return the station to Normal Mode.";
    /**
     * One screen instance is reused by both tests, so each test closes its frame before it ends.
     */
    private static final AlignmentScreen SCREEN = new AlignmentScreen();

    @BeforeAll
    static void start()
    {
        TestSupport.start("GRV8000");
    }

    @Test
    void equalizationIsRefusedInNormalMode()
    {
        // In normal mode the device-changing controls are expected to be disabled, while Turn
        // Equalization On stays enabled but is refused.
        JInternalFrame frame = open(NORMAL_NOTE);
        waitFor("battery type", 10000, () -> label(frame, "C&D TEL SERIES AGM VRLA") && button(frame, "Turn Equalization On").isEnabled());
        onEdt(() -> {
            assertFalse(button(frame, "Auto Alignment").isEnabled());
            assertFalse(button(frame, "KEYUP").isEnabled());
            assertFalse(button(frame, "Tone On").isEnabled());
        });
        click(button(frame, "Turn Equalization On"));
        // The refusal must leave the device untouched: batteryEqualizationStatus instance 1 stays
        // 0.
        assertTrue(answerDialog("OK", 5000).contains("Unable to change the battery equalization."));
        assertEquals(0, value("batteryEqualizationStatus"));
        onEdt(frame::doDefaultCloseAction);
    }

    @Test
    void serviceModeThroughRestartThenEachTab()
    {
        DeviceState state = ComparatorStandIn.getState();
        JInternalFrame frame = open(NORMAL_NOTE);
        TestSupport.throughRestart(() -> {
            click(button(frame, "Change to Service Mode"));
            answerDialog("Yes", 5000);
            // A mode change closes the screen, so the test reopens it to see the service-mode
            // note.
            waitFor("screen closed", 10000, () -> !frame.isVisible());
        });
        assertEquals(5, state.getMode());
        JInternalFrame f = open(SERVICE_NOTE);
        try
        {
            // Battery Equalization
            waitFor("Turn On enabled", 10000, () -> button(f, "Turn Equalization On").isEnabled());
            click(button(f, "Turn Equalization On"));
            // label only matches showing labels, so On and Off here come from the equalization tab
            // and not from another tab's hidden label.
            waitFor("equalization on", 5000, () -> label(f, "On") && value("batteryEqualizationStatus") == 1);
            click(button(f, "Turn Equalization Off"));
            waitFor("equalization off", 5000, () -> label(f, "Off") && value("batteryEqualizationStatus") == 0);
            // Reference Oscillator: auto alignment at 10 MHz, then save
            JTabbedPane tabs = find(f, JTabbedPane.class, t -> true);
            onEdt(() -> tabs.setSelectedIndex(1));
            waitFor("oscillator value", 5000, () -> label(f, "28000") && button(f, "Auto Alignment").isEnabled());
            onEdt(() -> find(f, JComboBox.class, c -> true).setSelectedIndex(1));
            click(button(f, "Auto Alignment"));
            // The test waits for the success dialog itself before pressing OK, so an earlier
            // dialog cannot be answered in its place. It allows 15 s for alignment.
            waitFor("alignment done", 15000, () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog d
                    && d.isShowing() && find(d, JLabel.class, l -> String.valueOf(l.getText()).contains("completed successfully")) != null));
            answerDialog("OK", 2000);
            waitFor("new oscillator value", 5000, () -> label(f, "29200"));
            click(button(f, "Save"));
            waitFor("oscillator saved", 5000, () -> value("refOscillatorStored") == 29200);
            // Console Wireline: levels, tone, key up, save; leaving the tab turns the tone off and dekeys
            onEdt(() -> tabs.setSelectedIndex(2));
            RegexFormattedTextField rx = find(f, PairedRegexFormattedTextField.class, x -> true);
            // PairedRegexFormattedTextField is a RegexFormattedTextField, so the paired field is
            // excluded to reach the other level field.
            RegexFormattedTextField tx = find(f, RegexFormattedTextField.class, x -> !(x instanceof PairedRegexFormattedTextField));
            waitFor("levels", 5000, () -> "-10.0".equals(rx.getText()) && "-10.0".equals(tx.getText()));
            enter(rx, "-12.5");
            // The test expects -12.5 to be stored as 125 and -20 as 200, and another field on the
            // tab to show -8.1 after the receive level changes.
            waitFor("rx level", 5000, () -> value("wirelineRxLevel") == 125
                    && find(f, JTextField.class, t -> "-8.1".equals(t.getText())) != null);
            enter(tx, "-20");
            waitFor("tx level", 5000, () -> value("wirelineTxLevel") == 200 && "-20.0".equals(tx.getText()));
            click(button(f, "Tone On"));
            waitFor("tone on", 5000, () -> value("wirelineTone") == 1 && button(f, "Tone Off") != null);
            click(button(f, "KEYUP"));
            waitFor("keyed", 5000, () -> value("wirelineKeyup") == 1 && button(f, "DEKEYUP") != null);
            // The tab has its own Save button as well as the oscillator tab's, and button()
            // returns the first in tree order, so only the showing one is clicked.
            onEdt(() -> find(f, JButton.class, b -> "Save".equals(b.getText()) && b.isShowing()).doClick());
            waitFor("levels saved", 5000, () -> value("wirelineRxStored") == 125 && value("wirelineTxStored") == 200);
            onEdt(() -> tabs.setSelectedIndex(0));
            waitFor("tone off and dekeyed", 5000, () -> value("wirelineTone") == 0 && value("wirelineKeyup") == 0);
        } finally
        {
            onEdt(f::doDefaultCloseAction);
            state.request("normalMode", 1, 2);
            waitFor("normal mode", 10000, () -> state.getMode() == 2);
        }
    }

    /** Opens the screen from its handler and waits for the mode note and the enabled mode button. */
    private static JInternalFrame open(String note)
    {
        String modeButton = note == NORMAL_NOTE ? "Change to Service Mode" : "Change to Normal Mode";
        onEdt(() -> SCREEN.operationSelected("Alignment", null));
        JInternalFrame[] frame = new JInternalFrame[1];
        // A one-element array lets the lambda keep the frame it found.
        waitFor("alignment screen", 5000, () -> (frame[0] = Arrays.stream(EngineUtilities.getMainApplicationWindow().getDesktop()
                .getAllFrames()).filter(x -> x.isVisible() && "Alignment Screen".equals(x.getTitle())).findFirst().orElse(null)) != null);
        // The null check keeps isEnabled from running before the button exists.
        waitFor(note, 10000, () -> label(frame[0], note) && button(frame[0], modeButton) != null && button(frame[0], modeButton).isEnabled());
        return frame[0];
    }

    private static boolean label(JInternalFrame frame, String text)
    {
        return find(frame, JLabel.class, l -> text.equals(l.getText()) && l.isShowing()) != null;
    }

    private static JButton button(JInternalFrame frame, String text)
    {
        return find(frame, JButton.class, b -> text.equals(b.getText()));
    }

    private static void click(JButton button)
    {
        // invokeLater, not invokeAndWait: a click that opens a modal dialog would block the event
        // thread until the dialog closes.
        SwingUtilities.invokeLater(button::doClick);
    }

    private static int value(String name)
    {
        return (Integer) ComparatorStandIn.getState().get(name, 1);
    }

    /** Types the text into the field and presses Enter. */
    private static void enter(JTextField field, String text)
    {
        onEdt(() -> {
            field.selectAll();
            field.replaceSelection(text);
            // The Enter press goes straight to the field's KeyListeners, so key bindings on the
            // field do not see it.
            KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : field.getKeyListeners()) l.keyPressed(enter);
        });
    }
}
