package css.device.cm.grv.localstatus.status;

/**
 * Type of diagnostic messages the device decodes and reports (grvMsgDecoderValue): DISABLED (0, no
 * messages) or ALL (1, every message).
 */
public enum DecoderMessage {
	/**
	 * getCode returns the declared code, not the ordinal, so reordering the constants does not
	 * change what is sent.
	 */
	DISABLED(0, "Disabled"),
	ALL(1, "All Messages");

	private final int code;
	private final String text;

	private DecoderMessage(int code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * @return the code sent to the device
	 */
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return text;
	}
}
