package css.device.cm.grv.alignment;

import css.core.service.Convert;
import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.device.common.crossplatform.component.RegexFormattedTextField;
import css.device.common.crossplatform.component.alignment.StateChangeListener;
import css.device.common.crossplatform.component.alignment.WirelineServiceInternalPanel;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentCommandConfiguration;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentOperation;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The type parameter only reaches setValuePassedFromExternalPanel, whose body is empty, so data
 * passed from other panels is ignored here.
 */
public class TxWirelineComponent<T> extends WirelineServiceInternalPanel<T> {
    private static final long serialVersionUID = 819857364981450785L;

    private static final CssLogger LOG = CssLogger.getCssLogger(TxWirelineComponent.class);

    private static final String TX_WIRELINE_BORDER = "Tx Wireline Level Line 1 (1 kHz)";
    private static final String CURRENT_LABEL = "Current";
    private static final String CURRENT_TOOLTIP = "Current Tx Wireline Line 1 Level";
    /**
     * Shown in the stored field until convertWirelineLevels or persistCurrentValues overwrites it.
     */
    private static final String DEFAULT_STORED_AUDIO_LEVEL = "-10.0";
    private static final String STORED_LABEL = "Stored";
    private static final String DBM_LABEL = "dBm";
    private static final String STORED_TOOLTIP = "Stored Tx Wireline line 1 level";
    private static final String KEYUP_LABEL = "KEYUP";
    private static final String DEKEY_LABEL = "DEKEYUP";
    private static final String CONSOLE_AUDIO_IN_LEVEL_LABEL = "Console Audio In Level";
    private static String CURRENT_LINE_TOOLTIP = "Current Tx Wireline Line 1 Level.";
    private static String CURRENT_LINE_MESSAGE = "Set current Tx Wireline Line 1 Level. Range: -35 to 0 dBm.";
    private static String KEYUP_MESSAGE = "Keyup the Station and route Line 1 audio to the transmitter.";
    private static String DEKEY_MESSAGE = "Dekey the Station and route Line 1 audio to the transmitter.";
    private static String KEYUP_TOOLTIP = "Route Tx wireline Line 1 to the transmitter.";

    private JButton keyupButton;
    private JButton dekeyButton;
    /**
     * Cell that the keyup and dekey buttons take turns occupying: column 0, row 1, left inset 10.
     * switchKeyupDekeyButton re-adds whichever button it is given with these constraints.
     */
    private GridBagConstraints keyUpDeKeyButtonGrid;
    private RegexFormattedTextField currentAudioLevelTextField;
    private JTextField storedAudioLevelTextField;

    /**
     * Looser of the two patterns given to the field. It accepts a dash, up to three digits, a dot
     * or comma and one digit, so "-999.9" matches here but not PERMITTED_VALUES, which caps the
     * magnitude.
     */
    private static final String PERMITTED_INPUT_VALUES = "((0[\\.,]?0?)|(-\\d{0,3}[\\.,]?\\d?))?";
    /**
     * Accepts "0", "0." and "0.0", the only non-negative values allowed.
     */
    private static final String ZERO = "(0{1}((\\.?)|(\\.{1}0?))?)";
    /**
     * Single leading digits that cannot start a two-digit value in range, with an optional tenth,
     * e.g. "7.5" or "0.3"; 1, 2 and 3 are handled by the next two patterns.
     */
    private static final String DECIMAL_AND_FRACTION = "([0456789]{1}((\\.?)|(\\.{1}\\d?))?)";
    /**
     * "1" or "2" alone or followed by a second digit, each with an optional tenth, covering 1 to
     * 29.9, e.g. "25.3".
     */
    private static final String ONE_TWO_AND_FRACTION = "([12]{1}((\\.{1}\\d?)|(\\d{1}((\\.{1}\\d?)|(\\.?))?))?)";
    /**
     * "3" alone, 30 to 34 with any tenth, or 35 with only ".0", so "-35.0" is accepted and "-35.5"
     * or "-36" is rejected, matching the -35 to 0 dBm range.
     */
    private static final String THREE_AND_FRACTION =
            "(3{1}(([01234]{1}((\\.{1}\\d?)|(\\.?))?)|(5{1}((\\.{1}0?)|(\\.?))?)|(\\.{1}\\d?))?)";
    private static final String VALUE =
            "(" + DECIMAL_AND_FRACTION + "|" + ONE_TWO_AND_FRACTION + "|" + THREE_AND_FRACTION + ")?";
    private static final String NEGATIVE_VALUE =
            "(-{1}(" + DECIMAL_AND_FRACTION + "|" + ONE_TWO_AND_FRACTION + "|" + THREE_AND_FRACTION + ")?)";
    /**
     * Strict pattern: zero or a dash followed by an in-range magnitude. The magnitude is optional,
     * so a lone "-" still matches while the user is typing.
     */
    private static final String PERMITTED_VALUES = "(" + ZERO + "|" + NEGATIVE_VALUE + ")?";

    private static final String UNABLE_TO_SET_KEYUP_ERROR = "Unable to set keyup";
    private static final String UNABLE_TO_SET_DEKEY_ERROR = "Unable to set dekey";
    private static final String UNABLE_TO_SET_WIRELINE_TX_ERROR = "Unable to set wireline TX level";

    private DeviceMode mode;

    /**
     * Sub-opcode that, together with opcode -1, marks a real-time data frame in decode as a
     * keyup/dekey failure report.
     */
    private static final byte KEYUP_DEKEY_SUBOPCODE_ERROR = 0x19;

    /**
     * Byte positions in the levels array: index 12 is the high byte and index 13 the low byte of
     * an unsigned 16-bit level in tenths of a dB.
     */
    private static final int TX_LINE_1_LEVEL_FIRST_INDEX = 12;
    private static final int TX_LINE_1_LEVEL_SECOND_INDEX = 13;
    protected static final int MOVE_COUNTS = 8;
    protected static final int BASE_BIT_MASK = 0x000000FF;

    /**
     * Lays out a seven-column grid: headings in row 0, controls in row 1, and rigid areas in row 3
     * that fix the column widths at 90, 140, 60, 20, 60, 20 and 130 pixels. The dekey button is
     * created but not added, so the keyup button is shown first. addControllers runs last because
     * its listeners use the fields built here.
     */
    public TxWirelineComponent() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(TX_WIRELINE_BORDER));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(6, 5, 2, 5);
        add(new ServicePanel.ComponentWrapper(new JLabel(CURRENT_LABEL)).setToolTipCode(CURRENT_TOOLTIP).build(),
                constraints);

        constraints.gridx = 4;
        add(new ServicePanel.ComponentWrapper(new JLabel(STORED_LABEL)).setToolTipCode(STORED_TOOLTIP).build(),
                constraints);

        constraints.insets = new Insets(6, 10, 2, 5);
        constraints.gridy = 1;
        constraints.gridx = 0;
        keyupButton = new JButton(KEYUP_LABEL);
        keyupButton.setToolTipText(KEYUP_TOOLTIP);
        add(keyupButton, constraints);

        // Cloned before the insets change below, so the button cell keeps its left inset of 10.
        keyUpDeKeyButtonGrid = (GridBagConstraints) constraints.clone();

        dekeyButton = new JButton(DEKEY_LABEL);
        dekeyButton.setToolTipText(KEYUP_TOOLTIP);

        constraints.insets = new Insets(6, 5, 2, 5);

        constraints.gridx = 1;
        add(new JLabel(CONSOLE_AUDIO_IN_LEVEL_LABEL), constraints);

        constraints.gridx = 2;
        currentAudioLevelTextField = new RegexFormattedTextField(PERMITTED_INPUT_VALUES, PERMITTED_VALUES) {
            private static final long serialVersionUID = 1323233367742125032L;
            private final Pattern DOT = Pattern.compile("[\\.,]");
            private final Pattern DECIMAL = Pattern.compile("\\d");
            private final Pattern DASH_AND_ZERO = Pattern.compile("-?0+[\\.,]{1}0");

            @Override
            public String checkValueConsistency(String textValue, String oldValue) {
                if (textValue != null && !textValue.equals("")) {
                    if (!DECIMAL.matcher(textValue).find()) {
                        return oldValue;
                    }
                    Matcher matcher = DOT.matcher(textValue);
                    if (matcher.find()) {
                        return matcher.end() == textValue.length() ? removeDashForZero(textValue + "0")
                                : removeDashForZero(textValue);
                    }
                    return removeDashForZero(textValue + ".0");
                }
                return oldValue;
            }

            private String removeDashForZero(String textValue) {
                if (DASH_AND_ZERO.matcher(textValue).matches()) {
                    // Keeps the last three characters, so "-0.0" becomes "0.0" and "0.0" stays
                    // unchanged.
                    return textValue.substring(textValue.length() - 3);
                }
                return textValue;
            }

            @Override
            protected String formatTakenOverString(String input) {
                // Turns a comma decimal separator into a dot, so "-5,5" becomes "-5.5".
                return input.replace(',', '.');
            }
        };
        add(currentAudioLevelTextField, constraints);
        currentAudioLevelTextField.setToolTipText(CURRENT_LINE_TOOLTIP);

        constraints.insets = new Insets(6, 0, 2, 5);
        constraints.gridx = 3;
        add(new JLabel(DBM_LABEL), constraints);

        constraints.gridx = 4;
        constraints.insets = new Insets(6, 5, 2, 5);
        storedAudioLevelTextField = new JTextField(DEFAULT_STORED_AUDIO_LEVEL);
        storedAudioLevelTextField.setEditable(false);
        storedAudioLevelTextField.setEnabled(false);
        add(storedAudioLevelTextField, constraints);

        constraints.gridx = 5;
        constraints.insets = new Insets(6, 0, 2, 5);
        add(new JLabel(DBM_LABEL), constraints);

        constraints.insets = new Insets(5, 10, 6, 5);
        constraints.anchor = GridBagConstraints.PAGE_END;
        constraints.gridy = 3;
        constraints.gridx = 0;
        add(Box.createRigidArea(new Dimension(90, 1)), constraints);

        constraints.insets = new Insets(5, 5, 6, 5);
        constraints.gridx = 1;
        add(Box.createRigidArea(new Dimension(140, 1)), constraints);

        constraints.gridx = 2;
        add(Box.createRigidArea(new Dimension(60, 1)), constraints);

        constraints.gridx = 3;
        add(Box.createRigidArea(new Dimension(20, 1)), constraints);

        constraints.gridx = 4;
        add(Box.createRigidArea(new Dimension(60, 1)), constraints);

        constraints.gridx = 5;
        add(Box.createRigidArea(new Dimension(20, 1)), constraints);

        constraints.gridx = 6;
        add(Box.createRigidArea(new Dimension(130, 1)), constraints);
        addControllers();
    }

    /**
     * Each Enter key press and each focus loss sends the level, with no check that the value
     * changed. A successful keyup replaces the keyup button with the dekey button; a failure logs
     * the error, shows a popup and leaves the keyup button in place.
     */
    private void addControllers() {
        keyupButton.addActionListener(event -> {
            getSession().send(new KeyupDekeyTask() {
                @Override
                public int getProtocolKey() {
                    return AlignmentOperation.KEYUP_SET.getKey();
                }

                @Override
                public CallbackAction getCallbackAction() {
                    return (returnCode, data) -> {
                        if (returnCode != 0) {
                            LOG.warn("Cannot set Keyup");
                            new ErrorPopup().display(UNABLE_TO_SET_KEYUP_ERROR);
                        } else {
                            switchKeyupDekeyButton(dekeyButton);
                        }
                    };
                }
            });
        });
        dekeyButton.addActionListener(event -> sendDeKeyTone(false));
        currentAudioLevelTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    sendAudioLevel();
                }
            }
        });
        currentAudioLevelTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                sendAudioLevel();
            }
        });
    }

    /**
     * leavePanel is true only when the panel is being deselected or its frame is closing. In that
     * case a failed dekey still restores the keyup button. When the user clicks dekey and it
     * fails, the dekey button stays so the user can retry.
     */
    private void sendDeKeyTone(final boolean leavePanel) {
        getSession().send(new KeyupDekeyTask() {
            private boolean leave = leavePanel;

            @Override
            public int getProtocolKey() {
                return AlignmentOperation.DEKEY_SET.getKey();
            }

            @Override
            public CallbackAction getCallbackAction() {
                return (returnCode, data) -> {
                    if (returnCode != 0) {
                        LOG.warn("Cannot set dekey");
                        new ErrorPopup().display(UNABLE_TO_SET_DEKEY_ERROR);
                        if (leave) {
                            switchKeyupDekeyButton(keyupButton);
                        }
                    } else {
                        switchKeyupDekeyButton(keyupButton);
                    }
                };
            }
        });
    }

    private void sendAudioLevel() {
        getSession().send(new Task() {
            private List<Command<?>> list;

            @Override
            public CallbackAction getCallbackAction() {
                return (returnCode, data) -> {
                    if (returnCode != 0) {
                        currentAudioLevelTextField.revertText();
                        LOG.warn("Cannot set TX Wireline Tone level");
                        new ErrorPopup().display(UNABLE_TO_SET_WIRELINE_TX_ERROR);
                    } else {
                        currentAudioLevelTextField.setText(currentAudioLevelTextField.getText());
                    }
                };
            }

            @Override
            public int getProtocolKey() {
                return AlignmentOperation.WIRELINE_ALIGNMENT_LINE_1_SET.getKey();
            }

            @Override
            public List<Command<?>> getCommands() {
                // Built once per task and then cached, so the level is read from the field on the
                // first getCommands call and reused on later calls.
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_LINE_1_LEVEL.generate(
                            convertWirelineStatusToneLevel(currentAudioLevelTextField.getText())));
                }
                return list;
            }
        });
    }

    /**
     * Removes both buttons so callers need not know which one is shown, then re-adds the chosen
     * one in the shared cell. revalidate and repaint are needed because the component tree changes
     * after the panel is displayed.
     */
    private void switchKeyupDekeyButton(JButton newButton) {
        remove(keyupButton);
        remove(dekeyButton);
        add(newButton, keyUpDeKeyButtonGrid);
        revalidate();
        repaint();
    }

    @Override
    public void clear() {
        // Relies on setMode having been called first; with no mode set, mode is null and this call
        // throws.
        setActionComponentsEnabled(mode.isServiceable());
    }

    @Override
    public void setMode(DeviceMode mode) {
        this.mode = mode;
    }

    @Override
    public StateChangeListener getStateChangeListener() {
        // Leaving the panel while the dekey button is shown, meaning the station is treated as
        // keyed, dekeys it so transmission does not continue unseen.
        return state -> {
            if (state == StateChangeListener.State.UNSELECTED && shouldTurnOffStatusTone()) {
                sendDeKeyTone(true);
            }
        };
    }

    @Override
    public void decode(FspRealTimeDataObject data) {
        // Only frames with opcode -1 and the keyup/dekey error sub-opcode are handled. Their
        // payload becomes an integer code: 0x81 and 0x82 pick the specific failures, and any other
        // code falls back to the generic NA error.
        if (data.getOpCode() == -1 && data.getSubOpCode() == KEYUP_DEKEY_SUBOPCODE_ERROR) {
            KeyupDekeyFailureType.findByCode(Convert.toInteger(data.getData())).modify(this);
        }
    }

    @Override
    public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
        Set<ServicePanel.StatusBarComponent> components = new HashSet<>();
        components.add(new ServicePanel.StatusBarComponent(currentAudioLevelTextField, CURRENT_LINE_MESSAGE));
        components.add(new ServicePanel.StatusBarComponent(keyupButton, KEYUP_MESSAGE));
        components.add(new ServicePanel.StatusBarComponent(dekeyButton, DEKEY_MESSAGE));
        return components;
    }

    @Override
    public FrameClosingListener getFrameClosingListener() {
        return () -> {
            if (shouldTurnOffStatusTone()) {
                sendDeKeyTone(true);
            }
        };
    }

    @Override
    public void convertWirelineLevels(Byte[] levels) {
        // Masking with 0xFF stops sign extension, so byte 0x96 counts as 150 rather than -106.
        // Example: bytes 0x01 and 0x5E give (1 << 8) + 94 = 350.
        final int dbLevel = ((BASE_BIT_MASK & levels[TX_LINE_1_LEVEL_FIRST_INDEX]) << MOVE_COUNTS)
                + (BASE_BIT_MASK & levels[TX_LINE_1_LEVEL_SECOND_INDEX]);
        // Shifts the value one decimal place and negates it, so 350 becomes "-35.0" and 100
        // becomes "-10.0". A zero value gives "0.0", since BigDecimal has no negative zero.
        String level = new BigDecimal(dbLevel).movePointLeft(1).negate().toString();
        currentAudioLevelTextField.setText(level);
        storedAudioLevelTextField.setText(level);
    }

    /**
     * Reverse of convertWirelineLevels: "-12.5" becomes 125 tenths and "0.0" becomes 0. Null or
     * empty text gives null instead of a number.
     */
    private Short convertWirelineStatusToneLevel(String level) {
        if (level != null && !level.equals("")) {
            return new BigDecimal(level).movePointRight(1).negate().shortValue();
        }
        return null;
    }

    @Override
    public void persistCurrentValues() {
        // Copies the shown current level into the read-only stored field without contacting the
        // device.
        storedAudioLevelTextField.setText(currentAudioLevelTextField.getText());
    }

    private void setActionComponentsEnabled(boolean enableMode) {
        keyupButton.setEnabled(enableMode);
        dekeyButton.setEnabled(enableMode);
    }

    /**
     * Finds the current state from the layout: the dekey button is among the children only after a
     * successful keyup or a STOP_FAILURE report.
     */
    private boolean shouldTurnOffStatusTone() {
        for (Component component : getComponents()) {
            if (component.equals(dekeyButton)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setValuePassedFromExternalPanel(T data) {

    }

    /**
     * Base for the keyup and dekey tasks. Both send the same KEYUP_DEKEY command with argument 5
     * and differ only in the protocol key and the callback each subclass supplies.
     */
    private abstract class KeyupDekeyTask implements Task {
        private List<Command<?>> list;

        @Override
        public List<Command<?>> getCommands() {
            if (list == null) {
                list = new ArrayList<>();
                list.add(AlignmentCommandConfiguration.KEYUP_DEKEY.generate(new Integer(5)));
            }
            return list;
        }
    }

    /**
     * Maps the failure codes from decode to panel updates. The static block fills the lookup map
     * after all constants exist, and findByCode returns NA for any code not in the map.
     */
    private enum KeyupDekeyFailureType {
        NA(-1) {
            private final String NA_KEYUP_DEKEY_STATION_ERROR = "Error during Keyup/Dekey!";

            @Override
            public void modify(TxWirelineComponent<?> panel) {
                LOG.error("Error during Keyup/Dekey");
                new ErrorPopup().display(NA_KEYUP_DEKEY_STATION_ERROR);
            }
        },

        START_FAILURE(0x81) {
            private final String UNABLE_TO_KEYUP_STATION_ERROR = "Unable to Keyup the Station.";

            @Override
            public void modify(TxWirelineComponent<?> panel) {
                LOG.warn("Cannot set KEYUP");
                // Keyup failed, so the keyup button is shown again to mark the station as unkeyed.
                panel.switchKeyupDekeyButton(panel.keyupButton);
                new ErrorPopup().display(UNABLE_TO_KEYUP_STATION_ERROR);
            }
        },

        STOP_FAILURE(0x82) {
            private final String UNABLE_TO_DEKEY_STATION_ERROR = "Unable to Dekey the Station.";

            @Override
            public void modify(TxWirelineComponent<?> panel) {
                LOG.warn("Cannot set DEKEY");
                // Dekey failed, so the dekey button is shown to mark the station as still keyed,
                // and both leaving the panel and closing the frame will send a dekey again.
                panel.switchKeyupDekeyButton(panel.dekeyButton);
                new ErrorPopup().display(UNABLE_TO_DEKEY_STATION_ERROR);
            }
        };

        private int code;
        private static final Map<Integer, KeyupDekeyFailureType> codeToFailureType;

        static {
            codeToFailureType = new HashMap<>();
            for (KeyupDekeyFailureType value : values()) {
                codeToFailureType.put(value.code, value);
            }
        }

        KeyupDekeyFailureType(int code) {
            this.code = code;
        }

        public static KeyupDekeyFailureType findByCode(int code) {
            KeyupDekeyFailureType type = codeToFailureType.get(code);
            // Unknown codes fall back to the generic NA handler instead of returning null, so the
            // caller can call modify without a null check.
            return type == null ? NA : type;
        }

        public abstract void modify(TxWirelineComponent<?> panel);
    }
}
