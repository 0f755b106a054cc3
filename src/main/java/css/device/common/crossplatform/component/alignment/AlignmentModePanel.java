package css.device.common.crossplatform.component.alignment;

import css.device.common.crossplatform.component.alignment.fsp.AlignmentOperation;
import css.device.common.crossplatform.component.mode.ModePanel;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.service.session.Operation;
import css.device.common.service.session.Task;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Mode panel of the alignment screens: it opens a session for every alignment operation and
 * allows alignment only in Service mode. Subclasses supply the start task.
 */
public abstract class AlignmentModePanel extends ModePanel {

	private static final long serialVersionUID = 4306728413520713386L;

	private static final String SERVICEABLE_MODE_NOTE =
			"Note: When alignment is completed, return the station to Normal Mode.";

	private static final String NOT_SERVICEABLE_MODE_NOTE =
			"Note: The station must be set to Service Mode to perform alignment.";

	@Override
	public String getDefaultModeNote() {
		// Until a mode is known the panel assumes the station is not in Service mode, so it asks
		// the user to switch.
		return NOT_SERVICEABLE_MODE_NOTE;
	}

	@Override
	public String getModeNote(DeviceMode mode) {
		return mode.isServiceable() ? SERVICEABLE_MODE_NOTE : NOT_SERVICEABLE_MODE_NOTE;
	}

	@Override
	public Set<Operation> getOperations() {
		// A new set on each call, so a caller may change it without affecting other callers.
		return new HashSet<Operation>(EnumSet.allOf(AlignmentOperation.class));
	}

	/**
	 * Configuration, initialization and unknown modes close the screen.
	 */
	@Override
	public boolean isModeOperable(DeviceMode mode) {
		// NORMAL and SERVICE stay operable, so the screen stays open in Normal mode and shows the
		// note asking for Service mode. NA makes any unrecognised device value close the screen.
		return mode != DeviceMode.CONFIGURATION && mode != DeviceMode.INITIAILIZATION
				&& mode != DeviceMode.NA;
	}

	@Override
	public Task getAdditionalTask() {
		return null;
	}

	@Override
	public Integer getStopSessionKey() {
		// The stop key comes from the same enum that getOperations returns, so the stop operation
		// is always one of the session's operations.
		return AlignmentOperation.STOP_SESSION.getKey();
	}
}
