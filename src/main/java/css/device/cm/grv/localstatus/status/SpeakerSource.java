package css.device.cm.grv.localstatus.status;

import css.device.cm.grv.localstatus.fsp.FspOperation;
import css.device.common.service.session.Operation;

/**
 * Wireline port routed to the local speaker, in combo order. The code is the grvSpeakerSource
 * value the device reports, taken equal to the sub-code of the line's set operation.
 */
public enum SpeakerSource {
	/**
	 * Declaration order is the combo order, but the codes are not: LINE_1 is 1 and LINE_2 is 0, so
	 * never use ordinal() as the code.
	 */
	LINE_1(1, "Line 1", FspOperation.SPEAKER_SOURCE_SET_LINE_1),
	LINE_2(0, "Line 2", FspOperation.SPEAKER_SOURCE_SET_LINE_2),
	LINE_3(2, "Line 3", FspOperation.SPEAKER_SOURCE_SET_LINE_3);

	private final int code;
	private final String text;
	private final Operation operation;

	private SpeakerSource(int code, String text, Operation operation) {
		this.code = code;
		this.text = text;
		this.operation = operation;
	}

	/**
	 * @return the operation that selects this source on the device
	 */
	public Operation getOperation() {
		return operation;
	}

	/**
	 * @param code the source code sent by the device
	 * @return the matching source, LINE_1 (the default) for an unknown code, never null
	 */
	public static SpeakerSource findByCode(int code) {
		for (SpeakerSource source : values()) {
			if (source.code == code) {
				return source;
			}
		}
		// There is no N/A source, so an unknown code shows as LINE_1, the first combo entry.
		return LINE_1;
	}

	@Override
	public String toString() {
		return text;
	}
}
