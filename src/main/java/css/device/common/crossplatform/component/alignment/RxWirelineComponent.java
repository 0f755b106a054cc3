/*
 * Builds a Swing panel for aligning the receive wireline audio level. It holds a read-only peak
 * field, an editable current level field, a read-only stored field, and one button slot that swaps
 * between Tone On and Tone Off. Button presses and level edits each send a Task through
 * getSession(); the callbacks either update the panel or log and show an error popup. Incoming
 * level bytes are decoded into negative dBm text by convertWirelineLevels, and the entered text is
 * encoded back into a short by convertWirelineStatusToneLevel. Whichever button is currently in
 * the layout records the tone state, which is checked when the panel is unselected or the frame
 * closes.
 */
package css.device.common.crossplatform.component.alignment;

import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.device.common.crossplatform.component.DependentField;
import css.device.common.crossplatform.component.PairedRegexFormattedTextField;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Auxiliary class which is the base for RX Wireline alignment components.
 */
public abstract class RxWirelineComponent<T> extends WirelineServiceInternalPanel<T> {
    private static final long serialVersionUID = -7407555379409965077L;
    private static final CssLogger LOG = CssLogger.getCssLogger(RxWirelineComponent.class);
    private static final String PEAK_AUDIO_LEVEL_LABEL = "Peak Audio Level";
    private static final String PEAK_AUDIO_LEVEL_TOOL_TIP =
            "Specify the peak audio level. The peak is 4.4 dB above Rx Wireline level.";
    private static final String CURRENT_LABEL = "Current";
    private static final String STORED_LABEL = "Stored";
    private static final String DBM_LABEL = "dBm";
    private static final String TONE_ON_LABEL = "Tone On";
    private static final String TONE_ON_TOOL_TIP =
            "Click the Tone On button to cause the station generate a 1 kHz test tone.";
    private static final String TONE_ON_MESSAGE =
            "Click the Tone On button to cause the station generate a 1 kHz test tone.";
    private static final String TONE_OFF_LABEL = "Tone Off";
    private static final String TONE_OFF_TOOL_TIP =
            "Click the Tone Off button to cause the station stop generate a 1 kHz test tone.";
    private static final String TONE_OFF_MESSAGE =
            "Click the Tone Off button to cause the station stop generate a 1 kHz test tone.";
    private static final String AUDIO_OUT_LEVEL_TOOL_TIP =
            "Specify the base radio audio out level desired for a received RF signal at "
                    + "60% of the rated system deviation.";
    private static final String AUDIO_OUT_CURRENT_LEVEL_MESSAGE =
            "Current Base Radio Audio Out Level Level." + " Range: -20 to 0 dBm.";
    /**
     * Pattern for partial input. It accepts an optional 0 with a separator and zero, or a dash
     * followed by up to three digits, an optional dot or comma and one fraction digit, so "-12,"
     * matches. The whole group is optional, so an empty string also matches.
     */
    private static final String PERMITTED_INPUT_VALUES = "((0[\\.,]?0?)|(-\\d{0,3}[\\.,]?\\d?))?";
    private static final String ZERO = "(0{1}((\\.?)|(\\.{1}0?))?)";
    private static final String DECIMAL_AND_FRACTION = "([03456789]{1}((\\.?)|(\\.{1}\\d?))?)";
    private static final String ONE_AND_FRACTION =
            "(1{1}((\\.{1}\\d?)|(\\d{1}((\\.{1}\\d?)|(\\.?))?))?)";
    private static final String TWO_AND_FRACTION =
            "(2{1}((0{1}((\\.{1}0?)|(\\.?))?)|(\\.{1}\\d?))?)";
    private static final String VALUE =
            "(" + DECIMAL_AND_FRACTION + "|" + ONE_AND_FRACTION + "|" + TWO_AND_FRACTION + ")?";
    private static final String NEGATIVE_VALUE = "(-{1}" + VALUE + ")";
    /**
     * Pattern for a complete value: zero, or a dash followed by VALUE. VALUE allows 0 and 3 to 9,
     * 1 and 10 to 19, and 2 and 20, each with at most one fraction digit after a dot. After 20
     * only ".0" may follow, so "-19.9" and "-20.0" match while "-20.5" and "-21" do not. A lone
     * "-" also matches because VALUE is optional, and a comma is not accepted here.
     */
    private static final String PERMITTED_VALUES =
            "(" + ZERO + "|" + NEGATIVE_VALUE + ")?";
    /**
     * Equals -10.0 plus the 4.4 offset that WirelineDependentTextField adds.
     */
    private static final String PEAK_AUDIO_LEVEL_DEFAULT_VALUE = "-5.6";
    private T valuePassedFromExternalPanel;
    private WirelineDependentTextField peakAudioLevelTextField;
    private JTextField storedAudioOutLevelTextField;
    private PairedRegexFormattedTextField<WirelineDependentTextField> currentAudioOutLevelTextField;
    private JButton toneOnButton;
    private JButton toneOffButton;
    /**
     * Copy of the button cell constraints, so swichToneState can put either button into the same
     * slot.
     */
    private GridBagConstraints toneOnOffButtonGrid;
    private static final String UNABLE_TO_SET_WIRELINE_TONE_STATUS_ON_ERROR =
            "Unable to set Wireline Tone Status On.";
    private static final String UNABLE_TO_SET_WIRELINE_TONE_STATUS_OFF_ERROR =
            "Unable to set Wireline Tone Status Off.";
    private static final String UNABLE_TO_SET_WIRELINE_1KHZ_TONE_LEVEL_ERROR =
            "Unable to set Wireline Level.";
    private DeviceMode mode;
    private static final int TONE_LEVEL_FIRST_INDEX = 0;
    private static final int TONE_LEVEL_SECOND_INDEX = 1;
    /**
     * The two constants below combine two bytes into an unsigned 16-bit value in
     * convertWirelineLevels.
     */
    protected static final int MOVE_COUNTS= 8;
    protected static final int BASE_BIT_MASK = 0xFF;
    
    public RxWirelineComponent() {
        setLayout(new GridBagLayout());
        // getBorderTitle and getRxValueLabel are abstract and called from this constructor, so
        // subclass versions run before subclass fields are initialised and must not depend on
        // them.
        setBorder(BorderFactory.createTitledBorder(getBorderTitle()));
        GridBagConstraints defaultGrid = new GridBagConstraints();
        defaultGrid.fill = GridBagConstraints.HORIZONTAL;
        defaultGrid.insets = new Insets(6, 5, 2, 5);
        defaultGrid.gridx = 1;
        defaultGrid.gridy = 0;
        defaultGrid.gridwidth = 1;
        defaultGrid.gridheight = 1;
        add(new ServicePanel.ComponentWrapper(new JLabel(PEAK_AUDIO_LEVEL_LABEL))
                .setToolTipCode(PEAK_AUDIO_LEVEL_TOOL_TIP).build(), defaultGrid);
        defaultGrid.gridx = 2;
        peakAudioLevelTextField = new WirelineDependentTextField(PEAK_AUDIO_LEVEL_DEFAULT_VALUE);
        peakAudioLevelTextField.setToolTipText(PEAK_AUDIO_LEVEL_TOOL_TIP);
        peakAudioLevelTextField.setEditable(false);
        add(peakAudioLevelTextField, defaultGrid);
        // gridx is still 2 here, so the Current label sits above the current field's column and
        // the Stored label above column 4.
        defaultGrid.gridy = 1;
        // Draw position of labels for first value fields.
        add(new JLabel(CURRENT_LABEL), defaultGrid);
        defaultGrid.gridx = 4;
        add(new JLabel(STORED_LABEL), defaultGrid);
        defaultGrid.gridy = 2;
        // Specify Tone On Tone Off buttons position.
        defaultGrid.insets = new Insets(6, 10, 2, 5);
        defaultGrid.gridx = 0;
        toneOnButton = (JButton) new ServicePanel.ComponentWrapper(new JButton(TONE_ON_LABEL))
                .setToolTipCode(TONE_ON_TOOL_TIP).build();
        add(toneOnButton, defaultGrid);
        // Tone Off is created but not added; only Tone On occupies the slot until a successful
        // Tone On reply.
        toneOffButton = (JButton) new ServicePanel.ComponentWrapper(new JButton(TONE_OFF_LABEL))
                .setToolTipCode(TONE_OFF_TOOL_TIP).build();
        // The clone must happen before the insets change on the next line, so the saved cell keeps
        // gridx 0, gridy 2 and the wider left inset.
        toneOnOffButtonGrid = (GridBagConstraints)defaultGrid.clone();
        defaultGrid.insets = new Insets(6, 5, 2, 5);
        defaultGrid.gridx = 1;
        add(new ServicePanel.ComponentWrapper(new JLabel(getRxValueLabel()))
                .setToolTipCode(AUDIO_OUT_LEVEL_TOOL_TIP).build(), defaultGrid);
        defaultGrid.gridx = 2;
        // The field receives both patterns and the peak field as its paired field.
        currentAudioOutLevelTextField = new PairedRegexFormattedTextField<WirelineDependentTextField>(PERMITTED_INPUT_VALUES, PERMITTED_VALUES, peakAudioLevelTextField) {
            private static final long serialVersionUID = 1L;
            private final Pattern DOT = Pattern.compile("[\\.,]");
            private final Pattern DECIMAL = Pattern.compile("\\d");
            private final Pattern DASH_AND_ZERO = Pattern.compile("-?0+[\\.,]{1}0");

            @Override
            public String checkValueConsistency(String s, String defaultString) {
                if ((s == null) || s.equals("")) {
                    return defaultString;
                }               
              //If field contains no digit (only dot or dash) the default value is used.
                if (!DECIMAL.matcher(s).find()) { 
                  return  defaultString;
                }
                Matcher matcher = DOT.matcher(s);
                if (matcher.find()) {
                    return matcher.end() == s.length() ? removeDashForZero(s+"0") : removeDashForZero(s);
                } else return removeDashForZero(s+".0");
            }

            // Drops a sign or extra zeros from a zero value by keeping only the last three
            // characters. For example "-00,0" matches and becomes "0,0".
            private String removeDashForZero(String s) {
                if (DASH_AND_ZERO.matcher(s).matches()) {
                    return s.substring(s.length()-3);
                } else return s;
            }
            
            @Override
            protected String formatTakenOverString(String takenOverString) {
                // Turns a comma separator into a dot, for example "-3,5" becomes "-3.5", which
                // BigDecimal can parse.
                return takenOverString.replace(',', '.');
            }

        }
        ;
        currentAudioOutLevelTextField.setToolTipText(AUDIO_OUT_LEVEL_TOOL_TIP);
        add(currentAudioOutLevelTextField, defaultGrid);
        defaultGrid.gridx = 4;
        storedAudioOutLevelTextField = new JTextField();
        storedAudioOutLevelTextField.setEditable(false);
        storedAudioOutLevelTextField.setEnabled(false);
        add(storedAudioOutLevelTextField, defaultGrid);
        defaultGrid.insets = new Insets(6, 0, 2, 5);
        defaultGrid.gridx = 3;
        add(new JLabel(DBM_LABEL), defaultGrid);
        defaultGrid.gridx = 5;
        add(new JLabel(DBM_LABEL), defaultGrid);
        defaultGrid.insets = new Insets(5, 10, 6, 5);
        defaultGrid.anchor = GridBagConstraints.PAGE_END;
        defaultGrid.gridy = 3;
        defaultGrid.gridx = 0;
        add(Box.createRigidArea(new Dimension(90, 1)), defaultGrid);
        defaultGrid.insets = new Insets(5, 5, 6, 5);
        defaultGrid.gridx = 1;
        add(Box.createRigidArea(new Dimension(140, 1)), defaultGrid);
        defaultGrid.gridx = 2;
        add(Box.createRigidArea(new Dimension(60, 1)), defaultGrid);
        defaultGrid.gridx = 3;
        add(Box.createRigidArea(new Dimension(20, 1)), defaultGrid);
        defaultGrid.gridx = 4;
        add(Box.createRigidArea(new Dimension(60, 1)), defaultGrid);
        defaultGrid.gridx = 5;
        add(Box.createRigidArea(new Dimension(20, 1)), defaultGrid);
        defaultGrid.gridx = 6;
        add(Box.createRigidArea(new Dimension(130, 1)), defaultGrid);
        // Called last, because the listeners refer to buttons and fields that must already exist.
        addControllers();
    }

    private void addControllers() {
        // On a zero result the slot swaps to Tone Off. On any other result Tone On stays in place
        // and an error is shown.
        toneOnButton.addActionListener(event -> getSession().send(new Task() {
        
        @Override
        public int getProtocolKey() {
            return AlignmentOperation.WIRELINE_ALIGNMENT_LINE2_1KHZ_TONE_ON_SET.getKey();
        }
        
        @Override
        public CallbackAction getCallbackAction() {
            return (result, commands) -> {
                if (result != 0) {
                    LOG.warn("Cannot set Wireline Tone Status On");
                    new ErrorPopup().display(UNABLE_TO_SET_WIRELINE_TONE_STATUS_ON_ERROR);
                } else {
                    swichToneState(toneOffButton);
                }
            };
        }
        }));
        toneOffButton.addActionListener(event -> setOffStatusTone(false));
        // Enter and focus loss both send the current text as the new level.
        currentAudioOutLevelTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    sendToneLevel();
                }
            }
        });
        currentAudioOutLevelTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                sendToneLevel();
            }
        });
    }

    /**
     * Sends command and protocol which set tone level to device and revert back value in case when it was failed.
     */
    private void sendToneLevel() {
        getSession().send(new Task() {
            private List<Command<?>> list;
            
            @Override
            public int getProtocolKey() {
                return AlignmentOperation.WIRELINE_ALIGNMENT_LINE2_1KHZ_TONE_LEVEL_SET.getKey();
            }

            @Override
            public CallbackAction getCallbackAction() {
                return (result, commands) -> {
                    // On failure the field text is reverted. On success the current text is set
                    // again through the two-argument setText.
                    if (result != 0) {
                        currentAudioOutLevelTextField.revertText();
                        LOG.warn("Cannot set Wireline Tone level");
                        new ErrorPopup().display(UNABLE_TO_SET_WIRELINE_1KHZ_TONE_LEVEL_ERROR);
                    } else {
                        currentAudioOutLevelTextField.setText(currentAudioOutLevelTextField.getText(), true);
                    }
                };
            }

            @Override
            public List<Command<?>> getCommands() {
                // The command list is built on first request and cached, so later calls reuse the
                // text read at that moment. For example "-12.5" is encoded as 125.
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_1KHZ_TONE_LEVEL
                            .generate(convertWirelineStatusToneLevel(currentAudioOutLevelTextField.getText())));
                }
                return list;
            }
        });
    }

    /**
     * leavePanel is true when the panel is unselected or the frame is closing, and false for a
     * Tone Off click.
     */
    private void setOffStatusTone(boolean leavePanel) {
        getSession().send(new Task() {
            private boolean leave = leavePanel;

            @Override
            public int getProtocolKey() {
                return AlignmentOperation.WIRELINE_ALIGNMENT_LINE2_TONE_OFF_SET.getKey();
            }

            @Override
            public CallbackAction getCallbackAction() {
                return (result, commands) -> {
                    // When leaving, Tone On is restored even though the command failed, so the
                    // panel shows the off state next time. On a plain click, Tone Off stays so the
                    // user can retry.
                    if (result != 0) {
                        LOG.warn("Cannot set Wireline Tone Status Off");
                        new ErrorPopup().display(UNABLE_TO_SET_WIRELINE_TONE_STATUS_OFF_ERROR);
                        if (leave) {
                            swichToneState(toneOnButton);
                        }
                    } else {
                        swichToneState(toneOnButton);
                    }
                };
            }
        });
    }

    /**
     * Removes both buttons, since either may be present, then adds the chosen one at the saved
     * cell. revalidate and repaint make the layout pick up the change.
     */
    private void swichToneState(JButton button) {
        remove(toneOnButton);
        remove(toneOffButton);
        add(button, toneOnOffButtonGrid);
        revalidate();
        repaint();
    }

    @Override
    public void clear() {
        // Reads mode without a null check, so setMode must be called before clear.
        setActionComponentsEnabled(mode.isServiceable());
    }

    @Override
    public void setMode(DeviceMode mode) {
        this.mode = mode;
    }

    @Override
    public StateChangeListener getStateChangeListener() {
        return state -> {
            // Tone Off being shown means the tone was turned on, so leaving the panel sends the
            // off command.
            if (state == StateChangeListener.State.UNSELECTED && shouldTurnOffStatusTone()) {
                setOffStatusTone(true);
            }
        };
    }

    @Override
    public void decode(FspRealTimeDataObject object) {
        // No need to read any data received from command.
    }

    

    @Override
    public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
        Set<ServicePanel.StatusBarComponent> components = new HashSet<>();
        components.add(new ServicePanel.StatusBarComponent(toneOnButton, TONE_ON_MESSAGE));
        components.add(new ServicePanel.StatusBarComponent(toneOffButton, TONE_OFF_MESSAGE));
        components.add(new ServicePanel.StatusBarComponent(currentAudioOutLevelTextField,
                AUDIO_OUT_CURRENT_LEVEL_MESSAGE));
        return components;
    }

    @Override
    public FrameClosingListener getFrameClosingListener() {
        // When frame is closing we should revert peak audio level to default and turn off status tone
        // (if tone is turned on) and restore Tone On button.
        return () -> {
            peakAudioLevelTextField.setText(PEAK_AUDIO_LEVEL_DEFAULT_VALUE);
            if (shouldTurnOffStatusTone()) {
                setOffStatusTone(true);
            }
        };
    }

    @Override
    public void convertWirelineLevels(Byte[] wirelineLevels) {
        // Masking with 0xFF stops sign extension, so a byte of 0x80 counts as 128. For example
        // bytes 0x00 and 0x7D give 125, which becomes 12.5 and then "-12.5". The array needs at
        // least two non-null entries.
        int level = ((wirelineLevels[TONE_LEVEL_FIRST_INDEX] & BASE_BIT_MASK) << MOVE_COUNTS)
                + (wirelineLevels[TONE_LEVEL_SECOND_INDEX] & BASE_BIT_MASK);
        String convertedWirelineProtocolDataString = new BigDecimal(level)
                .movePointLeft(1).negate().toString();
        currentAudioOutLevelTextField.setText(convertedWirelineProtocolDataString, true);
        storedAudioOutLevelTextField.setText(convertedWirelineProtocolDataString);
    }
    
    @Override
    public void persistCurrentValues() {
        // Copies the current text as is into the stored field.
        this.storedAudioOutLevelTextField.setText(this.currentAudioOutLevelTextField.getText());
    }

    /**
     * Method allows to get border title which depends on exact station.
     * 
     * @return title of border.
     */
    protected abstract String getBorderTitle();

    /**
     * Method allows to get Rx value label which depends on exact station.
     * 
     * @return label with Rx value.
     */
    protected abstract String getRxValueLabel();

    /**
     * Inverse of convertWirelineLevels: null or empty text gives null, otherwise the value is
     * multiplied by ten and negated. For example "-12.5" gives -125 and then 125, and "0.0" gives
     * 0. shortValue drops any fraction left after the shift.
     */
    private Short convertWirelineStatusToneLevel(String inputWirelineStatusToneLevelValue) {
        if (inputWirelineStatusToneLevelValue == null || inputWirelineStatusToneLevelValue.equals("")) {
            return null;
        }
        return new BigDecimal(inputWirelineStatusToneLevelValue).movePointRight(1).negate().shortValue();
    }

    /**
     * Method allows to check whether specifying Tone Off status need (should be sent to device) or not.
     * 
     * @return true if Tone Off status need (should be sent to device.)
     */
    private boolean shouldTurnOffStatusTone() {
        // Tone state is read from the layout: the Tone Off button is a child only after a
        // successful Tone On reply.
        Component[] components = getComponents();
        for (Component component : components) {
            if (component.equals(toneOffButton)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allows to set enabled or disabled all components of component grid which are able to send.
     * 
     * @param enabled value to set, true to enabled components and false to disable components.
     */
    private void setActionComponentsEnabled(boolean enabled) {
        // Only the two buttons are toggled; setAllComponentsEnabled also changes whether the
        // current level field is editable.
        toneOnButton.setEnabled(enabled);
        toneOffButton.setEnabled(enabled);
    }

    /**
     * Allows to set enabled or disabled all components of component grid.
     * 
     * @param enabled value to set, true to enabled components and false to disable components.
     */
    protected void setAllComponentsEnabled(boolean enabled) {
        setActionComponentsEnabled(enabled);
        currentAudioOutLevelTextField.setEditable(enabled);
    }

    /**
     * Holds a value set by another panel; the code shown here only stores and returns it.
     */
    public T getValuePassedFromExternalPanel() {
        return valuePassedFromExternalPanel;
    }
    
    /**
     * Handles box with dependent text field such as peak audio level.
     */
    private static class WirelineDependentTextField extends JTextField implements DependentField {
        private static final long serialVersionUID = -2578833254540373472L;
        private final String PEAK_AUDIO_LEVEL_ABOVE = "4.4";
        
        public WirelineDependentTextField(String string) {
            super(string);
        }

        @Override
        public void setDependentText(String text) {
            // The peak level is the entered level plus 4.4 dB. text must be a value BigDecimal
            // can parse.
            this.setText(new BigDecimal(text).add(new BigDecimal(PEAK_AUDIO_LEVEL_ABOVE)).toString());    
        }
        
    }
    
    @Override
    public void setValuePassedFromExternalPanel(T valuePassedFromExternalPanel) {
        this.valuePassedFromExternalPanel = valuePassedFromExternalPanel;
    }
}
