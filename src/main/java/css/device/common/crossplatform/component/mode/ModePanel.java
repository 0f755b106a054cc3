/*
 * Abstract service panel that switches a station between normal and service mode and hosts child
 * panels that react to that mode. clear() disables both mode buttons and starts two-way
 * communication with a chain of tasks: the subclass start task, a device mode query, then the
 * subclass additional task, each sent from the previous task's callback. The mode reply picks
 * which button is shown, sets the note, pushes the mode to every registered responder, clears
 * every registered panel, and closes the screen if the mode cannot be read or is not operable.
 * Real-time data arriving during the session is decoded by each registered panel. Closing the
 * frame runs the children's closing listeners, restores the note and ends the session.
 */
package css.device.common.crossplatform.component.mode;

import css.core.util.CssLogger;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;
import css.device.common.crossplatform.component.alignment.StateChangeListener;
import css.device.common.crossplatform.component.alignment.StateResponder;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.crossplatform.component.mode.fsp.ModeOperation;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.ScreenManager;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Operation;
import css.device.common.service.session.SessionException;
import css.device.common.service.session.Task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class ModePanel extends ServicePanel {
	
	private static final long serialVersionUID = -6501656620300682884L;
	
	private static final CssLogger LOG=CssLogger.getCssLogger(ModePanel.class);
	
	/**
	 * Starts as a bordered panel holding the single registered component; swichConteners replaces
	 * it with a tabbed pane when a second component is registered.
	 */
	private JComponent mainContainer = new InternalPanel();
	
	private JLabel note= new JLabel();
	
	/**
	 * General mode from the last device mode reply; null until that reply arrives, and read by the
	 * enable and disable switching helpers.
	 */
	private DeviceMode mode;
	
	/**
	 * Saved copy of the main container's cell, so the tabbed pane can later be added in exactly
	 * the same place.
	 */
	private GridBagConstraints mainContainerGrig;
	private JButton toNormalModeButton;
	private JButton toServiceModeButton;
	/**
	 * Cell (1,1) of the button panel; switchButtons puts whichever mode button is current into
	 * this cell.
	 */
	private GridBagConstraints modeButtonGrid;
	private JPanel panel;
	
	private static final String TO_NORMAL_MODE_BUTTON_LABEL="Change to Normal Mode";
	private static final String TO_SERVICE_MODE_BUTTON_LABEL="Change to Service Mode";
	private static final String MODE_BUTTON_LABEL_TOOL_TIP = "Switches the Station between Normal and Service Mode";
	
	/**
	 * Kept in registration order; entry 0 is moved into the tabbed pane as the first tab when the
	 * second component arrives.
	 */
	private List<StateResponderComponent<?>> registeredComponents= new ArrayList<>();
	
	private static final String GET_DEVICE_MODE_ERROR = "unable_to_get_mode";
	
	private static final String CHANGE_MODE_BUTTON_MESSAGE = "Click this button to change the station's mode";
	
	private static final String DEVICE_CONFIG_MODE_ERROR = "device_is_in_unknown_mode";
		
	public ModePanel() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints= new GridBagConstraints(); 
		gridBagConstraints.anchor = GridBagConstraints.CENTER; 
		gridBagConstraints.fill=GridBagConstraints.BOTH;
		gridBagConstraints.insets= new Insets(2, 5, 2, 5);
		gridBagConstraints.weightx=1;
		gridBagConstraints.weighty=1;
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=0;
		this.add(mainContainer, gridBagConstraints);
		// The clone is taken before the constraints are edited for the button row; without it
		// those edits would also change the saved cell.
		mainContainerGrig=(GridBagConstraints) gridBagConstraints.clone();
		
		
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END; 
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy=1;
		gridBagConstraints.weighty=0;
		this.add(createSwichModePanel(), gridBagConstraints);
		// Must run after createSwichModePanel, because that method creates the buttons the
		// listeners attach to.
		addControllers();
	}
	
	private Component createSwichModePanel(){
		panel= new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints= new GridBagConstraints(); 
		gridBagConstraints.anchor = GridBagConstraints.CENTER; 
		gridBagConstraints.fill=GridBagConstraints.NONE;
		gridBagConstraints.insets= new Insets(2, 5, 2, 5);
		gridBagConstraints.weightx=0;
		gridBagConstraints.weighty=0;
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=0;
		gridBagConstraints.gridwidth=3;
		gridBagConstraints.gridheight=1;
		note.setText(getDefaultModeNote());
		
		panel.add(note, gridBagConstraints);
		
		toNormalModeButton = new JButton(TO_NORMAL_MODE_BUTTON_LABEL);
		toNormalModeButton.setToolTipText(MODE_BUTTON_LABEL_TOOL_TIP);
		toServiceModeButton = new JButton(TO_SERVICE_MODE_BUTTON_LABEL);
		toServiceModeButton.setToolTipText(MODE_BUTTON_LABEL_TOOL_TIP);
		gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=1;
		gridBagConstraints.gridwidth=1;
		gridBagConstraints.gridheight=1;
		modeButtonGrid=(GridBagConstraints) gridBagConstraints.clone();
		// Only the to-normal button is placed at first; the to-service button enters the layout
		// only through switchButtons.
		panel.add(toNormalModeButton, modeButtonGrid);
		
		gridBagConstraints.gridy=2;
		gridBagConstraints.gridx=0;
		// Three 200 px wide rigid areas in row 2 give each of the three columns a minimum width,
		// so the button in the middle column stays centred.
		panel.add(Box.createRigidArea(new Dimension(200,1)), gridBagConstraints);
		gridBagConstraints.gridx=1;
		panel.add(Box.createRigidArea(new Dimension(200,1)), gridBagConstraints);
		gridBagConstraints.gridx=2;
		panel.add(Box.createRigidArea(new Dimension(200,1)), gridBagConstraints);
		
		
		return panel;
	}
	
	private void addControllers(){
		toNormalModeButton.addActionListener(e->{
			ConfirmationPopup confirmationPopup= new ConfirmationPopup();
			confirmationPopup.display(-262161);
			// The change is sent only when the user confirms; the anonymous task supplies just the
			// protocol key, and ChangeModeTask supplies the callback.
			if(confirmationPopup.getStatus()){
				getSession().send(new ChangeModeTask(){
					@Override
					public int getProtocolKey() {
						return ModeOperation.NORMAL_DEVICE_MODE_SET.getKey();
					}});
			}
		});
		
		toServiceModeButton.addActionListener(e->{
			ConfirmationPopup confirmationPopup= new ConfirmationPopup();
			confirmationPopup.display(-262161);
			if(confirmationPopup.getStatus()){
				getSession().send(new ChangeModeTask(){

					@Override
					public int getProtocolKey() {
						return ModeOperation.SERVICE_DEVICE_MODE_SET.getKey();
					}
					
				});
			}
		});
		
	}
	
	public abstract String getDefaultModeNote();
	
	public abstract String getModeNote(DeviceMode mode);
	
	public abstract Set<Operation> getOperations();
	
    public abstract boolean isModeOperable(DeviceMode mode);
	
	/**
	 * May return null; createTaskChain drops null tasks before chaining.
	 */
	public abstract Task getStartTask();
	
	public abstract Task getAdditionalTask();
	
	/**
	 * Null means the session is ended without a stop task.
	 */
	public abstract Integer getStopSessionKey();
	
	/**
	 * Registers the panel and places it into the main container; once a second panel
	 * is registered, the container is replaced by a tabbed pane.
	 *
	 * @return the registered panel
	 */
	public <E extends ServiceInternalPanel&StateResponder> Component registerOnPane(E component, String name){
		// A size of 1 means this is the second registration. Example: registering A puts A in the
		// plain panel; registering B swaps in the tabbed pane, re-adds A as the first tab and then
		// adds B; a third component goes straight into the tabs.
		if (registeredComponents.size() == 1) {
			mainContainer = swichConteners();
			StateResponderComponent<?> responderComponent = registeredComponents.get(0);
			mainContainer.add(responderComponent.getName(), responderComponent.getComponent());
		}
		mainContainer.add(name, component);
		mainContainer.revalidate();
		registeredComponents.add(new StateResponderComponent<>(component, name));
		// The base class panel list is extended and passed back through registerPanels, so decode,
		// clear, status bar and closing handling also reach the new panel.
		List<ServiceInternalPanel> registeredPanels = getRegisteredPanels();
		registeredPanels.add(component);
		registerPanels(registeredPanels);
		return component;
	}
	
	private JComponent swichConteners(){
		remove(mainContainer);
		InternalTabbedPane tabbedPane= new InternalTabbedPane();
		add(tabbedPane, mainContainerGrig);
		revalidate();
		
		// On each selection change the newly selected tab is told SELECTED and the previously
		// selected one UNSELECTED; the second call is skipped when no earlier tab is known.
		tabbedPane.addChangeListener(e -> {
			StateResponder selected = tabbedPane.getSelectedTab(); // NOSONAR
			selected.getStateChangeListener().stateChanged(StateChangeListener.State.SELECTED);
			StateResponder deselected = tabbedPane.getDeselectTab(); // NOSONAR
			if (deselected != null) {
				deselected.getStateChangeListener().stateChanged(StateChangeListener.State.UNSELECTED);
			}
		});

		return tabbedPane;
	}
	
	@Override
	public void clear() {
		// The buttons stay disabled until the mode reply reaches updateView through the recognize
		// task.
		toNormalModeButton.setEnabled(false);
		toServiceModeButton.setEnabled(false);
		// This order fixes the sending order of the chain: start task, mode query, additional
		// task.
		List<Task> tasks= new ArrayList<>();
		tasks.add(getStartTask());
		tasks.add(getRecognizeDeviceModeTask());
		tasks.add(getAdditionalTask());
		
		try {
			Set<Operation> operations= new HashSet<>(getOperations());
			// The subclass operations plus every ModeOperation, so the replies to the mode get and
			// set commands are also accepted on this session.
			operations.addAll(EnumSet.allOf(ModeOperation.class));
			getSession().startTwoWayCommunication(data-> {
				if (data == null) {
					LOG.error("Data is null");
				} else {
					int subcode = data.getError();
					// Only one specific error code shows a popup and requests the frame to close;
					// with any other nonzero code, and after that request, the data is still
					// passed to the panels.
					if (subcode != 0) {
						if (subcode == -262160) {
							new ErrorPopup().display(-262160);
							getFrameRequestClosingListener().actionPerformed();
						}
					}
					List<ServiceInternalPanel> registeredPannels = getRegisteredPanels();
					for (ServiceInternalPanel panel : registeredPannels) {
						// Only FspRealTimeDataObject payloads are decoded; data of other types
						// reaches no panel.
						if (data instanceof FspRealTimeDataObject) {
							panel.decode((FspRealTimeDataObject) data);
						}
					}
				}
			}, operations, createTaskChain(tasks));
		} catch (SessionException e) {
			LOG.warn("Cannot establish two way communication.", e);
			new ErrorPopup().display(-262182);
			getFrameRequestClosingListener().actionPerformed();
		}
		
	}
	
	/**
	 * Example with A, B and C: C becomes the last task and [A, B] is reversed to [B, A]. The loop
	 * builds B' = (B then C) and then A' = (A then B'), and A' is returned. Each wrapper sends its
	 * base task's key and commands, runs the base callback, then sends the next task. C keeps its
	 * own callback. A single task is returned unwrapped, and an empty list throws
	 * IllegalArgumentException.
	 */
	private Task createTaskChain(List<Task> tasks){
		// Changes the caller's list in place; both the null removal and the later remove and
		// reverse act on it.
		tasks.removeIf(Objects::isNull);
		int size=tasks.size();
		if(size==0){
			throw new IllegalArgumentException("All Task in ModePanel are null");
		}
		else if(size>1){
			Task nextTask=tasks.remove(size-1);
			ExtendedTask currentTask=null;
			Collections.reverse(tasks);
			for(Task baseTask:tasks){
				currentTask=new ExtendedTask(baseTask, nextTask){

					@Override
					public CallbackAction getCallbackAction() {
						return (subcode, data)->{
							CallbackAction action=getBaseTask().getCallbackAction();
							if(action!=null){
								action.actionPerformed(subcode, data);
							}
							// The next task is sent whatever the subcode is, after the base
							// callback has run.
							getSession().send(getNextTask());
						};
					}
				};
				nextTask=currentTask;
			}
			return currentTask;
		}
		else{
			return tasks.get(0);
		}
	}
	
	private Task getRecognizeDeviceModeTask(){
		return new Task(){
			
			private List<Command<?>> commands;

			@Override
			public CallbackAction getCallbackAction() {
				return (subcode, data)->{
					// A failed mode query closes the screen with an error popup.
					if (subcode != 0) {
						closeScreen();
					} else {
						// With no mode value in the reply the mode stays NA and updateView is
						// skipped, so the buttons stay disabled from clear(). NA is then passed to
						// isModeOperable.
						DeviceModeExtended deviceMode = DeviceModeExtended.NA;
						Integer modeValue = ModeOperation.ModeCommandConfiguration.DEVICE_MODE
								.findValue(data);
						if (modeValue != null) {
							// Unknown codes and null map to NA.
							deviceMode = DeviceModeExtended
									.findByCode(modeValue);
							deviceMode.updateView(ModePanel.this);
						}
						note.setText(getModeNote(deviceMode.getGeneralMode()));
						mode= deviceMode.getGeneralMode();
						// Pushes the mode to each registered responder, then clears every
						// registered panel.
						clearTabs(deviceMode.getGeneralMode());
						if(!isModeOperable(deviceMode.getGeneralMode())){
							closeScreen();
						}
					}
			};
		}

		@Override
		public int getProtocolKey() {
			return ModeOperation.DEVICE_MODE_GET.getKey();
		}

		@Override
		public List<Command<?>> getCommands() {
			// Built once on first use and reused by later calls on the same task instance.
			if(commands==null){
				commands= new ArrayList<>(1);
				commands.add(ModeOperation.ModeCommandConfiguration.DEVICE_MODE.generate(null));
			}
			return commands;
		}};
	}
	
	@Override
	public Set<StatusBarComponent> getStatusBarComponents() {
		Set<StatusBarComponent> set= new HashSet<>();
		for(ServiceInternalPanel panel: getRegisteredPanels()){
			set.addAll(panel.getStatusBarComponents());
		}
		// Both buttons are listed even though only one is placed in the layout at a time.
		set.add(new StatusBarComponent(toNormalModeButton, CHANGE_MODE_BUTTON_MESSAGE));
		set.add(new StatusBarComponent(toServiceModeButton, CHANGE_MODE_BUTTON_MESSAGE));
		return set;
	}
	
	@Override
	public FrameClosingListener getFrameClosingListener() {
		return ()->{
			for(ServiceInternalPanel panel: getRegisteredPanels()){
				FrameClosingListener action=panel.getFrameClosingListener();
				if(action!=null){
					action.actionPerformed();
				}
			}
			note.setText(getDefaultModeNote());
			// A non-null key sends a stop task whose callback only logs a nonzero subcode;
			// otherwise the session is ended with a null task.
			if(getStopSessionKey()!=null){
				getSession().terminateTwoWayCommunication(new Task(){

					@Override
					public CallbackAction getCallbackAction() {
						return (subcode, data)->{
							if(subcode!=0){
								LOG.warn("Error "+ subcode +" occurred while trying to close session");
							}
						};
					}

					@Override
					public int getProtocolKey() {
						return getStopSessionKey();
					}});
			}
			else{
				getSession().terminateTwoWayCommunication(null);
			}
		};
	}
	
	/**
	 * Both buttons are enabled and removed, and only the given one is put back in the saved cell;
	 * revalidate and repaint are needed because the layout changes while it is on screen.
	 */
	private void switchButtons(JButton button){
		toNormalModeButton.setEnabled(true);
		toServiceModeButton.setEnabled(true);
		panel.remove(toNormalModeButton);
		panel.remove(toServiceModeButton);
		panel.add(button, modeButtonGrid);
		panel.revalidate();
		panel.repaint();
	}
	
	private void disableButton(){
		toNormalModeButton.setEnabled(false);
		toServiceModeButton.setEnabled(false);
	}
	
	private void enableButton(){
		toNormalModeButton.setEnabled(true);
		toServiceModeButton.setEnabled(true);
	}
	
	
	
	private void closeScreen(){
		LOG.warn("Cannot get current device's mode");
		new ErrorPopup().display(GET_DEVICE_MODE_ERROR);
		getFrameRequestClosingListener().actionPerformed();
	}
	
	private void clearTabs(DeviceMode mode){
		for(StateResponderComponent<?> component: registeredComponents){
			StateResponder responder=component.getComponent();
			responder.setMode(mode);
		}
		for(ServiceInternalPanel panel: getRegisteredPanels()){
			panel.clear();
		}
	}
	
	/**
	 * These do nothing while the mode is SERVICE; in any other mode, including null before the
	 * first reply, both buttons are disabled or enabled together.
	 */
	protected void disableSwitchingToServiceMode(){
		if(mode != DeviceMode.SERVICE){
			disableButton();
		}
	}
	
	protected void enableSwitchingToServiceMode(){
		if(mode != DeviceMode.SERVICE){
			enableButton();
		}
	}
	
	/**
	 * Delegates the protocol key and commands to the base task, so a wrapper sends what its base
	 * task would send; subclasses supply the callback. The one-argument constructor leaves
	 * nextTask null.
	 */
	private abstract class ExtendedTask implements Task{

		private Task baseTask;
		private Task nextTask;
		
		public Task getBaseTask(){
			return baseTask;
		}
		
		Task getNextTask(){
			return nextTask;
		}
		
		private ExtendedTask(Task baseTask){
			this.baseTask=baseTask;
		}
		
		private ExtendedTask(Task baseTask, Task nextTask){
			this.baseTask=baseTask;
			this.nextTask=nextTask;
		}
		
		@Override
		public int getProtocolKey() {
			return this.baseTask.getProtocolKey();
		}

		@Override
		public List<Command<?>> getCommands() {
			return baseTask.getCommands();
		}

	}
	
	private class StateResponderComponent<T extends ServiceInternalPanel & StateResponder>{
		
		private T component;
		private String name ;

		public StateResponderComponent(T component, String name) {
			this.component = component;
			this.name = name;
		}

		T getComponent(){
			return component;
		}
		
		String getName(){
			return name;
		}
	}
	
	/**
	 * Every add variant sets a titled border: a String constraint or name becomes the title, and
	 * anything else gives an empty title.
	 */
	private static class InternalPanel extends JPanel{
		
		private static final long serialVersionUID = -6394321641973986998L;
		
		@Override
		public Component add(Component component) {
			// Forwards to the indexed overload so the empty-title border is set in one place.
			return add(component, -1);
		}
			
		@Override
		public Component add(Component component, int index) {
			
			setBorder(BorderFactory.createTitledBorder(""));
			return super.add(component, index);
		}

		@Override
		public void add(Component component, Object constraints) {
			add(component,constraints, -1);
		}
		
		@Override
		public void add(Component component, Object constraints, int index) {
			if (constraints instanceof String) {
				setBorder(BorderFactory.createTitledBorder((String) constraints));
			} else {
				setBorder(BorderFactory.createTitledBorder(""));
			}
			super.add(component, constraints, index);
		}
		
		@Override
		public Component add(String name, Component component) {
			setBorder(BorderFactory.createTitledBorder(name));
			return super.add(name, component);
		}
		
		
	}
	
	private static class InternalTabbedPane extends JTabbedPane{
		
		private static final long serialVersionUID = 5953196506628975766L;
		
		/**
		 * Maps the tab index given at insertion to its StateResponder; insertTab casts every
		 * non-null component, so a component that is not a StateResponder throws
		 * ClassCastException.
		 */
		private Map<Integer, StateResponder> map = new HashMap<>();
		/**
		 * Starts at -1, which has no map entry, so the first selection change skips the UNSELECTED
		 * call.
		 */
		private int deselected=-1;
		private int tabCount;
		
		public InternalTabbedPane() {
			super();
			tabCount=getTabCount();
		}
		
		/**
		 * Be aware, that this method accepts only StateResponder component.
		 */
		@Override
		public void insertTab(String title, Icon icon, Component component,
				String tip, int index) {
			if (component != null) {
				super.insertTab(title, icon, component, tip, index);
				map.put(index, (StateResponder) component);
				// Refreshed only after super.insertTab returns, so a selection event raised while
				// the first tab is being inserted sees zero and gets a no-op responder instead of
				// a missing map entry.
				tabCount=getTabCount();
			}
		}
		
		
		@Override
		public void removeTabAt(int index) {
			super.removeTabAt(index);
			map.remove(index);
		}
		
		/*
		 * Override this method to extract deselected component
		 */
		@Override
		public void setSelectedIndex(int index) {
			// Records the outgoing index before the change, so getDeselectTab returns the tab that
			// is losing selection.
			deselected = super.getSelectedIndex();
			super.setSelectedIndex(index);
		}
		
		public StateResponder getSelectedTab() {
			if (tabCount == 0) {
				return mode -> {
					/*no op*/
				};
			} else {
				return map.get(super.getSelectedIndex());
			}
		}

	    
		public StateResponder getDeselectTab() {
			return map.get(deselected);
		}
	    
	}
	
	/**
	 * Subclasses provide only the protocol key. The callback shows an error popup on a nonzero
	 * subcode and calls ScreenManager.suspend(false) on success.
	 */
	private abstract class ChangeModeTask implements Task {
		@Override
		public CallbackAction getCallbackAction() {
			return (subcode, message) -> {
				if (subcode != 0) {
					LOG.warn("Cannot change mode");
					new ErrorPopup().display(-327684);
				} else {
					ScreenManager.suspend(false);
				}
			};
		}
	}
	
	/**
	 * Links the device's FSP value to a general mode and a button layout. Normal and configuration
	 * show the to-service button, service shows the to-normal button, and initialization and NA
	 * disable both.
	 */
	private enum DeviceModeExtended {
		NORMAL(DeviceMode.NORMAL){
			@Override
			void updateView(ModePanel modePanel) {
				modePanel.switchButtons(modePanel.toServiceModeButton);
			}
		},
		CONFIGURATION(DeviceMode.CONFIGURATION){
			@Override
			void updateView(ModePanel modePanel) {
				modePanel.switchButtons(modePanel.toServiceModeButton);
			}	
		},
		SERVICE(DeviceMode.SERVICE){
			@Override
			void updateView(ModePanel modePanel) {
				modePanel.switchButtons(modePanel.toNormalModeButton);
			}	
		},
		INIT(DeviceMode.INITIAILIZATION){
			@Override
			void updateView(ModePanel modePanel) {
				modePanel.disableButton();
			}	
		},
		NA(DeviceMode.NA){
			@Override
			void updateView(ModePanel modePanel) {
				modePanel.disableButton();
			}	
		};
		DeviceMode deviceModeGeneral;
		int value;
		
		DeviceModeExtended(DeviceMode mode) {
			this.value = mode.getFspValue();
			this.deviceModeGeneral = mode;
		}
		
		/**
		 * Filled after all constants are constructed; if two constants shared an FSP value, the
		 * later one would win.
		 */
		private static final Map<Integer, DeviceModeExtended> valueToEnum= new HashMap<>();
		static{
			for(DeviceModeExtended value: DeviceModeExtended.values()){
				valueToEnum.put(value.value, value);
			}
		}
		
		/**
		 * Returns NA for a null key or any value that matches no constant.
		 */
		static DeviceModeExtended findByCode(Integer key){
			DeviceModeExtended mode= valueToEnum.get(key);
			if(mode==null) return NA;
			else return mode;
		}
		
		void updateView(ModePanel modePanel){
			LOG.warn("The station is in Config mode");
			new ErrorPopup().display(DEVICE_CONFIG_MODE_ERROR);
			modePanel.getFrameRequestClosingListener().actionPerformed();
		}
		
		DeviceMode getGeneralMode(){
			return deviceModeGeneral;
		}
	}

}
