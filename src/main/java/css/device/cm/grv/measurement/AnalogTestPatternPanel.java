package css.device.cm.grv.measurement;

import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.device.cm.grv.measurement.fsp.MeasurementCommandConfiguration;
import css.device.cm.grv.measurement.fsp.MeasurementOperation;
import css.device.common.crossplatform.component.alignment.StateChangeListener;
import css.device.common.crossplatform.component.alignment.StateResponder;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * ASTRO/Analog Test Patterns tab: the user picks a test pattern and starts and stops its
 * transmission. It acts only in a serviceable mode; leaving the tab or closing the screen stops a
 * running pattern.
 */
public class AnalogTestPatternPanel extends ServiceInternalPanel implements StateResponder {

    private static final long serialVersionUID = 2716495370615233148L;

    private static final CssLogger LOG = CssLogger.getCssLogger(AnalogTestPatternPanel.class);

    /** The patterns offered; a pattern's wire value is its index plus one. */
    private static final String[] TEST_PATTERNS = {"ASTRO V.52", "Analog 1 kHz Tone"};
    private static final String TEST_PATTERN_LABEL = "Test Pattern:";
    private static final String START_BUTTON_LABEL = "Start Test Pattern";
    private static final String STOP_BUTTON_LABEL = "Stop Test Pattern";
    private static final String TEST_PATTERN_MESSAGE = "Select the ASTRO or Analog test pattern to transmit.";
    private static final String START_MESSAGE = "Click to start transmitting the selected test pattern.";
    private static final String STOP_MESSAGE = "Click to stop transmitting the test pattern.";
    private static final String UNABLE_TO_START_ERROR = "Unable to start the test pattern.";
    private static final String UNABLE_TO_STOP_ERROR = "Unable to stop the test pattern.";

    private JComboBox<String> patternComboBox = new JComboBox<>(TEST_PATTERNS);
    private JButton startButton = new JButton(START_BUTTON_LABEL);
    private JButton stopButton = new JButton(STOP_BUTTON_LABEL);
    private DeviceMode mode = DeviceMode.NA;
    /**
     * False until the device accepts a start. Only the callback and clear() change it.
     */
    private boolean testActive;

    public AnalogTestPatternPanel() {
        add(new JLabel(TEST_PATTERN_LABEL));
        add(patternComboBox);
        add(startButton);
        add(stopButton);
        // Both buttons share sendTestPattern. The flag picks the protocol key and whether a
        // pattern is sent.
        startButton.addActionListener(e -> sendTestPattern(true));
        stopButton.addActionListener(e -> sendTestPattern(false));
        // Applies the initial NA mode with no pattern running.
        updateView();
    }

    /**
     * True from a successful start until a successful stop.
     */
    public boolean isTestActive() {
        return testActive;
    }

    /**
     * Starts the selected pattern or stops the running one; a refusal shows an error popup and
     * leaves the panel as it was.
     */
    private void sendTestPattern(boolean start) {
        LOG.enter("sendTestPattern", start);
        // Read at click time. The wire value is the index plus one: ASTRO V.52 sends 1 and Analog
        // 1 kHz Tone sends 2.
        byte pattern = (byte) (patternComboBox.getSelectedIndex() + 1);
        getSession().send(new Task() {

            @Override
            public int getProtocolKey() {
                return (start ? MeasurementOperation.TEST_PATTERN_START : MeasurementOperation.TEST_PATTERN_STOP).getKey();
            }

            @Override
            public List<Command<?>> getCommands() {
                List<Command<?>> commands = new ArrayList<>();
                // A stop sends no command. Only its protocol key tells it from a start.
                if (start) {
                    commands.add(MeasurementCommandConfiguration.TEST_PATTERN.generate(Byte.valueOf(pattern)));
                }
                return commands;
            }

            @Override
            public CallbackAction getCallbackAction() {
                return (result, data) -> {
                    // On failure testActive keeps its value, so a failed stop leaves Stop enabled
                    // and the tab and close listeners will try again.
                    if (result != 0) {
                        LOG.warn("Cannot " + (start ? "start" : "stop") + " test pattern - error occurred: " + result);
                        new ErrorPopup().display(start ? UNABLE_TO_START_ERROR : UNABLE_TO_STOP_ERROR);
                    } else {
                        // The state follows the device's answer, not the click, so the buttons
                        // change only after success.
                        testActive = start;
                        updateView();
                    }
                };
            }
        });
        LOG.exit("sendTestPattern");
    }

    /**
     * Enables the controls only in a serviceable mode: the pattern and Start while no pattern
     * runs, Stop while one does.
     */
    private void updateView() {
        // The combo and Start are locked while a pattern runs, so the running pattern cannot
        // change under it.
        patternComboBox.setEnabled(mode.isServiceable() && !testActive);
        startButton.setEnabled(mode.isServiceable() && !testActive);
        stopButton.setEnabled(mode.isServiceable() && testActive);
    }

    @Override
    public void setMode(DeviceMode mode) {
        // This does not refresh the controls. The clear() call that follows applies the new mode.
        this.mode = mode;
    }

    /**
     * Called after setMode when the screen opens; no pattern runs then, as closing stopped it.
     */
    @Override
    public void clear() {
        testActive = false;
        updateView();
    }

    @Override
    public StateChangeListener getStateChangeListener() {
        return state -> {
            // Only a running pattern is stopped, so leaving an idle tab sends nothing.
            if (state == StateChangeListener.State.UNSELECTED && testActive) {
                sendTestPattern(false);
            }
        };
    }

    @Override
    public FrameClosingListener getFrameClosingListener() {
        return () -> {
            // Closing sends the stop without waiting for its reply.
            if (testActive) {
                sendTestPattern(false);
            }
        };
    }

    /**
     * The device sends no real-time data for test patterns.
     */
    @Override
    public void decode(FspRealTimeDataObject dataObject) {
        // nothing to decode
    }

    @Override
    public Set<StatusBarComponent> getStatusBarComponents() {
        Set<StatusBarComponent> components = new HashSet<>();
        components.add(new StatusBarComponent(patternComboBox, TEST_PATTERN_MESSAGE));
        components.add(new StatusBarComponent(startButton, START_MESSAGE));
        components.add(new StatusBarComponent(stopButton, STOP_MESSAGE));
        return components;
    }
}
