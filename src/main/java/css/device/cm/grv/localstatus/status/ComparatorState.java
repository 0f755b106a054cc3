package css.device.cm.grv.localstatus.status;

/**
 * Comparator state reported in rtsComparatorStateV52; the texts are those of the GCM local status
 * screen. Codes the device does not define show as NOT_AVAILABLE.
 */
public enum ComparatorState {
	ENABLED(0, "Enabled"),
	DISABLED_TEST_PATTERN_INACTIVE(1, "Disabled and Test Pattern inactive"),
	DISABLED_V52_ACTIVE(2, "Disabled and V.52 active"),
	OUTBOUND_DISABLED_V52_ACTIVE(3, "Comparator (outbound traffic) disabled and V.52 active"),
	OUTBOUND_DISABLED_V52_INACTIVE(4, "Comparator (outbound traffic) disabled and V.52 inactive"),
	DISABLED_P2_1031_ACTIVE(5, "Comparator disabled and P2 1031 active"),
	/**
	 * -1 lies outside the device codes 0 to 5. findByCode returns this constant for every unlisted
	 * code, so it never returns null.
	 */
	NOT_AVAILABLE(-1, "N/A");

	private final int code;
	private final String text;

	private ComparatorState(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * @param code the state code sent by the device
	 * @return the matching state, NOT_AVAILABLE for an unknown code
	 */
	public static ComparatorState findByCode(int code) {
		for (ComparatorState state : values()) {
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
