package css.device.cm.grv.localstatus.status;

/**
 * Redundancy state reported in redundancyState; the texts are those of the status panel's
 * redundancy agent label. Codes the device does not define show as NOT_AVAILABLE.
 */
public enum RedundancyState {
	/**
	 * Codes start at 1, so a 0 from the device maps to NOT_AVAILABLE like any other unlisted code.
	 */
	ACTIVE(1, "Active"),
	STANDBY(2, "Standby"),
	NOT_AVAILABLE(-1, "N/A");

	private final int code;
	private final String text;

	private RedundancyState(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * @param code the state code sent by the device
	 * @return the matching state, NOT_AVAILABLE for an unknown code
	 */
	public static RedundancyState findByCode(int code) {
		for (RedundancyState state : values()) {
			if (state.code == code) {
				return state;
			}
		}
		return NOT_AVAILABLE;
	}

	@Override
	public String toString() {
		return text;
	}
}
