/*
 * Describes the named values that session operations carry. Each constant gives a field name, the
 * value's Java class and its length in bytes, read through the CommandConfiguration getters that
 * FspOperation constants reference.
 */
package css.device.cm.grv.localstatus.fsp;

import css.device.common.service.session.CommandConfiguration;

public enum SessionCommand implements CommandConfiguration {
	CRITICAL_MESSAGE_SUPPORT("CrtiMsgSupport", Byte.class, 1),
	REQUESTED_SUBSITE_NUMBER("requestedSubSiteNumber", Integer.class, 1),
	/**
	 * Byte length is independent of the value class: this Integer entry spans 12 bytes, and
	 * MESSAGE_DECODER_TEXT below is a Byte entry of 50.
	 */
	FAILED_SUBSITE_MAP("rtsFailedSubSitesMap", Integer.class, 12),
	REPEATER_STATE("rtsConvCMRepeaterState", Integer.class, 1),
	REPEATER_STATE_EPOCH("sRtsConvCMRepeaterStateEpoch", Integer.class, 4),
	REPEATER_ACTIVITY_STATE("rtsConvCMRepeaterActivityState", Integer.class, 1),
	REPEATER_ACTIVITY_STATE_EPOCH("sRtsConvCMRepeaterActivityStateEpoch", Integer.class, 4),
	COMPARATOR_STATE_V52("rtsComparatorStateV52", Integer.class, 1),
	TEST_PATTERN_ACK("testPatternAck", Integer.class, 1),
	// GRV START
	SPEAKER_LEVEL("grvSpeakerLevel",  Byte.class, 1), 
	SPEAKER_SOURCE("grvSpeakerSource",  Byte.class, 1),
	MESSAGE_DECODER_VALUE("grvMsgDecoderValue",  Byte.class, 1),
	MESSAGE_DECODER_TEXT("grvMsgDecoderText",  Byte.class, 50),
	MESSAGE_DECODER_TEXT_EPOCH("grvMsgDecoderTextEpoch",  Byte.class, 4),
	REDUNDANCY_STATE("redundancyState",  Byte.class, 1),
	REDUNDANCY_STATE_EPOCH_TIME("redundancyStateEpochTime",  Byte.class, 4),
	// GRV END
	;
	
	/**
	 * Distinct from the enum's built-in name(): getName returns this string, while name() still
	 * yields the constant identifier.
	 */
	private String name;
	private Class<?> clazz;
	private int length;

	private SessionCommand(String name, Class<?> clazz, int length) {
		this.name = name;
		this.clazz = clazz;
		this.length = length;
		
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class<?> getValueClass() {
		return this.clazz;
	}
	
	@Override
	public int getByteLenght() {
		return length;
	}
	
	@Override
	public String toString() {
		// Combines both names, so REPEATER_STATE prints as REPEATER_STATE [rtsConvCMRepeaterState,
		// class java.lang.Integer, 1].
		return this.name() + " [" + this.name + ", " + this.clazz.toString() + ", " + this.length + "]"; 
	}
	
}
