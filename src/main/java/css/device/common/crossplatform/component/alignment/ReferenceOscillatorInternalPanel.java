/*
 * Swing service panel that shows the device's internal frequency reference oscillator status and
 * value, starts an automatic alignment against a 5 or 10 MHz external reference, and saves the
 * current value. clear() requests the status when the mode is serviceable; the reply updates the
 * status label, and only an OPERATIONAL status enables the action controls and triggers a value
 * read that fills the value label and slider. A successful Auto Alignment request opens a modal
 * countdown dialog and schedules one status poll per second for 600 seconds on a shared
 * single-thread scheduler. Each poll reply advances the dialog's progress, and the first FAILED or
 * COMPLETED code ends the run, cancels the remaining polls and rereads the value. Closing the
 * frame cancels the polls, disposes the dialog, disables the controls and restores the default
 * texts.
 */
package css.device.common.crossplatform.component.alignment;

import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentCommandConfiguration;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentOperation;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Task;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import pnm.util.EngineUtilities;

/**
 * setMode must be called before clear() or the state listener runs, because both call
 * mode.isServiceable() without a null check.
 */
public class ReferenceOscillatorInternalPanel extends ServiceInternalPanel
		implements StateResponder {
	
	private static final long serialVersionUID = -1831967863767564261L;

	private static final CssLogger LOG = CssLogger.getCssLogger(ReferenceOscillatorInternalPanel.class);
	
	private static final String LAB_INSTRUCTION =
			"<HTML><BODY><TABLE><TR><TD VALIGN=TOP>1</TD>"
			+ "<TD>The Device should be powered on for 7 days to allow the oscillator"
			+ " to stabilize before the oscillator is adjusted.</TD></TR><TR>"
			+ "<TD VALIGN=TOP>2</TD><TD>Using a service monitor with a "
			+ "measurement accuracy of .001 PPM, as provided by a rubidium reference,"
			+ "</TD></TR><TR><TD VALIGN=TOP> </TD><TD>monitor the selected "
			+ "station\u2019s transmit output frequency."
			+ "</TD></TR><TR><TD VALIGN=TOP>3</TD><TD>When the target "
			+ "frequency has been reached, save the Reference Oscillator "
			+ "setting to the device by clicking the Save button."
			+ "</TD><TR><TR><TD VALIGN=TOP></TD></TR></TABLE></BODY></HTML>";
	 
	private static final String INTERNAL_FREQ_REF_OSCILLATOR_STATUS_LABEL = 
			"Internal Frequency Reference Oscillator Status:";
	
	private static final String INTERNAL_FREQ_REF_OSCILLATOR_STATUS_TOOL_TIP = 
			"Current Internal Frequency Reference Oscillator Status.";
	
	private static final String INTERNAL_FREQ_REF_OSCILLATOR_STATUS_DEFAULT_VALUE = "N/A";
	
	private static final String CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_LABEL =
			"Current Internal Frequency Reference Oscillator Value";
	
	private static final String CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_TOOL_TIP =
			"Current Internal Frequency Reference Oscillator Value.";
	
	private static final String CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_DEFAULT_VALUE =
			"N/A";
	
	private static final String TRANSMIT_FREQ_LABEL = 
			"Transmit Frequency (MHz):";
	
	private static final String TRANSMIT_FREQ_TOOL_TIP = 
			"Current Transmit Frequency value.";
			
	private static final String TRANSMIT_FREQ_DEFAULT_VALUE = "N/A";
	
	/**
	 * Shows the description of the last decoded ReferenceOscStatus, or N/A after defaults are
	 * restored.
	 */
	private JLabel internalFreqStatusValue;
	/**
	 * The text of this label and the slider below both mirror the last oscillator value read from
	 * the device.
	 */
	private JLabel currentInternalFreqRefOscillatorValue;
	private JSlider currentInternalFreqRefOscillatorSlider;
	private JComboBox<Frequency> autoAlignmentComboBox;
	private JButton autoAlignmentButton;
	private JButton saveButton;
	/**
	 * The countdown dialog of the current run, or null when none is open; poll callbacks check it
	 * before pushing progress.
	 */
	private AutoAlignmentTimer dialog;
	
	private static final String SAVE_REFERENCE_OSCILATOR_VALUE_ERROR_MESSAGE =
			"Unable to save Reference Oscillator value.";
	
	private static final String SAVE_BUTTON_LABEL = "Save";
	
	private static final String SAVE_BUTTON_TOOLTIP =
			"This button will save the current reference oscillator value to the device.";
	
	private static final String SAVE_BUTTON_MESSAGE = 
			"Click the save button to save the set reference oscillator value.";
	
	private static final String AUTO_CALIBRATION_PANEL_LABEL = "Auto Calibration";
	
	private static final String EXT_REF_OSCILLATOR_FREQUENCY = "Ext Ref Oscillator Frequency";
	
	private static final String EXT_REF_OSCILLATOR_FREQUENCY_SUFFIX = "MHz";
	
	private static final String EXT_REF_OSCILLATOR_FREQUENCY_COMBOBOX_TOOLTIP =
			"External frequency reference: 5 MHz or 10 MHz.";
	
	private static final String EXT_REF_OSCILLATOR_FREQUENCY_COMBOBOX_MESSAGE =
			"External frequency reference for automatic alignment procedure.";
	
	private static final String AUTO_ALIGNMENT_BUTTON_LABEL = "Auto Alignment";
	
	private static final String AUTO_ALIGNMENT_BUTTON_TOOLTIP =
			"This button will auto-calculate the reference oscillator value.";
	
	private static final String AUTO_ALIGNMENT_BUTTON_MESSAGE =
			"Click this button to auto-calculate the Reference Oscillator value.";
	
	private static final String CURRENT_INT_FREQ_REF_OSCILLATOR_SLIDER_TOOLTIP =
			"Current Internal Frequency Reference Oscillator Value.";
	
	private DeviceMode mode;
	
	/**
	 * Last decoded status; it starts as NOT_AVAILABLE and keeps its previous value when a status
	 * reply lacks the status field or the request fails.
	 */
	private ReferenceOscStatus status = ReferenceOscStatus.NOT_AVAILABLE;
	
	private static final String INTERNAL_FREQUENCY_REFERENCE_STATUS_NOT_AVAILABLE_INFO = 
			"Internal Frequency Reference Oscillator Status is not available";
	
	/**
	 * Number of poll steps; it is also the progress bar maximum and the countdown start, so with
	 * UNIT in seconds a run lasts 600 s, the ten minutes named in the dialog's timeout text.
	 */
	private static final int MAX_AUTOALIGNMENT_TASK_DELAY = 600; // in UNITs
	private static final TimeUnit UNIT = TimeUnit.SECONDS;
	/**
	 * Holds the futures of the current run so they can be cancelled together; its capacity equals
	 * the 600 tasks one run schedules (599 regular polls plus the final one).
	 */
	private List<ScheduledFuture<?>> scheduledTasks = new ArrayList<ScheduledFuture<?>>(MAX_AUTOALIGNMENT_TASK_DELAY);
	/**
	 * Makes finishAutoAlignmentProcess act at most once per run, even if several replies report a
	 * final code; a new run resets it to false, and volatile makes writes visible to other
	 * threads.
	 */
	private volatile boolean alignmentFinished = false;
	/**
	 * Static, so one scheduler is created lazily and shared by every instance and every run;
	 * because it has a single thread, scheduled polls run one at a time in delay order.
	 */
	private static ScheduledExecutorService pool = null;

	/**
	 * Column 1 holds the right-aligned captions and column 2 the values; rows 0 to 6 hold content,
	 * and row 7 carries rigid areas that fix the column widths at 10, 300, 300 and 10 pixels and
	 * take the spare weight.
	 */
	public ReferenceOscillatorInternalPanel(){
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(20, 5, 2, 5);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		add(new JLabel(LAB_INSTRUCTION, JLabel.CENTER), gc);
		gc.weightx = 0;
		gc.weighty = 0;
		gc.gridx = 1;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(new ServicePanel.ComponentWrapper<>(new JLabel(INTERNAL_FREQ_REF_OSCILLATOR_STATUS_LABEL,
				SwingConstants.RIGHT)).setToolTipCode(INTERNAL_FREQ_REF_OSCILLATOR_STATUS_TOOL_TIP).build(), gc);
		gc.gridx = 2;
		internalFreqStatusValue = new JLabel(INTERNAL_FREQ_REF_OSCILLATOR_STATUS_DEFAULT_VALUE,
				JLabel.CENTER);
		add(internalFreqStatusValue, gc);
		gc.insets = new Insets(2, 5, 2, 5);
		gc.gridy = 2;
		gc.gridx = 1;
		add(new ServicePanel.ComponentWrapper<>(new JLabel(TRANSMIT_FREQ_LABEL,
				SwingConstants.RIGHT)).setToolTipCode(TRANSMIT_FREQ_TOOL_TIP).build(), gc);
		gc.gridx = 2;
		add(new JLabel(TRANSMIT_FREQ_DEFAULT_VALUE, JLabel.CENTER), gc);
		gc.insets = new Insets(15, 5, 2, 5);
		gc.gridy = 3;
		gc.gridx = 1;
		add(new ServicePanel.ComponentWrapper<>(new JLabel(CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_LABEL,
				SwingConstants.RIGHT)).setToolTipCode(CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_TOOL_TIP).build(), gc);
		gc.gridx = 2;
		currentInternalFreqRefOscillatorValue = new JLabel(
				CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_DEFAULT_VALUE, JLabel.CENTER);
		add(currentInternalFreqRefOscillatorValue, gc);
		gc.insets = new Insets(2, 5, 2, 5);
		gc.fill = GridBagConstraints.CENTER;
		gc.gridwidth = 2;
		gc.gridy = 4;
		gc.gridx = 1;
		// The slider spans both content columns and is display-only; it is created disabled.
		currentInternalFreqRefOscillatorSlider = createSlider();
		add(currentInternalFreqRefOscillatorSlider, gc);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridy = 5;
		add(createAutoCalibrationPanel(), gc);
		gc.gridy = 6;
		add(createSavePanel(), gc);
		gc.insets = new Insets(2, 5, 20, 5);
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.PAGE_END;
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridy = 7;
		gc.gridx = 0;
		// The outer spacers have weightx 1, so extra horizontal space goes to the margins and the
		// two 300-pixel content columns stay centred.
		add(Box.createRigidArea(new Dimension(10, 1)), gc);
		gc.weightx = 0;
		gc.gridx = 1;
		add(Box.createRigidArea(new Dimension(300, 1)), gc);
		gc.gridx = 2;
		add(Box.createRigidArea(new Dimension(300, 1)), gc);
		gc.weightx = 1;
		gc.gridx = 3;
		add(Box.createRigidArea(new Dimension(10, 1)), gc);
		// This must run after the auto-calibration and save panels are built, because it registers
		// listeners on buttons those helpers create; the controls stay disabled until an
		// OPERATIONAL status arrives.
		addControllers();
		setActionComponentsEnabled(false);
	}

	/**
	 * The Auto Alignment task supplies only a protocol key and a callback, so it sends whatever
	 * commands Task gives by default. On a zero status the callback builds a fresh dialog, resets
	 * the finished flag, schedules the polls and then shows the dialog. The order matters:
	 * setVisible(true) on an application-modal dialog blocks until the dialog is hidden, so polls
	 * scheduled after it would start only once the dialog had closed.
	 */
	private void addControllers() {
		autoAlignmentButton.addActionListener(e -> getSession().send(new Task() {
			@Override
			public CallbackAction getCallbackAction() {
				return (status, commands) -> {
					if (status != 0) {
						ReferenceOscillatorInternalPanel.LOG.warn("Cannot init auto-alignment process");
					} else {
						dialog = new AutoAlignmentTimer(EngineUtilities.getMainApplicationWindow());
						alignmentFinished = false;
						startAutoAlignmentProcess();
						dialog.setVisible(true);
					}
				};
			}

			@Override
			public int getProtocolKey() {
				// The combo box holds only Frequency constants, so the cast holds; for example,
				// selecting "10" sends the 10 MHz set operation key.
				return ((Frequency) autoAlignmentComboBox.getSelectedItem()).getOperationKey();
			}
		}
		));
		
		// Save sends the save operation with no commands of its own; only a non-zero status is
		// reported, through a log entry and an error popup, and success gives no feedback.
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getSession().send(new Task() {
					@Override
					public CallbackAction getCallbackAction() {
						return (status, commands) -> {
							if (status != 0) {
								ReferenceOscillatorInternalPanel.LOG.warn("Cannot save reference oscillator value");
								(new ErrorPopup()).display(SAVE_REFERENCE_OSCILATOR_VALUE_ERROR_MESSAGE);
							}
						};
					}

					@Override
					public int getProtocolKey() {
						return AlignmentOperation.SAC_FREQUENCY_OSCILLATOR_AUTO_ALIGNMENT_SAVE.getKey();
					}
				});
			}
		});
	}

	/**
	 * The Save button sits alone in the middle column, between two 180-pixel spacer columns that
	 * centre it.
	 */
	private Component createSavePanel() {
		JPanel savePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(6, 5, 5, 5);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        saveButton = new ServicePanel.ComponentWrapper<>(new JButton(SAVE_BUTTON_LABEL))
        		.setToolTipCode(SAVE_BUTTON_TOOLTIP)
        		.build();
        // VK_UNDEFINED leaves the button without a keyboard mnemonic.
        saveButton.setMnemonic(KeyEvent.VK_UNDEFINED);
        savePanel.add(saveButton, gc);
		
        gc.insets = new Insets(5, 5, 5, 5);
		gc.anchor = GridBagConstraints.PAGE_END;
		gc.gridy = 1;
		gc.gridx = 0;
		savePanel.add(Box.createRigidArea(new Dimension(180, 1)), gc);
		gc.gridx = 1;
		savePanel.add(Box.createRigidArea(new Dimension(100, 1)), gc);
		gc.gridx = 2;
		savePanel.add(Box.createRigidArea(new Dimension(180, 1)), gc);
		
		return savePanel;
	}

	/**
	 * Row 0 holds the caption, the frequency combo box, the MHz suffix and the Auto Alignment
	 * button in columns 1 to 4; row 1 holds spacers that fix each column's width.
	 */
	private Component createAutoCalibrationPanel() {
		JPanel autoCalibrationPanel = new JPanel(new GridBagLayout());
		autoCalibrationPanel.setBorder(BorderFactory.createTitledBorder(AUTO_CALIBRATION_PANEL_LABEL));
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(6, 5, 5, 5);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		autoCalibrationPanel.add(new JLabel(EXT_REF_OSCILLATOR_FREQUENCY,
				JLabel.RIGHT), gc);
		gc.gridx = 2;
		// The combo box shows each constant's toString text, "5" or "10", with the MHz suffix
		// label beside it; MHZ_5 is listed first and is therefore selected initially.
		autoAlignmentComboBox = new ServicePanel.ComponentWrapper<JComboBox<Frequency>>
			(new JComboBox<>(Frequency.values()))
			.setToolTipCode(EXT_REF_OSCILLATOR_FREQUENCY_COMBOBOX_TOOLTIP)
			.build();
		autoCalibrationPanel.add(autoAlignmentComboBox, gc);
		gc.gridx = 3;
		autoCalibrationPanel.add(new JLabel(EXT_REF_OSCILLATOR_FREQUENCY_SUFFIX,
				JLabel.LEFT), gc);
		gc.gridx = 4;
		autoAlignmentButton = new ServicePanel.ComponentWrapper<>(new JButton(
				AUTO_ALIGNMENT_BUTTON_LABEL))
			.setToolTipCode(AUTO_ALIGNMENT_BUTTON_TOOLTIP)
			.build();
		autoAlignmentButton.setMnemonic(KeyEvent.VK_UNDEFINED);
		autoCalibrationPanel.add(autoAlignmentButton, gc);
		gc.insets = new Insets(5, 5, 5, 5);
		gc.anchor = GridBagConstraints.PAGE_END;
		gc.gridy = 1;
		gc.gridx = 0;
		autoCalibrationPanel.add(Box.createRigidArea(new Dimension(60, 1)), gc);
		gc.gridx = 1;
		autoCalibrationPanel.add(Box.createRigidArea(new Dimension(150, 1)), gc);
		gc.gridx = 2;
		autoCalibrationPanel.add(Box.createRigidArea(new Dimension(100, 1)), gc);
		gc.gridx = 3;
		autoCalibrationPanel.add(Box.createRigidArea(new Dimension(100, 1)), gc);
		gc.gridx = 4;
		autoCalibrationPanel.add(Box.createRigidArea(new Dimension(100, 1)), gc);
		gc.gridx = 5;
		autoCalibrationPanel.add(Box.createRigidArea(new Dimension(40, 1)), gc);
		return autoCalibrationPanel;
	}

	/**
	 * The range is 0 to 65535, with minor ticks every 1000 and labelled major ticks every 10000,
	 * so labels appear at 0, 10000 and so on up to 60000.
	 */
	private JSlider createSlider() {
		JSlider slider = new JSlider();
		slider.setPaintLabels(true);
		slider.setSnapToTicks(false);
		slider.setMinorTickSpacing(1000);
		slider.setMinimum(0);
		slider.setMajorTickSpacing(10000);
		slider.setMaximum(65535);
		slider.setPreferredSize(new Dimension(500, 43));
		slider.setMinimumSize(new Dimension(500, 43));
		slider.setPaintTrack(true);
		slider.setValue(0);
		slider.setPaintTicks(true);
		slider.setToolTipText(CURRENT_INT_FREQ_REF_OSCILLATOR_SLIDER_TOOLTIP);
		slider.setEnabled(false);
		return slider;
	}
	
	/**
	 * Nothing is sent when the mode is not serviceable. On a failed request the status field is
	 * left unchanged. Otherwise the decoded code replaces the status, and the label is refreshed
	 * from whichever status is current. For example, code 2 gives WARMING_UP and the text "WARMING
	 * UP" with no value read, while an unmapped code such as 7 gives NOT_AVAILABLE, the text "NOT
	 * PRESENT" and an info popup if the panel is showing.
	 */
	@Override
	public void clear() {
		if (mode.isServiceable()) {
			getSession().send(new Task() {
				@Override
				public CallbackAction getCallbackAction() {
					return (status, commands) -> {
						if (status != 0) {
							LOG.warn("Cannot get current frequency reference oscillator status");
							(new ErrorPopup()).display(-400000);
						} else {
							Integer oscStatus = AlignmentCommandConfiguration
									.SAC_REFERENCE_OSCILLATOR_STATUS.findValue(commands);
							if (oscStatus != null) {
								ReferenceOscillatorInternalPanel.this.status = ReferenceOscStatus
										.findByCode(oscStatus);
							}
							ReferenceOscillatorInternalPanel.this.status.updateOnPanel(ReferenceOscillatorInternalPanel.this);
							// Only an OPERATIONAL status triggers the value read, after
							// updateOnPanel has already enabled the controls.
							if (ReferenceOscillatorInternalPanel.this.status == ReferenceOscStatus.OPERATIONAL) {
								recognizeFrequencyOscillatorValue();
							}
						}
					};
				}

				@Override
				public int getProtocolKey() {
					return AlignmentOperation.SAC_REFERENCE_OSCILLATOR_STATUS_GET.getKey();
				}

				@Override
				public List<Command<?>> getCommands() {
					List<Command<?>> commands = new ArrayList<>();
					// The status command is generated with a null argument, so the request carries
					// only the field to be read back.
					commands.add(AlignmentCommandConfiguration
							.SAC_REFERENCE_OSCILLATOR_STATUS.generate(null));
					return commands;
				}
			});
		
		}
	}

	/**
	 * This panel takes nothing from real-time data; all of its values come from explicit requests.
	 */
	@Override
	public void decode(FspRealTimeDataObject object) {}

	/**
	 * A new set is built on each call, pairing each of the three action components with its status
	 * bar message.
	 */
	@Override
	public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
		Set<ServicePanel.StatusBarComponent> components = new HashSet<>();
		components.add(
				new ServicePanel.StatusBarComponent(autoAlignmentComboBox, EXT_REF_OSCILLATOR_FREQUENCY_COMBOBOX_MESSAGE));
		components.add(
				new ServicePanel.StatusBarComponent(autoAlignmentButton, AUTO_ALIGNMENT_BUTTON_MESSAGE));
		components.add(
				new ServicePanel.StatusBarComponent(saveButton, SAVE_BUTTON_MESSAGE));
		return components;
	}

	@Override
	public FrameClosingListener getFrameClosingListener() {
		// Polls are cancelled first so that pending ones never send, and the dialog is nulled so
		// that any reply still arriving skips pushProgress. The status field is not reset, so the
		// state listener's check still sees the last decoded status.
		return () -> {
			cancelScheduledTasks();
			if (dialog != null) {
				dialog.setVisible(false);
				dialog.dispose();
				dialog = null;
			}
			setActionComponentsEnabled(false);
			setDefaultValues();
		};
	}

	/**
	 * Called after an OPERATIONAL status and after each finished alignment run. A reply containing
	 * the value sets the label to its raw text and moves the slider; for example, 32768 shows
	 * "32768" and places the knob near the middle. The slider's model clamps values outside 0 to
	 * 65535, while the label shows them unchanged. A reply without the field changes nothing.
	 */
	private void recognizeFrequencyOscillatorValue() {
		getSession().send(new Task() {
			@Override
			public CallbackAction getCallbackAction() {
				return (status, commands) -> {
					if (status != 0) {
						LOG.warn("Cannot get current frequency reference oscillator value");
						(new ErrorPopup()).display(-400001);
					} else {
						Integer oscValue = AlignmentCommandConfiguration
								.SAC_FREQUENCY_OSCILLATOR_VALUE.findValue(commands);
						if (oscValue != null) {
							currentInternalFreqRefOscillatorValue
									.setText(oscValue.toString());
							currentInternalFreqRefOscillatorSlider
									.setValue(oscValue.intValue());
						}
					}
				};
			}

			@Override
			public int getProtocolKey() {
				return AlignmentOperation.SAC_FREQUENCY_OSCILLATOR_VALUE_GET.getKey();
			}

			@Override
			public List<Command<?>> getCommands() {
				List<Command<?>> commands = new ArrayList<>();
				commands.add(AlignmentCommandConfiguration
						.SAC_FREQUENCY_OSCILLATOR_VALUE.generate(null));
				return commands;
			}
		});
	}
	
	/**
	 * The three action components are always enabled or disabled together; the slider is not
	 * included and stays disabled.
	 */
	private void setActionComponentsEnabled(boolean enabled) {
		autoAlignmentButton.setEnabled(enabled);
		autoAlignmentComboBox.setEnabled(enabled);
		saveButton.setEnabled(enabled);
	}
	
	/**
	 * Restores the texts and selections the panel shows before any device data arrives: the combo
	 * goes back to 5 MHz, the slider to 0 and both labels to N/A.
	 */
	private void setDefaultValues() {
		autoAlignmentComboBox.setSelectedItem(Frequency.MHZ_5);
		currentInternalFreqRefOscillatorSlider.setValue(0);
		currentInternalFreqRefOscillatorValue.setText(
				CURRENT_INTERNAL_FREQ_REF_OSCILLATOR_VALUE_DEFAULT_VALUE);
		internalFreqStatusValue.setText(
				INTERNAL_FREQ_REF_OSCILLATOR_STATUS_DEFAULT_VALUE);
	}

	@Override
	public void setMode(DeviceMode mode) {
		this.mode = mode;
	}

	@Override
	public StateChangeListener getStateChangeListener() {
		// On selection, the user is told the status is unavailable only while the last decoded
		// status is NOT_AVAILABLE, either initially or after a reply, and the mode is serviceable;
		// no new request is sent here.
		return state -> {
			if (state == StateChangeListener.State.SELECTED
					&& status == ReferenceOscStatus.NOT_AVAILABLE
					&& mode.isServiceable()) {
				new InfoPopup().display(
						INTERNAL_FREQUENCY_REFERENCE_STATUS_NOT_AVAILABLE_INFO);
			}
		};
	}
	
	/**
	 * Schedules regular polls at 1 to 599 seconds and a final poll at 600 seconds, all added to
	 * scheduledTasks. Every reply pushes progress whatever its status, so the bar is full only if
	 * all 600 polls got an answer. For a regular poll, an IN_PROGRES code, an unknown code or a
	 * missing code does nothing, and a failed request is only logged.
	 */
	private void startAutoAlignmentProcess() {
		// This local variable shadows the static field and holds the lazily created scheduler.
		ScheduledExecutorService pool = getExecutorPool();
		for (int i = 1; i < MAX_AUTOALIGNMENT_TASK_DELAY; ++i) {
			scheduledTasks.add(
					pool.schedule(() -> getSession().send(new AutoAlignmentStatusTask() {
						@Override
						public CallbackAction getCallbackAction() {
							return new CallbackAction() {
								@Override
								public void actionPerformed(int status,	List<Command<?>> commands) {
									if (ReferenceOscillatorInternalPanel.this.dialog != null) {
										ReferenceOscillatorInternalPanel.this.dialog.pushProgress();
									}
									if (status != 0) {
										LOG.warn("Cannot get auto-alignment status");
									} else {
										Byte statusCode = AlignmentCommandConfiguration
												.AUTO_ALIGNMENT_STATUS.findValue(commands);
										AutoAlignmentStatus.findByCode(statusCode)
												.realizeAction(ReferenceOscillatorInternalPanel.this);
									}
								}
							};
						}
					}), i, UNIT));
		}
		// The final poll decides the timeout case. The local status starts as IN_PROGRES, so a
		// failed request is treated like a still-running alignment.
		scheduledTasks.add(pool.schedule(() -> getSession().send(
				new AutoAlignmentStatusTask() {
			@Override
			public CallbackAction getCallbackAction() {
				return (status, commands) -> {
					if (ReferenceOscillatorInternalPanel.this.dialog != null) {
						// Progress is pushed before any finish call, so when all replies have
						// arrived the bar is already at 600 and finish chooses the timeout text
						// instead of the generic error text.
						ReferenceOscillatorInternalPanel.this.dialog.pushProgress();
					}
					AutoAlignmentStatus autoAlignmentStatus = AutoAlignmentStatus.IN_PROGRES;
					if (status != 0) {
						LOG.error("Cannot get auto-alignment status");
					} else {
						Byte statusCode = AlignmentCommandConfiguration
								.AUTO_ALIGNMENT_STATUS.findValue(commands);
						autoAlignmentStatus = AutoAlignmentStatus.findByCode(statusCode);
						autoAlignmentStatus.realizeAction(ReferenceOscillatorInternalPanel.this);
					}
					// An unknown or missing code also maps to IN_PROGRES, so it ends the run as a
					// timeout. A FAILED or COMPLETED reply has already finished the run through
					// realizeAction and skips this branch.
					if (autoAlignmentStatus == AutoAlignmentStatus.IN_PROGRES) {
						LOG.error("Auto-alignment status is still in progress or different error occurred. Operation is finished because of timeout");
						finishAutoAlignmentProcess(false);
					}
				};
			}
		}), MAX_AUTOALIGNMENT_TASK_DELAY, UNIT));
	}

	/**
	 * Only the first call per run has an effect. It cancels the remaining polls, rereads the
	 * oscillator value so the panel shows the result, and updates the dialog if it is still open.
	 */
	private void finishAutoAlignmentProcess(boolean success) {
		if (!alignmentFinished) {
			alignmentFinished = true;
			cancelScheduledTasks();
			recognizeFrequencyOscillatorValue();
			if (dialog != null) {
				dialog.finish(success);
			}
		}
	}

	/**
	 * cancel(false) lets a poll that is already running complete, and it returns false for tasks
	 * that have already run. For example, a COMPLETED reply to the 120th poll, if later polls have
	 * not started, leaves 480 counted as cancelled and 120 as finished. The list is cleared so the
	 * next run starts empty.
	 */
	private void cancelScheduledTasks() {
		int cancelledTasks = 0;
		int notCancelledTasks = 0;
		for (ScheduledFuture<?> task:scheduledTasks) {
			if (task.cancel(false)) {
				++cancelledTasks;
			} else {
				++notCancelledTasks;
			}
		}
		LOG.debug("" + cancelledTasks + " auto-alignment status task" + (cancelledTasks == 1 ? " has" : "s have")
					+ " been cancelled. " + notCancelledTasks + " task" + (notCancelledTasks == 1 ? " was" : "s were") + " finished.");
		scheduledTasks.clear();
	}

	/**
	 * The executor is created on the first run and then reused by every later run and instance.
	 */
	private ScheduledExecutorService getExecutorPool() {
		if (pool == null) {
			pool = Executors.newScheduledThreadPool(1);
		}
		return pool;
	}

	/**
	 * Application-modal countdown dialog for one alignment run. Its progress bar goes from 0 to
	 * 600 in one step per poll reply, and its text shows the remaining seconds. OK becomes enabled
	 * only through finish or an abort reply, and that state decides whether closing the window
	 * simply closes it or first asks to abort.
	 */
	private class AutoAlignmentTimer extends JDialog {
		private static final long serialVersionUID = 1740406365918356700L;
		/**
		 * Both icons come from the current look and feel; the information icon is shown first and
		 * replaced with the error icon only by a failed finish.
		 */
		private Icon errorIcon = UIManager.getIcon("OptionPane.errorIcon");
		private Icon infoIcon = UIManager.getIcon("OptionPane.informationIcon");
		private static final String ONGOING_LABEL = "<html><div align='center'>Auto alignment in progress. Please wait...<br> </div></html>";
		private static final String TIMEOUT_LABEL = "<html><div align='center'>Auto alignment did not complete within the 10 minutes<br>timeout window.</div></html>";
		private static final String ERROR_LABEL = "<html><div align='center'>Auto alignment did not complete successfully.<br></div></html>";
		private static final String SUCCESS_LABEL = "<html><div align='center'>Auto alignment completed successfully<br></div></html>";
		private static final String ABORT_CONFIRMATION_MESSAGE = "Do you really want to abort the auto alignment process?";
		/**
		 * Equal to the poll count, so the bar fills exactly when every poll has replied.
		 */
		private static final int MAX_STEP_COUNT = MAX_AUTOALIGNMENT_TASK_DELAY;
		JProgressBar progressBar;
		JLabel iconLabel;
		JLabel messageLabel;
		JButton okButton = new JButton("OK");
		JButton abortButton = new JButton("Abort");

		/**
		 * createView must run first because it creates the progress bar and labels used by the
		 * next calls; the initial text is "600 s". DO_NOTHING_ON_CLOSE hands the close button to
		 * the window listener, and pack runs before centring on the panel so the dialog's final
		 * size is known.
		 */
		public AutoAlignmentTimer(Frame owner) {
			super(owner, Dialog.ModalityType.APPLICATION_MODAL);
			createView(getRootPane());
			okButton.setEnabled(false);
			progressBar.setString(calculateRemainingTime(0));
			setResizable(false);
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			pack();
			setLocationRelativeTo(ReferenceOscillatorInternalPanel.this);
			addControllers();
		}

		/**
		 * The close button and Abort share the abort path, which needs a Yes answer. An abort is
		 * sent only while the bar is not yet full; once it is full, the final poll has already
		 * replied.
		 */
		private void addControllers() {
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					if (okButton.isEnabled()) {
						close();
					} else if (confirmAbort()) {
						if (progressBar.getValue() < MAX_STEP_COUNT) {
							abortProcess();
						}
					}
				}
			});
			okButton.addActionListener(e -> close());
			abortButton.addActionListener(e -> {
				if (confirmAbort()) {
					if (progressBar.getValue() < MAX_STEP_COUNT) {
						abortProcess();
					}
				}
			});
		}

		private boolean confirmAbort() {
			return JOptionPane.showConfirmDialog(AutoAlignmentTimer.this,
					ABORT_CONFIRMATION_MESSAGE, "",
					JOptionPane.YES_NO_OPTION
					) == JOptionPane.YES_OPTION;
		}

		/**
		 * Abort is disabled first so the command cannot be sent twice, and the remaining polls are
		 * cancelled before the request goes out. Whatever the reply status, OK is enabled; if the
		 * bar was not full, the timeout text is shown and the bar is filled. Unlike finish, this
		 * keeps the information icon.
		 */
		private void abortProcess() {
			abortButton.setEnabled(false);
			cancelScheduledTasks();
			getSession().send(new Task() {
				@Override
				public CallbackAction getCallbackAction() {
					return (status, commands) -> {
						if (status != 0) {
							LOG.error("Cannot send auto-alignment abort command");
						}
						okButton.setEnabled(true);
						if (progressBar.getValue() < MAX_STEP_COUNT) {
							messageLabel.setText(TIMEOUT_LABEL);
							progressBar.setString(calculateRemainingTime(MAX_STEP_COUNT));
							progressBar.setValue(MAX_STEP_COUNT);
						}
					};
				}

				@Override
				public int getProtocolKey() {
					return AlignmentOperation.AUTO_ALIGNMENT_STATUS_ABORT.getKey();
				}
			});
		}

		/**
		 * Clearing the outer reference makes later poll replies skip pushProgress and lets the
		 * next run create a new dialog.
		 */
		private void close() {
			setVisible(false);
			ReferenceOscillatorInternalPanel.this.dialog = null;
			this.dispose();
		}

		/**
		 * Column 1 holds the icon and row 0 columns 2 to 4 the message; row 1 holds the progress
		 * bar, fixed at 330 by 20 pixels, across columns 1 to 4; row 2 holds OK in column 2 and
		 * Abort in column 3; row 4 holds spacers that fix column widths and take spare space at
		 * the edges.
		 */
		private JRootPane createView(final JRootPane rootPane) {
			Container contentPane = rootPane.getContentPane();
			contentPane.setLayout(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints();
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(20, 5, 2, 5);
			gc.gridx = 1;
			gc.gridy = 0;
			gc.gridwidth = 1;
			gc.gridheight = 1;
			iconLabel = new JLabel(infoIcon, JLabel.RIGHT);
			contentPane.add(iconLabel, gc);
			gc.insets = new Insets(2, 5, 2, 5);
			gc.gridx = 2;
			gc.gridwidth = 3;
			messageLabel = new JLabel(ONGOING_LABEL,
					JLabel.CENTER);
			contentPane.add(messageLabel, gc);
			progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, MAX_STEP_COUNT);
			progressBar.setStringPainted(true);
			Dimension preferredSize = new Dimension(330, 20);
			progressBar.setPreferredSize(preferredSize);
			progressBar.setMinimumSize(preferredSize);
			progressBar.setMaximumSize(preferredSize);
			gc.gridx = 1;
			gc.gridy = 1;
			gc.gridwidth = 4;
			contentPane.add(progressBar, gc);
			gc.gridx = 2;
			gc.gridy = 2;
			gc.gridwidth = 1;
			contentPane.add(okButton, gc);
			gc.gridx = 3;
			contentPane.add(abortButton, gc);
			gc.insets = new Insets(2, 5, 20, 5);
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.PAGE_END;
			gc.gridwidth = 1;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridy = 4;
			gc.gridx = 0;
			contentPane.add(Box.createRigidArea(new Dimension(20, 1)), gc);
			gc.weightx = 0;
			gc.gridx = 1;
			contentPane.add(Box.createRigidArea(new Dimension(50, 1)), gc);
			gc.gridx = 2;
			contentPane.add(Box.createRigidArea(new Dimension(100, 1)), gc);
			gc.gridx = 3;
			contentPane.add(Box.createRigidArea(new Dimension(100, 1)), gc);
			gc.gridx = 4;
			contentPane.add(Box.createRigidArea(new Dimension(50, 1)), gc);
			gc.weightx = 1;
			gc.gridx = 5;
			contentPane.add(Box.createRigidArea(new Dimension(20, 1)), gc);
			return rootPane;
		}

		/**
		 * Adds one step per reply, so the countdown text counts replies rather than wall-clock
		 * seconds; for example, a value of 41 becomes 42 with the text "558 s".
		 */
		void pushProgress() {
			int newValue = progressBar.getValue();
			progressBar.setString(calculateRemainingTime(++newValue));
			progressBar.setValue(newValue);
		}

		/**
		 * A success keeps the information icon. A failure shows the error icon, with the timeout
		 * text if the bar is already full because every poll replied, and the generic error text
		 * otherwise. In both cases the bar is filled to "0 s", OK is enabled and Abort is
		 * disabled.
		 */
		void finish(boolean success) {
			if (success) {
				messageLabel.setText(SUCCESS_LABEL);
			} else {
				iconLabel.setIcon(errorIcon);
				if (progressBar.getValue() == MAX_STEP_COUNT) {
					messageLabel.setText(TIMEOUT_LABEL);
				} else {
					messageLabel.setText(ERROR_LABEL);
				}
			}
			progressBar.setString(calculateRemainingTime(MAX_STEP_COUNT));
			progressBar.setValue(MAX_STEP_COUNT);
			okButton.setEnabled(true);
			abortButton.setEnabled(false);
		}

		/**
		 * Subtracts the elapsed steps from 600 and shows "0" for negative results; for example, 0
		 * gives "600 s", 600 gives "0 s" and 601 gives "0 s".
		 */
		private String calculateRemainingTime(int elapsedTime) {
			int value = 0;
			return "" + ((value = MAX_STEP_COUNT - elapsedTime) >= 0 ? value : "0")
					+ " s";
		}
	}
	
	/**
	 * Each constant pairs the text shown in the combo box with the operation key that starts
	 * alignment for that reference; MHZ_5 is also the value that setDefaultValues restores.
	 */
	private enum Frequency {
		MHZ_5("5", AlignmentOperation.SAC_FREQUENCY_OSCILLATOR_AUTO_ALIGNMENT_5MGZ_SET.getKey()),
		MHZ_10("10", AlignmentOperation.SAC_FREQUENCY_OSCILLATOR_AUTO_ALIGNMENT_10MGZ_SET.getKey());
		
		private String value;
		private int code;
		
		private Frequency(String value, int code) {
			this.value = value;
			this.code = code;
		}
		
		public int getOperationKey() {
			return this.code;
		}
		
		@Override
		public String toString() {
			return value;
		}
		
	}
	
	/**
	 * Maps the device's status code to the label text; OPERATIONAL also enables the action
	 * controls, and NOT_AVAILABLE also shows an info popup, but only while the panel is on screen.
	 */
	private enum ReferenceOscStatus {
		FAILED(0, "FAILED"),
		OPERATIONAL(1, "OPERATIONAL") {
			@Override
			void updateOnPanel(ReferenceOscillatorInternalPanel panel) {
				super.updateOnPanel(panel);
				panel.setActionComponentsEnabled(true);
			};
		},
		WARMING_UP(2, "WARMING UP"),
		NOT_AVAILABLE(15, "NOT PRESENT") {
			@Override
			void updateOnPanel(ReferenceOscillatorInternalPanel panel) {
				super.updateOnPanel(panel);
				if (panel.isShowing()) {
					new InfoPopup().display(INTERNAL_FREQUENCY_REFERENCE_STATUS_NOT_AVAILABLE_INFO);
				}
			};
		};
		
		int value;
		String description;
		
		private ReferenceOscStatus(int value, String description) {
			this.value = value;
			this.description = description;
		}
		
		/**
		 * Unmapped codes fall back to NOT_AVAILABLE; for example, 1 gives OPERATIONAL, while 3
		 * gives NOT_AVAILABLE and its "NOT PRESENT" text.
		 */
		static ReferenceOscStatus findByCode(Integer value) {
			ReferenceOscStatus status = valueToEnum.get(value);
			return status == null ? NOT_AVAILABLE : status;
		}
		
		private static final Map<Integer, ReferenceOscStatus> valueToEnum =
				new HashMap<>();
		
		static {
			// Constants are built before this block runs, so values() is complete here and each
			// code maps to its single constant.
			for (ReferenceOscStatus status:values()) {
				valueToEnum.put(status.value, status);
			}
		}
		
		/**
		 * The overriding constants call this first, so the label text is always set before any
		 * extra action.
		 */
		void updateOnPanel(ReferenceOscillatorInternalPanel panel) {
			panel.internalFreqStatusValue.setText(description);
		}
	}
	
	/**
	 * Status codes from an alignment poll: only FAILED and COMPLETED end the run, with failure and
	 * success respectively, while IN_PROGRES keeps waiting through the default no-op.
	 */
	private enum AutoAlignmentStatus {
		IN_PROGRES((byte) 0),
		FAILED((byte) 1) {
			@Override
			void realizeAction(ReferenceOscillatorInternalPanel panel) {
				panel.finishAutoAlignmentProcess(false);
			}
		},
		COMPLETED((byte) 2) {
			@Override
			void realizeAction(ReferenceOscillatorInternalPanel panel) {
				panel.finishAutoAlignmentProcess(true);
			}
		};
		
		/**
		 * Boxed to match the Byte keys of the lookup map and the Byte values decoded from replies.
		 */
		Byte code;
		
		private AutoAlignmentStatus(byte code) {
			this.code = code;
		}
		
		void realizeAction(ReferenceOscillatorInternalPanel panel) {
			// no action by default
		}
		
		/**
		 * A null code from a reply without the field, or any unmapped code, returns IN_PROGRES, so
		 * the run continues; for example, 2 gives COMPLETED and finishes the run with success.
		 */
		static AutoAlignmentStatus findByCode(Byte status) {
			AutoAlignmentStatus action = codeToEnum.get(status);
			return (action == null ? IN_PROGRES : action);
		}
		
		private static final Map<Byte, AutoAlignmentStatus> codeToEnum =
				new HashMap<>();
		
		static {
			for (AutoAlignmentStatus status:values()) {
				codeToEnum.put(status.code, status);
			}
		}
	}
	
	/**
	 * Shared request part of every poll: the status-get operation key with one status command,
	 * leaving each subclass to supply only the reply callback.
	 */
	private abstract class AutoAlignmentStatusTask implements Task {

		@Override
		public int getProtocolKey() {
			return AlignmentOperation.AUTO_ALIGNMENT_STATUS_GET.getKey();
		}

		@Override
		public List<Command<?>> getCommands() {
			List<Command<?>> commands = new ArrayList<>();
			commands.add(AlignmentCommandConfiguration
					.AUTO_ALIGNMENT_STATUS.generate(null));
			return commands;
		}
		
	}
}
