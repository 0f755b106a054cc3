package css.device.cm.grv.localstatus.status;

/**
 * Repeater state reported in rtsConvCMRepeaterState; the texts are those of the GCM local status
 * screen. Codes the device does not define show as NOT_AVAILABLE.
 */
public enum RepeaterState {
	/**
	 * Code 4 has no constant, so findByCode(4), like any unlisted code, gives NOT_AVAILABLE and
	 * shows N/A.
	 */
	DISABLED(1, "Disabled"),
	SET_UP(2, "Repeater Set Up"),
	KNOCKED_DOWN(3, "Repeater Knocked Down"),
	TG_REPEAT_DISABLED(5, "TG Repeat Disabled"),
	NOT_AVAILABLE(-1, "N/A");

	private final int code;
	private final String text;

	private RepeaterState(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * @param code the state code sent by the device
	 * @return the matching state, NOT_AVAILABLE for an unknown code
	 */
	public static RepeaterState findByCode(int code) {
		for (RepeaterState state : values()) {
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
