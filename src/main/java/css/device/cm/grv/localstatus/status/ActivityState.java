package css.device.cm.grv.localstatus.status;

/**
 * Repeater activity state reported in rtsConvCMRepeaterActivityState; the texts are those of the
 * GCM local status screen. Codes the device does not define show as NOT_AVAILABLE.
 */
public enum ActivityState {
	/**
	 * Codes are sparse (2 and 4 to 11 have no constant), so findByCode scans the constants rather
	 * than indexing by code.
	 */
	IDLE(0, "IDLE"),
	VOICE(1, "VOICE"),
	CONSOLE_PRIORITY(3, "Console Priority"),
	TSBK(12, "TSBK"),
	NOT_AVAILABLE(-1, "N/A");

	private final int code;
	private final String text;

	private ActivityState(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * @param code the state code sent by the device
	 * @return the matching state, NOT_AVAILABLE for an unknown code
	 */
	public static ActivityState findByCode(int code) {
		for (ActivityState state : values()) {
			if (state.code == code) {
				return state;
			}
		}
		// Any code not listed, including negatives, gives NOT_AVAILABLE, so findByCode never
		// returns null.
		return NOT_AVAILABLE;
	}

	@Override
	public String toString() {
		return text;
	}
}
