/*
 * Opens the station mode screens from their menu handlers and changes ComparatorStandIn's mode, on
 * the common screen over FSP through a device restart and on the GSLC screen over SNMP. changeMode
 * carries each change: it opens the screen, waits for the label showing the current mode, clicks
 * the Change To button, answers the confirmation and waits for the mode in the comparator's state.
 */
package css.device.platform;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import css.device.TestSupport;
import css.device.cm.grv.LocalStatusScreen;
import css.device.platform.common.screens.CommonModeScreenMaker;
import css.device.platform.summit.gslc.mode.GslcModeScreenMaker;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The station mode screens: open from their menu handler, change the stand-in's mode both ways. */
class ModeScreensTest
{
    @BeforeAll
    static void start()
    {
        TestSupport.start("GRV8000");
    }

    @Test
    void commonModeScreenChangesModeOverFspAndClosesTheOpenScreens()
    {
        OperationHandlerIfc maker = new CommonModeScreenMaker();
        LocalStatusScreen localStatus = new LocalStatusScreen();
        JInternalFrame first = openLocalStatus(localStatus);
        // Normal shows as mode 5 and Service as 2; the common screen's change restarts the
        // comparator, so it runs inside throughRestart.
        TestSupport.throughRestart(() -> changeMode(maker, "Station Mode", "Normal", 5, "Yes"));
        JInternalFrame second = openLocalStatus(localStatus);
        TestSupport.throughRestart(() -> changeMode(maker, "Station Mode", "Service", 2, "Yes"));
        // Both Local Status frames, one opened before each mode change, are expected to have
        // closed.
        waitFor("each local status screen closed", 5000, () -> !first.isVisible() && !second.isVisible());
    }

    /** Opens the GRV Local Status screen from its handler and waits for the stand-in's live subsite states. */
    private static JInternalFrame openLocalStatus(LocalStatusScreen screen)
    {
        onEdt(() -> screen.operationSelected("Local Status", null));
        JInternalFrame[] frame = {null};
        // A Local Status frame is live once its 8-column table shows "FDMA Voice" in row 0, column
        // 2; the frame found is kept in the array so it can be returned.
        waitFor("live local status", 10000, () -> (frame[0] = find(EngineUtilities.getMainApplicationWindow().getDesktop(), JInternalFrame.class,
                f -> f.isVisible() && "Local Status Screen".equals(f.getTitle()))) != null
                && "FDMA Voice".equals(find(frame[0], JTable.class, t -> t.getColumnCount() == 8).getValueAt(0, 2)));
        return frame[0];
    }

    @Test
    void gslcModeScreenChangesModeOverSnmp()
    {
        OperationHandlerIfc maker = new GslcModeScreenMaker();
        changeMode(maker, "GSLC Station Mode", "Normal", 5, "Yes");
        changeMode(maker, "GSLC Station Mode", "Service", 2, "Yes");
    }

    @Test
    void secondNormalModeChangesToService()
    {
        DeviceState state = ComparatorStandIn.getState();
        try
        {
            // From mode 7 both screens offer a change from Normal and reach mode 5; the finally
            // block puts the mode back to 2 for the other tests.
            state.setMode(7);
            changeMode(new GslcModeScreenMaker(), "GSLC Station Mode", "Normal", 5, "Yes");
            state.setMode(7);
            TestSupport.throughRestart(() -> changeMode(new CommonModeScreenMaker(), "Station Mode", "Normal", 5, "Yes"));
        } finally
        {
            state.setMode(2);
        }
    }

    @Test
    void declinedConfirmationChangesNothing()
    {
        changeMode(new GslcModeScreenMaker(), "GSLC Station Mode", "Normal", 2, "No");
        // changeMode's wait is met at once because the mode is already 2, so the pause gives a
        // change sent in error time to arrive before the check.
        TestSupport.sleep(1000);
        assertEquals(2, ComparatorStandIn.getState().getMode());
    }

    /** Opens the screen showing the mode, clicks the button, answers the confirmation and waits for the mode. */
    private static void changeMode(OperationHandlerIfc maker, String title, String shown, int mode, String answer)
    {
        DeviceState state = ComparatorStandIn.getState();
        onEdt(() -> maker.operationSelected(title, null));
        JInternalFrame frame = EngineUtilities.getMainApplicationWindow().getDesktop().getSelectedFrame();
        waitFor(shown, 10000, () -> find(frame, JLabel.class, l -> shown.equals(l.getText())) != null);
        JButton button = find(frame, JButton.class, b -> b.getText().startsWith("Change To"));
        onEdt(() -> assertEquals(true, button.isEnabled()));
        // The click is queued with invokeLater because it opens the confirmation dialog that
        // answerDialog then answers from this thread.
        javax.swing.SwingUtilities.invokeLater(button::doClick);
        answerDialog(answer, 5000);
        waitFor("mode " + mode, 15000, () -> state.getMode() == mode);
    }
}
