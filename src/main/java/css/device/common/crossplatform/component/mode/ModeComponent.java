/*
 * Shows the station's current operational mode as a caption and value label pair inside a service
 * panel. The owning panel pushes each mode reading through setMode, which writes the mode name
 * into the value label. The same value label is handed to the status bar, and the frame closing
 * listener puts the default text back.
 */
package css.device.common.crossplatform.component.mode;

import css.device.common.crossplatform.component.alignment.StateResponder;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

public class ModeComponent extends ServiceInternalPanel implements StateResponder {
	
	private static final long serialVersionUID = -1716242961120802755L;
	
	private static final String CURRENT_STATION_MODE_LABEL = "Current Station Mode:";
	private static final String CURRENT_STATION_MODE_DEFAULT_VALUE = "N/A";
	private static final String CURRENT_STATION_MODE_TOOL_TIP = "Station's Current Operational Mode";
	private static final String CURRENT_STATION_MODE_TOOL_MESSAGE="Station's Current Operational Mode";
	
	/**
	 * Holds empty text until setMode or the closing listener writes to it; the status bar gets
	 * this same label instance, so both places always show one text.
	 */
	private JLabel currentStationModeValue;

	public ModeComponent() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints= new GridBagConstraints(); 
		gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets= new Insets(6, 5, 2, 5);
		// The caption sits in column 1 and the value in column 2 of row 0; the constraints object
		// is reused, so only gridx changes before the second add.
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=0;
		gridBagConstraints.gridwidth=1;
		gridBagConstraints.gridheight=1;
		
		this.add(new ServicePanel.ComponentWrapper(new JLabel(CURRENT_STATION_MODE_LABEL)).setToolTipCode(CURRENT_STATION_MODE_TOOL_TIP).build(), gridBagConstraints);
		
		gridBagConstraints.gridx=2;
	    currentStationModeValue = new JLabel();
	    this.add(currentStationModeValue, gridBagConstraints);
	}
	
	@Override
	public void clear() {
	}

	@Override
	public void setMode(DeviceMode mode) {
		// Expects a non-null mode, because calling getModeName on null throws a
		// NullPointerException.
		currentStationModeValue.setText(mode.getModeName());
	}

	@Override
	public void decode(FspRealTimeDataObject data) {
	}
	
	@Override
	public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
		Set<ServicePanel.StatusBarComponent> set= new HashSet<>();
		set.add(new ServicePanel.StatusBarComponent(currentStationModeValue, CURRENT_STATION_MODE_TOOL_MESSAGE));
		return set;
	}

	@Override
	public FrameClosingListener getFrameClosingListener() {
		return ()->{
			// Resets the value so that after closing the label shows the default text rather than
			// the last mode received.
			setDefaultCurrentModeValue();
		};
		
	}
	
	private void setDefaultCurrentModeValue(){
		currentStationModeValue.setText(CURRENT_STATION_MODE_DEFAULT_VALUE);
	}
}
