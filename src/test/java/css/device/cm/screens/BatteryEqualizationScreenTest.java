/*
 * Checks that the CM operation handler opens the Battery Equalization screen only when the host
 * property connection.type is "serial", and that the screen's two buttons turn the device's
 * batteryEqualizationStatus to 1 and back to 0 while the On/Off label follows. The serial test
 * puts the device into mode 5 first and restores mode 2 in a finally block. The AfterEach resets
 * the connection type to "ethernet", which the second test relies on.
 */
package css.device.cm.screens;

import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertNull;

import css.core.appservices.cs.HostProperties;
import css.device.TestSupport;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The GCM 8000 Battery Equalization screen, selected through the CM operation handler. */
class BatteryEqualizationScreenTest
{
    private static final String OPERATION = "Battery Equalization Screen";

    @BeforeAll
    static void start()
    {
        TestSupport.start("GCM8000");
    }

    @AfterEach
    void restore()
    {
        // Runs after each test, so the serial setting from the first test cannot make the ethernet
        // test open a screen.
        HostProperties.set("connection.type", "ethernet");
    }

    @Test
    void serialConnectionOpensTheScreenThatTurnsEqualizationOnAndOff()
    {
        HostProperties.set("connection.type", "serial");
        DeviceState state = ComparatorStandIn.getState();
        // The device is put into mode 5 before the screen opens, and the wait confirms the mode
        // change.
        state.request("normalMode", 1, 5);
        waitFor("service mode", 10000, () -> state.getMode() == 5);
        CmServiceOperationalHandler handler = new CmServiceOperationalHandler();
        onEdt(() -> handler.operationSelected(OPERATION, null));
        JInternalFrame frame = frame();
        try
        {
            waitFor("Turn On enabled", 10000, () -> button(frame, "Turn Equalization On") != null
                    && button(frame, "Turn Equalization On").isEnabled());
            SwingUtilities.invokeLater(button(frame, "Turn Equalization On")::doClick);
            // Both the shown "On" label and the device value must change before the wait passes.
            waitFor("equalization on", 5000, () -> label(frame, "On") && value("batteryEqualizationStatus") == 1);
            SwingUtilities.invokeLater(button(frame, "Turn Equalization Off")::doClick);
            waitFor("equalization off", 5000, () -> label(frame, "Off") && value("batteryEqualizationStatus") == 0);
            onEdt(frame::doDefaultCloseAction);
            // A second selection shows the same screen again.
            onEdt(() -> handler.operationSelected(OPERATION, null));
            // Reference comparison: a second selection must show the same frame object again, not
            // a new one.
            waitFor("shown again", 5000, () -> visibleFrame() == frame);
        } finally
        {
            // Runs even when a wait fails, so the frame is closed and the device goes back to mode
            // 2 for later tests.
            onEdt(frame::doDefaultCloseAction);
            state.request("normalMode", 1, 2);
            waitFor("normal mode", 10000, () -> state.getMode() == 2);
        }
    }

    @Test
    void ethernetConnectionOpensNothing()
    {
        onEdt(() -> new CmServiceOperationalHandler().operationSelected(OPERATION, null));
        // Nothing appears that could be waited for, so the test sleeps a fixed second and then
        // asserts that no such frame is visible.
        TestSupport.sleep(1000);
        onEdt(() -> assertNull(visibleFrame()));
    }

    private static JInternalFrame frame()
    {
        JInternalFrame[] frame = new JInternalFrame[1];
        waitFor(OPERATION, 5000, () -> (frame[0] = visibleFrame()) != null);
        return frame[0];
    }

    private static JInternalFrame visibleFrame()
    {
        return Arrays.stream(EngineUtilities.getMainApplicationWindow().getDesktop().getAllFrames())
                .filter(x -> x.isVisible() && OPERATION.equals(x.getTitle())).findFirst().orElse(null);
    }

    private static boolean label(JInternalFrame frame, String text)
    {
        // Only a showing label counts, so a hidden On or Off label cannot satisfy the wait.
        return find(frame, JLabel.class, l -> text.equals(l.getText()) && l.isShowing()) != null;
    }

    private static JButton button(JInternalFrame frame, String text)
    {
        return find(frame, JButton.class, b -> text.equals(b.getText()));
    }

    private static int value(String name)
    {
        return (Integer) ComparatorStandIn.getState().get(name, 1);
    }
}
