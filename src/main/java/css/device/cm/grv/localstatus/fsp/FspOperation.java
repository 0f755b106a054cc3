/*
 * Catalogs session operations as enum constants. Each constant binds an integer key, an operation
 * code, a sub-code and an Operation.Type. It also carries either a list of SessionCommand
 * configurations or a FspRealTimeDataObject subclass used for transformation. Several constants
 * share an operation code and differ only in sub-code. Two constants share a key and differ only
 * in operation code, so no single field identifies a constant.
 */
package css.device.cm.grv.localstatus.fsp;

import css.device.cm.messages.CompositeRealTimeInformationSADCM;
import css.device.cm.messages.CompositeRealTimeInformationSStateCM;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

import java.util.ArrayList;
import java.util.List;

public enum FspOperation implements Operation {
	/**
	 * Constants built with four arguments resolve to the first constructor, so they carry no
	 * command configurations and a null transformation class.
	 */
	STOP_COMPARATOR_RTS_SESSION(0xbc0, (byte) 0x01, (byte) 0x01, Operation.Type.SEND),
	UPDATE_LINK_DELAY(0xbc1, (byte) 0x14, (byte) 0, Operation.Type.SEND),
	/**
	 * The four vote constants pair up by operation code, 0x12 and 0x13, with sub-code 0x01 for set
	 * and 0 for clear, and each carries the requested sub-site number as its one configuration.
	 */
	SET_DISABLE_VOTE(0xbbc, (byte) 0x12, (byte) 0x01, Operation.Type.SEND, SessionCommand.REQUESTED_SUBSITE_NUMBER),
	CLEAR_DISABLE_VOTE(0xbbd, (byte) 0x12, (byte) 0, Operation.Type.SEND, SessionCommand.REQUESTED_SUBSITE_NUMBER),
	SET_FORCE_VOTE(0xbbe, (byte) 0x13, (byte) 0x01, Operation.Type.SEND, SessionCommand.REQUESTED_SUBSITE_NUMBER),
	CLEAR_FORCE_VOTE(0xbbf, (byte) 0x13, (byte) 0, Operation.Type.SEND, SessionCommand.REQUESTED_SUBSITE_NUMBER),
	
	/**
	 * These two share key 0xbca and differ only in operation code, 0x25 versus 0x26; they pass a
	 * class instead of commands, so their command list stays empty and getTransformationClass
	 * returns that class.
	 */
	SUBSITE_STATE_COMPOSITE_INFO(0xbca, (byte) 0x25, (byte) 0, Operation.Type.REALTIME_CODES_PLACE_SWAPPED, CompositeRealTimeInformationSStateCM.class),
	SUBSITE_ALIAS_AND_DELAY_COMPOSITE_INFO(0xbca, (byte) 0x26, (byte) 0, Operation.Type.REALTIME_CODES_PLACE_SWAPPED , CompositeRealTimeInformationSADCM.class),
	COMPARATOR_STATE_V52(0xbc5, (byte) 0x22, (byte) 0, Operation.Type.REALTIME_CODES_PLACE_SWAPPED, SessionCommand.COMPARATOR_STATE_V52),
	/**
	 * Response and error response share code 0x14 and differ by sub-code; (byte) 0xff narrows to
	 * -1, so a signed comparison sees -1, not 255.
	 */
	UPDATE_LINK_DELAY_RESPONSE(0xbc6, (byte) 0x14, (byte) 0, Operation.Type.REALTIME_CODES_PLACE_SWAPPED, SessionCommand.FAILED_SUBSITE_MAP),
	UPDATE_LINK_DELAY_ERROR_RESPONSE(0xbc7, (byte) 0x14, (byte) 0xff, Operation.Type.REALTIME_CODES_PLACE_SWAPPED, SessionCommand.FAILED_SUBSITE_MAP),
	/**
	 * Configurations are listed value first, then its epoch field, and the list keeps that order.
	 */
	REPEATER_STATE(0xbc8, (byte) 0x1c, (byte) 0, Operation.Type.REALTIME_CODES_PLACE_SWAPPED, SessionCommand.REPEATER_STATE, SessionCommand.REPEATER_STATE_EPOCH),
	ACTIVITY_STATE(0xbc9, (byte) 0x1d, (byte) 0, Operation.Type.REALTIME_CODES_PLACE_SWAPPED, SessionCommand.REPEATER_ACTIVITY_STATE, SessionCommand.REPEATER_ACTIVITY_STATE_EPOCH),
	/** GCM 8000 test patterns; the reply carries the ACK, 0 when the pattern did not start. */
	START_V52_TEST_PATTERN(0xbcb, (byte) 0x15, (byte) 0x01, Operation.Type.SEND, SessionCommand.TEST_PATTERN_ACK),
	STOP_V52_TEST_PATTERN(0xbcc, (byte) 0x15, (byte) 0, Operation.Type.SEND, SessionCommand.TEST_PATTERN_ACK),
	START_1031_TEST_PATTERN(0xbcd, (byte) 0x16, (byte) 0x01, Operation.Type.SEND, SessionCommand.TEST_PATTERN_ACK),
	STOP_1031_TEST_PATTERN(0xbce, (byte) 0x16, (byte) 0, Operation.Type.SEND, SessionCommand.TEST_PATTERN_ACK),
	//GRV START
	SPEAKER_LEVEL_SET(0x146b, (byte) 0x4e, (byte) 0, Operation.Type.SEND, SessionCommand.SPEAKER_LEVEL),
	/**
	 * Set and get both reference SPEAKER_LEVEL, the set as SEND and the get as REALTIME, so the
	 * two share one configuration entry.
	 */
	SPEAKER_LEVEL_GET(0x146c, (byte) 0x4d, (byte) 0, Operation.Type.REALTIME, SessionCommand.SPEAKER_LEVEL),
	SPEAKER_SOURCE_SET_LINE_2(0x146d, (byte) 0x4c, (byte) 0x00, Operation.Type.SEND),
	SPEAKER_SOURCE_SET_LINE_1(0x146e, (byte) 0x4c, (byte) 0x01, Operation.Type.SEND),
	SPEAKER_SOURCE_SET_LINE_3(0x1473, (byte) 0x4c, (byte) 0x02, Operation.Type.SEND),
	SPEAKER_SOURCE_GET(0x146f, (byte) 0x4b, (byte) 0x0, Operation.Type.REALTIME, SessionCommand.SPEAKER_SOURCE),
	DECODER_MESSAGE_TYPE_SET(0x1470, (byte) 0x2a, (byte) 0x00, Operation.Type.SEND, SessionCommand.MESSAGE_DECODER_VALUE),
    DECODER_MESSAGE_TYPE_GET(0x1471, (byte) 0x29, (byte) 0x00, Operation.Type.REALTIME, SessionCommand.MESSAGE_DECODER_TEXT, SessionCommand.MESSAGE_DECODER_TEXT_EPOCH),
	REDUNDANCY_STATE(0x1472, (byte) 0x50, (byte) 0x00, Operation.Type.REALTIME, SessionCommand.REDUNDANCY_STATE, SessionCommand.REDUNDANCY_STATE_EPOCH_TIME),
	//GRV END
	;
	
	/**
	 * Fields are assigned only in the constructors and are returned unchanged by the Operation
	 * getters, apart from the copied command list.
	 */
	private Integer key;
	private Byte operationCode;
	private Byte subOperationCode;
	private Operation.Type type;
	/**
	 * Initialized at declaration so the list is empty, never null, for constants built without
	 * configurations; it belongs to a singleton constant, so every user of that constant shares
	 * it.
	 */
	private List<CommandConfiguration> commands   = new ArrayList<CommandConfiguration>();
	private Class<? extends FspRealTimeDataObject> clazz;
	
	private FspOperation(Integer key, Byte operationCode, Byte subOperationCode, Operation.Type type) {
		this.key = key;
		this.operationCode = operationCode;
		this.subOperationCode = subOperationCode;
		this.type = type;
	}
	
	private FspOperation(Integer key, Byte operationCode, Byte subOperationCode, Operation.Type type, CommandConfiguration... configuration ) {
		this.key = key;
		this.operationCode = operationCode;
		this.subOperationCode = subOperationCode;
		this.type = type;
		// Adds the varargs in declaration order, which getCommandsConfigurations preserves.
		for (CommandConfiguration com : configuration) {
			this.commands.add(com);
		}
	}
	
	/**
	 * Leaves commands empty, so a constant carries either a transformation class or commands,
	 * never both.
	 */
	private FspOperation(Integer key, Byte operationCode, Byte subOperationCode, Operation.Type type, Class<? extends FspRealTimeDataObject> clazz ) {
		this.key = key;
		this.operationCode = operationCode;
		this.subOperationCode = subOperationCode;
		this.type = type;
		this.clazz = clazz;
	}
	
	@Override
	public Operation.Type getType() {
		return this.type;
	}

	@Override
	public Integer getKey() {
		return this.key;
	}

	@Override
	public Byte getCode() {
		return this.operationCode;
	}
	
	@Override
	public Byte getSubCode() {
		return this.subOperationCode;
	}
	
	@Override
	public List<CommandConfiguration> getCommandsConfigurations() {
		// Returns a fresh copy so callers that add or remove entries cannot alter the list held by
		// the shared enum constant.
		return new ArrayList<CommandConfiguration>(this.commands);
	}

	@Override
	public Class<? extends FspRealTimeDataObject> getTransformationClass() {
		// Null for every constant not built with this class-taking constructor.
		return clazz;
	}

}
