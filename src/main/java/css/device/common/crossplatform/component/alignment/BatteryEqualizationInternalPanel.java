/*
 * Swing panel that shows a connected device's battery equalization status and battery type, and
 * lets the user switch equalization on or off. clear() starts a chain of session tasks, each sent
 * from the previous one's callback. The status read leads to a battery type read when the state is
 * recognized. An equalizable battery type then leads to a power supply read, which enables the
 * buttons only for one supply code. The on and off buttons share one grid cell and are swapped in
 * and out of it. A failure note is added above the instructions when the status is unknown or the
 * type read fails, and clearState removes it again.
 */
package css.device.common.crossplatform.component.alignment;

import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Implements StateResponder through getStateChangeListener, which sends the alignment type task
 * whenever the panel is selected.
 */
public class BatteryEqualizationInternalPanel extends ServiceInternalPanel implements StateResponder {

	private static final long serialVersionUID = -7388119622706306901L;

	private static final CssLogger LOG = CssLogger.getCssLogger(BatteryEqualizationInternalPanel.class);
	
	/**
	 * HTML text shown in a JLabel so the table rows wrap as fixed lines; the empty rows act as
	 * blank lines between paragraphs.
	 */
	private static final String BATTERY_INSTRUCTION = "<HTML><BODY><TABLE>"
		+"<TR><TD VALIGN=TOP>When battery equalization is turned ON, the connected device</TD></TR>"
		+"<TR><TD VALIGN=TOP>will equalize the battery for a specific period of time, which</TD></TR>"
		+"<TR><TD VALIGN=TOP>depends on the battery type, and then it will turn equalization OFF.</TD></TR>"
		+"<TR><TD VALIGN=TOP></TD></TR>"
		+"<TR><TD VALIGN=TOP>Once equalization is turned ON, the CSS can be disconnected from</TD></TR>"
		+"<TR><TD VALIGN=TOP>the device.</TD></TR>"
		+"<TR><TD VALIGN=TOP></TD></TR>"
		+"<TR><TD VALIGN=TOP>The user is also given the ability to turn OFF equalization before</TD></TR>"
		+"<TR><TD VALIGN=TOP>equalization has been completed for a particular type of battery.</TD></TR>"
		+"<TR><TD VALIGN=TOP></TD></TR>"
		+"<TR><TD VALIGN=TOP>See on-line help for specific battery equalization times.</TD></TR>"
		+"<TR><TD VALIGN=TOP></TD></TR>"
		+"<TR><TD VALIGN=TOP></TD></TR>"
		+"<TR><TD VALIGN=TOP></TD></TR>"
		+"</TABLE></BODY></HTML>";
	
	private static final String BATTERY_TYPE_LABEL = "Battery Type: ";
	private static final String EQALIZATION_STATUS_LABEL = "Equalization is ";
	/**
	 * Taken from the enums so the reset text in clearState matches BatteryType.NA ("N/A") and
	 * BatteryEqualizationState.UNKNOWN ("Unknown").
	 */
	private static final String BATTERY_TYPE_DEFAULT_VALUE = BatteryType.NA.getDescription();
	private static final String EQALIZATION_STATUS_DEFAULT_VALUE = BatteryEqualizationState.UNKNOWN.getDescription();
	private static final String TURN_ON_BUTTON_LABEL = "Turn Equalization On";
	private static final String TURN_OFF_BUTTON_LABEL = "Turn Equalization Off";
	private static final String TURN_ON_OFF_BUTTON_TOOL_TIP = "Turn the Battery Equalizer ON or OFF";

	private JLabel batteryTypeValue;
	private JLabel equalizationStatusValue;
	private JButton turnOffButton;
	private JButton turnOnButton;
	private JTextArea failureNote;
	/**
	 * The single cell (column 2, row 4) used by whichever of the two buttons is currently shown;
	 * every swap re-adds a button with these constraints.
	 */
	private GridBagConstraints turnOnOffButtonGrid;
	/**
	 * Cell for the failure note: column 1, row 0, spanning three columns, above the instruction
	 * text.
	 */
	private GridBagConstraints failureNoteGrig;

	/**
	 * Key passed to ErrorPopup.display when an on or off request returns a non-zero result.
	 */
	private static final String BATTERY_EQUALIZATION_ERROR = "battery_equalization_failed";
	private static final String FAILURE_NOTE = "Unable to Get Initialization Values\n"
			+"Performing This Alignment Will Not Be Permitted";
	
	private static final String TURN_EQUALIZATION_BUTTON_MESSAGE = "Click to turn Equalization ON or OFF";
	
	/**
	 * The only power supply code for which the on and off buttons are enabled.
	 */
	private static final int AC_48VDC_BATTERY_CHARGER = 11;

	public BatteryEqualizationInternalPanel() {
		
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(20, 5, 2, 5);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		
		// Cloned before gridy is changed, so the failure note keeps row 0 while the rest of the
		// layout moves down.
		failureNoteGrig = (GridBagConstraints) gridBagConstraints.clone();
		/* 1 - create failureNote, it is not shown by default */
		failureNote = createFailureNoteComponent();
		
		
		gridBagConstraints.gridy = 1;
		add(new JLabel(BATTERY_INSTRUCTION), gridBagConstraints);
		gridBagConstraints.insets = new Insets(10, 5, 2, 5);
		gridBagConstraints.gridy = 2;
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(new JLabel(BATTERY_TYPE_LABEL));
		// Container.add returns the component it added, so the cast keeps a reference to the value
		// label, which later setText calls update.
		batteryTypeValue = (JLabel) panel.add(new JLabel(BATTERY_TYPE_DEFAULT_VALUE));
		add(panel, gridBagConstraints);
		
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		gridBagConstraints.gridy = 3;
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(new JLabel(EQALIZATION_STATUS_LABEL));
		equalizationStatusValue = (JLabel) panel.add(new JLabel(EQALIZATION_STATUS_DEFAULT_VALUE));
		add(panel, gridBagConstraints);
		
		// The button cell is one column wide with horizontal fill, so the button stretches to the
		// width of column 2, and the 20-pixel bottom inset separates it from the spacer row.
		gridBagConstraints.insets = new Insets(2, 5, 20, 5);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridy = 4;
		
		turnOffButton = new JButton(TURN_OFF_BUTTON_LABEL);
		turnOffButton.setToolTipText(TURN_ON_OFF_BUTTON_TOOL_TIP);
		turnOnButton = new JButton(TURN_ON_BUTTON_LABEL);
		turnOnButton.setToolTipText(TURN_ON_OFF_BUTTON_TOOL_TIP);
		// Cloned before the constraints are reused for the spacer row, so later button swaps still
		// use column 2, row 4.
		turnOnOffButtonGrid = (GridBagConstraints) gridBagConstraints.clone();
		
		/* 2 - paint Turn ON button */
		clearState();
		// Listeners are attached only once, here; clearState and the swaps re-add the same button
		// objects, so their listeners stay attached.
		addControllers();

		// Row 5 holds invisible spacers that fix column widths; weighty 1 gives this row all extra
		// height, so rows 0 to 4 stay packed toward the top.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridy = 5;
		
		gridBagConstraints.gridx = 0;
		add (Box.createRigidArea(new Dimension(100,1)), gridBagConstraints);

		gridBagConstraints.gridx = 1;
		add(Box.createHorizontalStrut(110), gridBagConstraints);

		gridBagConstraints.gridx = 2;
		// Column 2 has weight 0 and a 180-pixel minimum, so extra width goes to columns 0, 1, 3
		// and 4, and the button column keeps its size.
		gridBagConstraints.weightx = 0;
		add (Box.createRigidArea(new Dimension(180,1)), gridBagConstraints);
		
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 3;
		add(Box.createHorizontalStrut(110), gridBagConstraints);

		gridBagConstraints.gridx = 4;
		add (Box.createRigidArea(new Dimension(100,1)), gridBagConstraints);

	}

	/**
	 * Each button sends a set task, and only a result of 0 changes the view; any other result is
	 * logged and shown in an error popup, and the current button stays.
	 */
	private void addControllers() {
		turnOnButton.addActionListener((e) -> {

			getSession().send(new Task() {

				@Override
				public CallbackAction getCallbackAction() {
					return (result, commands) -> {
						if (result != 0) {
							LOG.warn("Cannot turn on equalization - error occurred: " + result);
							new ErrorPopup().display(BATTERY_EQUALIZATION_ERROR);
						} else {
							// After a successful switch on, the Off button replaces the On button
							// in the shared cell and the status reads "On".
							swichEqualizationState(turnOffButton, BatteryEqualizationState.ON.getDescription());
						}
					};
				}

				@Override
				public int getProtocolKey() {
					return AlignmentOperation.BATTERY_EQUALIZATION_STATUS_ON_SET.getKey();
				}
				
			});
			
		});
		turnOffButton.addActionListener(e -> {
			getSession().send(new Task() {

				@Override
				public CallbackAction getCallbackAction() {
					return (result, commands) -> {
						if (result != 0) {
							LOG.warn("Cannot turn on equalization - error occurred: " + result);
							new ErrorPopup().display(BATTERY_EQUALIZATION_ERROR);
						} else {
							// After a successful switch off, the On button returns to the shared
							// cell and the status reads "Off".
							swichEqualizationState(turnOnButton, BatteryEqualizationState.OFF.getDescription());
						}
					};
				}

				@Override
				public int getProtocolKey() {
					return AlignmentOperation.BATTERY_EQUALIZATION_STATUS_OFF_SET.getKey();
				}
				
			});
		});
	}

	private JTextArea createFailureNoteComponent() {
		JTextArea failureNote = new JTextArea();
		failureNote.setEditable(false);
		failureNote.setEnabled(false);
		failureNote.setText(FAILURE_NOTE);
		failureNote.setFont(new Font("Arial", Font.BOLD, 12));
		failureNote.setBackground(getBackground());
		failureNote.setDisabledTextColor(new Color(128,0,64));
		return failureNote;
	}

	/**
	 * Device mode has no effect on this panel.
	 */
	@Override
	public void setMode(DeviceMode deviceMode) {
		// none
	}

	/**
	 * Starts the read chain: status, then battery type, then power supply type. Each later request
	 * is sent from the previous callback, so they run in that order. The buttons are not disabled
	 * here, so they keep any enabled state set by an earlier chain.
	 */
	@Override
	public void clear() {

		/*
		 * send requests: read status (then battery type), send alignment type
		 * */
		getSession().send(new Task() {

			@Override
			public CallbackAction getCallbackAction() {
				return (result, commands) -> {
					if (result != 0) {
						LOG.warn("Cannot get current battery equalization status");
						// A failed status read shows the failure note and "Unknown" without
						// changing which button is shown.
						BatteryEqualizationState.UNKNOWN.updateView(BatteryEqualizationInternalPanel.this);
					} else {
						boolean statusSet = false;
						BatteryEqualizationState state = null;
						// The loop stops at the first command carrying the status name; any later
						// one is ignored.
						for (Iterator<Command<?>> cmdIter = commands.iterator(); !statusSet && cmdIter.hasNext();) {
							Command<?> cmd = cmdIter.next();
							LOG.debug("Command: " + cmd);
							if (AlignmentCommandConfiguration.BATTERY_EQALIZATION_STATUS.getName().equals(cmd.getName())) {
								@SuppressWarnings("unchecked")
								Command<Integer> statusCommand = (Command<Integer>) cmd;
								statusSet = true;
								// Codes missing from the table map to UNKNOWN; for example a code
								// of 7 gives UNKNOWN, which adds the failure note and stops the
								// chain below.
								state = BatteryEqualizationState.findByCode(statusCommand.getValue());
								// ON shows the Off button; OFF, COMPLETED, ABORTED and FAILED use
								// the default view that shows the On button.
								state.updateView(BatteryEqualizationInternalPanel.this);
								LOG.debug("Has been recognized state: " + state);
							}
						}
						// battery type is read only for a recognized state
						if (state != null && !BatteryEqualizationState.UNKNOWN.equals(state)) {
							recognizeBatteryType();
						}
					}
				};
			}

			@Override
			public int getProtocolKey() {
				return AlignmentOperation.BATTERY_EQUALIZATION_STATUS_GET.getKey();
			}

			@Override
			public List<Command<?>> getCommands() {
				List<Command<?>> commands = new ArrayList<Command<?>>();
				commands.add(AlignmentCommandConfiguration.BATTERY_EQALIZATION_STATUS.generate(null));
				return commands;
			}
		});

		// Sent only while the panel is on screen; otherwise the state listener sends it when the
		// panel is selected. The status read above is sent either way.
		if (this.isShowing()) {
			getSession().send(getBatteryEqualizationTypeSendTask());
		}
	}

	@Override
	public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
		// Both buttons share one status bar message because only one of them is visible at a time.
		Set<ServicePanel.StatusBarComponent> statusBarComponents = new HashSet<ServicePanel.StatusBarComponent>();
		statusBarComponents.add(new ServicePanel.StatusBarComponent(turnOnButton, TURN_EQUALIZATION_BUTTON_MESSAGE));
		statusBarComponents.add(new ServicePanel.StatusBarComponent(turnOffButton, TURN_EQUALIZATION_BUTTON_MESSAGE));
		return statusBarComponents;
	}

	@Override
	public FrameClosingListener getFrameClosingListener() {
		// Closing the frame resets the view and disables both buttons.
		return this::clearState;
	}

	@Override
	public StateChangeListener getStateChangeListener() {
		return state -> {
			// Only the SELECTED state triggers a request; all other states are ignored.
			if (StateChangeListener.State.SELECTED.equals(state)) {
				getSession().send(getBatteryEqualizationTypeSendTask());
			}
		};
	}

	/**
	 * Real-time data is not used by this panel.
	 */
	@Override
	public void decode(FspRealTimeDataObject dataObject) {
		// none
	}
	
	/**
	 * Builds a new task on each call; it has no command list of its own, and a failure is only
	 * logged, so the view does not change.
	 */
	private Task getBatteryEqualizationTypeSendTask () {
		return new Task() {

			@Override
			public int getProtocolKey() {
				return AlignmentOperation.BATTERY_EQUALIZATION_ALIGNMENT_TYPE_SET.getKey();
			}

			@Override
			public CallbackAction getCallbackAction() {
				return (result, commands) -> {
					if (result != 0) {
						LOG.error("Cannot send Battery Equalization type command.");
					}
				};
			}
		};
	}
	
	/**
	 * Disables both buttons, so they stay disabled until a power supply read returns the charger
	 * code. The removes and adds leave exactly the On button in the shared cell and no failure
	 * note.
	 */
	private void clearState () {
		turnOnButton.setEnabled(false);
		turnOffButton.setEnabled(false);
		remove(turnOffButton);
		add(turnOnButton, turnOnOffButtonGrid);
		remove(failureNote);
		revalidate();
		repaint();
		batteryTypeValue.setText(BATTERY_TYPE_DEFAULT_VALUE);
		equalizationStatusValue.setText(EQALIZATION_STATUS_DEFAULT_VALUE);
	}
	
	/**
	 * Reads the battery type. Only a type in the equalized set leads on to the power supply read,
	 * so unsupported or unreadable types leave the buttons as they are.
	 */
	private void recognizeBatteryType () {
		getSession().send(new Task() {

			@Override
			public CallbackAction getCallbackAction() {
				return (result, commands) -> {
					if (result == 0) {
						boolean typeRecognized = false;
						BatteryType type = null;
						Command<?> cmd;
						for (Iterator<Command<?>> cmdIter = commands.iterator(); !typeRecognized && cmdIter.hasNext();) {
							cmd = cmdIter.next();
							LOG.debug("Command: " + cmd);
							if (AlignmentCommandConfiguration.BATTERY_TYPE.getName().equals(cmd.getName())) {
								@SuppressWarnings("unchecked")
								Command<Integer[]> batteryTypeCommand = (Command<Integer[]>) cmd;
								typeRecognized = true;
								// Only the first element of the array value is used; a code with
								// no entry, such as 3, maps to ERROR, which shows the failure note
								// and sets both labels to "Error!".
								type = BatteryType.findByCode(batteryTypeCommand.getValue()[0]);
								type.updateView(BatteryEqualizationInternalPanel.this);
								LOG.debug("Has been recognized type: " + type);
							}
						}
						// power supply type decides whether the Turn Equalization buttons get enabled
						if (type != null && BatteryType.getEqualizedTypes().contains(type)) {
							recognizePowerSupplyType();
						}
					} else {
						LOG.warn("Cannot get current battery type.");
						// A failed type read also overwrites the equalization status text with
						// "Error!" and forces the On button back in place.
						BatteryType.ERROR.updateView(BatteryEqualizationInternalPanel.this);
					}
				};
			}

			@Override
			public int getProtocolKey() {
				return AlignmentOperation.BATTERY_TYPE_GET.getKey();
			}

			@Override
			public List<Command<?>> getCommands() {
				List<Command<?>> commands = new ArrayList<Command<?>>();
				commands.add(AlignmentCommandConfiguration.BATTERY_TYPE.generate(null));
				return commands;
			}
		});
	}
	
	/**
	 * The last request in the chain; it is the only place the buttons get enabled.
	 */
	private void recognizePowerSupplyType () {
		getSession().send(new Task() {

			@Override
			public CallbackAction getCallbackAction() {
				return (result, commands) -> {
					if (result == 0) {
						boolean typeRecognized = false;
						Command<?> cmd;
						for (Iterator<Command<?>> cmdIter = commands.iterator(); !typeRecognized && cmdIter.hasNext();) {
							cmd = cmdIter.next();
							LOG.debug("Command: " + cmd);
							if (AlignmentCommandConfiguration.POWER_SUPPLY_TYPE.getName().equals(cmd.getName())) {
								@SuppressWarnings("unchecked")
								Command<Integer[]> powerSupplyTypeCommand = (Command<Integer[]>) cmd;
								typeRecognized = true;
								// As with the battery type, only the first array element is
								// checked.
								Integer powerSupplyType = powerSupplyTypeCommand.getValue()[0];
								// The Integer is unboxed for the comparison; for example 11
								// enables both buttons, while any other value leaves their enabled
								// state unchanged.
								if (powerSupplyType == AC_48VDC_BATTERY_CHARGER) {
									turnOnButton.setEnabled(true);
									turnOffButton.setEnabled(true);
								}
								LOG.debug("Has been found supply type value: " + powerSupplyType);
							}
						}
					} else {
						LOG.warn("Cannot get current power supply type.");
					}
				};
			}

			@Override
			public int getProtocolKey() {
				return AlignmentOperation.POWER_SUPPLY_TYPE_GET.getKey();
			}

			@Override
			public List<Command<?>> getCommands() {
				List<Command<?>> commands = new ArrayList<Command<?>>();
				commands.add(AlignmentCommandConfiguration.POWER_SUPPLY_TYPE.generate(null));
				return commands;
			}
		});
	}
	
	/**
	 * Removes both buttons before adding one, so the cell never holds two; each button's enabled
	 * state is left as it was.
	 */
	private void swichEqualizationState (JButton buttonToAdd, String equalizationStateDescription) {
		remove(turnOffButton);
		remove(turnOnButton);
		add(buttonToAdd, turnOnOffButtonGrid);
		equalizationStatusValue.setText(equalizationStateDescription);
		revalidate();
		repaint();
	}

	/*
	 *      Inner Support Types
	 * */

	private enum BatteryEqualizationState {

		/**
		 * Adds the failure note and sets the status text, but leaves whichever button is shown in
		 * place.
		 */
		UNKNOWN(-1, "Unknown") {
			@Override
			void updateView(BatteryEqualizationInternalPanel panelInstance) {
				panelInstance.add(panelInstance.failureNote, panelInstance.failureNoteGrig);
				panelInstance.equalizationStatusValue.setText(getDescription());
				panelInstance.revalidate();
				panelInstance.repaint();
			}
		},
		OFF(0, "Off"),
		/**
		 * The only state that shows the Off button; every other known state falls back to the
		 * default view with the On button.
		 */
		ON(1, "On") {
			@Override
			void updateView(BatteryEqualizationInternalPanel panelInstance) {
				panelInstance.remove(panelInstance.turnOnButton);
				panelInstance.add(panelInstance.turnOffButton, panelInstance.turnOnOffButtonGrid);
				panelInstance.equalizationStatusValue.setText(getDescription());
				panelInstance.revalidate();
				panelInstance.repaint();
			}
		},
		COMPLETED(2, "Completed"),
		ABORTED(3, "Aborted"),
		FAILED(4, "Failed");

		private int code;
		private String description;

		/**
		 * Reverse lookup from device code to constant. It is filled in the static block, which
		 * runs after all constants exist, so values() is complete there.
		 */
		private static final Map<Integer, BatteryEqualizationState> valueToEnum = new HashMap<>();

		static {
			for (BatteryEqualizationState possibleState : BatteryEqualizationState.values()) {
				BatteryEqualizationState.valueToEnum.put(possibleState.code, possibleState);
			}
		}

		private BatteryEqualizationState(int code, String description) {
			this.code = code;
			this.description = description;
		}

		String getDescription() {
			return this.description;
		}

		void updateView(BatteryEqualizationInternalPanel panelInstance) {
			panelInstance.remove(panelInstance.turnOffButton);
			panelInstance.add(panelInstance.turnOnButton, panelInstance.turnOnOffButtonGrid);
			panelInstance.equalizationStatusValue.setText(getDescription());
			panelInstance.revalidate();
			panelInstance.repaint();
		}

		/**
		 * A null or unknown code gives UNKNOWN, because HashMap.get returns null for both.
		 */
		static BatteryEqualizationState findByCode(Integer codeValue) {
			BatteryEqualizationState found = BatteryEqualizationState.valueToEnum.get(codeValue);
			return found == null ? BatteryEqualizationState.UNKNOWN : found;
		}
	}

	private enum BatteryType {

		/**
		 * Shows the failure note, forces the On button back into the shared cell, and writes
		 * "Error!" to both the status and the type labels.
		 */
		ERROR(-1, "Error!") {
			@Override
			void updateView(BatteryEqualizationInternalPanel panelInstance) {
				panelInstance.add(panelInstance.failureNote, panelInstance.failureNoteGrig);
				panelInstance.remove(panelInstance.turnOffButton);
				panelInstance.add(panelInstance.turnOnButton, panelInstance.turnOnOffButtonGrid);
				panelInstance.equalizationStatusValue.setText(getDescription());
				panelInstance.batteryTypeValue.setText(getDescription());
				panelInstance.revalidate();
				panelInstance.repaint();
			}
		},
		NA(0, "N/A"),
		NONE_WITH_CHARGER_OFF(1, "None With Charger Off"), 
		/**
		 * Lookup is by code, not by declaration order, so code 23 sitting out of sequence has no
		 * effect; codes 2, 3, 4 and 22 have no entry and map to ERROR.
		 */
		NONE_WITH_CHARGER_ON(23, "None With Charger On"), 
		TYPE_5(5, "C&D TEL SERIES AGM VRLA"), 
		TYPE_6(6, "C&D MPS SERIES Gel VRLA"), 
		TYPE_7(7, "Exide Marathon AGM VRLA"), 
		TYPE_8(8, "Exide PowerFit AGM VRLA"), 
		TYPE_9(9, "Exide Sprinter AGM VRLA"), 
		TYPE_10(10, "Exide DryFit A400 Gel VRLA"), 
		TYPE_11(11, "Exide DryFit A500 Gel VRLA"), 
		TYPE_12(12, "Exide DryFit A600 Gel VRLA"), 
		TYPE_13(13, "Exide DryFit A700 Gel VRLA"), 
		TYPE_14(14, "Exide Classic Flooded Lead-Antimony"), 
		TYPE_15(15, "Exide Classic Flooded Lead-Calcium"), 
		TYPE_16(16, "Other AGM VRLA"), 
		TYPE_17(17, "Other Gel VRLA"), 
		TYPE_18(18, "Other Flooded"), 
		TYPE_19(19, "Saft Ni-Cd"), 
		TYPE_20(20, "Alcad Ni-Cd"), 
		TYPE_21(21, "Other Ni-Cd");

		private static final Map<Integer, BatteryType> valueToEnum = new HashMap<>();
		private static final Set<BatteryType> equalizedTypes;
		
		static {
			// Starts from every constant and removes the four that cannot be equalized, leaving
			// TYPE_5 to TYPE_21.
			equalizedTypes = EnumSet.allOf(BatteryType.class);
			equalizedTypes.remove(ERROR);
			equalizedTypes.remove(NA);
			equalizedTypes.remove(NONE_WITH_CHARGER_OFF);
			equalizedTypes.remove(NONE_WITH_CHARGER_ON);
		}
		
		private int code;
		private String description;

		static {
			for (BatteryType possibleBatteryType : BatteryType.values()) {
				BatteryType.valueToEnum.put(possibleBatteryType.code, possibleBatteryType);
			}
		}

		private BatteryType(int code, String description) {
			this.code = code;
			this.description = description;
		}

		String getDescription() {
			return this.description;
		}

		/**
		 * The default view changes only the type label; the status label and the buttons are left
		 * alone.
		 */
		void updateView(BatteryEqualizationInternalPanel panelInstance) {
			panelInstance.batteryTypeValue.setText(getDescription());
		}

		@Override
		public String toString() {
			// Used in the debug log, for example "TYPE_19[Saft Ni-Cd]".
			return this.name() + "[" + getDescription() + "]";
		}

		/**
		 * A null or unknown code gives ERROR instead of null, so the caller can call updateView
		 * without a null check.
		 */
		static BatteryType findByCode(Integer codeValue) {
			BatteryType found = BatteryType.valueToEnum.get(codeValue);
			return found == null ? BatteryType.ERROR : found;
		}
		
		/**
		 * Returns the set built in the static block, not a copy.
		 */
		static Set<BatteryType> getEqualizedTypes () {
			return equalizedTypes;
		}
	}

	
}
