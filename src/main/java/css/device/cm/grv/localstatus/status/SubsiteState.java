package css.device.cm.grv.localstatus.status;

/**
 * Subsite state (4-bit code of the composite subsite state record). The texts are those of the
 * GCM local status screen. NOT_AVAILABLE stands for unknown codes and EMPTY for a table cell not
 * yet reported.
 */
public enum SubsiteState {
	IDLE(1, "Idle"),
	DISABLED(2, "Disabled"),
	FAILED(3, "Failed"),
	ANALOG_VOICE(4, "FDMA Voice"),
	DATA(5, "Data"),
	/** The text is followed by the state of the two logical channels. */
	TDMA(6, "TDMA") {
		@Override
		public String getText(int lvcIdx) {
			// An index outside 0 to 3 gives N/A. For example, lvc0 = 1 and lvc1 = 0 give index 2,
			// which shows "TDMA" followed by the Voice / Idle text.
			return lvcIdx >= 0 && lvcIdx < LVC_TEXTS.length ? super.getText(lvcIdx) + LVC_TEXTS[lvcIdx]
					: NOT_AVAILABLE.getText(lvcIdx);
		}
	},
	ANALOG_LINK_FAILED(7, "Analog Link Failed"),
	NOT_AVAILABLE(-1, "N/A"),
	/**
	 * This is never returned by findByCode for device codes, because -2 is not a 4-bit value.
	 */
	EMPTY(-2, "");

	/** Indexed by (lvc0 << 1) + lvc1. */
	private static final String[] LVC_TEXTS = {
			"Logical channel 0: Idle    / Logical channel 1: Idle",
			"Logical channel 0: Idle    / Logical channel 1: Voice",
			"Logical channel 0: Voice / Logical channel 1: Idle",
			"Logical channel 0: Voice / Logical channel 1: Voice" };

	private final int code;
	private final String text;

	private SubsiteState(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * @param lvcIdx (lvc0 << 1) + lvc1, used by TDMA only
	 * @return the text shown in the State column
	 */
	public String getText(int lvcIdx) {
		return text;
	}

	/**
	 * @param code the state code sent by the device
	 * @return the matching state, NOT_AVAILABLE for an unknown code
	 */
	public static SubsiteState findByCode(int code) {
		for (SubsiteState state : values()) {
			if (state.code == code) {
				return state;
			}
		}
		return NOT_AVAILABLE;
	}

	/**
	 * Inverse of getText.
	 * 
	 * @param cellValue a State column value
	 * @return the state whose text it is, NOT_AVAILABLE if none
	 */
	public static SubsiteState fromString(Object cellValue) {
		// Each state is tried with all four indices. Only TDMA's text depends on the index, so a
		// TDMA cell matches whatever its channel pair. A null cellValue matches nothing and gives
		// NOT_AVAILABLE.
		for (SubsiteState state : values()) {
			for (int i = 0; i < LVC_TEXTS.length; i++) {
				if (state.getText(i).equals(cellValue)) {
					return state;
				}
			}
		}
		return NOT_AVAILABLE;
	}

	@Override
	public String toString() {
		return text;
	}
}
