/*
 * Lists the alignment requests that can be sent, each tied to a protocol key, an operation code
 * and sub-code, a type, and optionally the command configurations it carries or returns. Tasks
 * name an operation by returning its key from getProtocolKey, and the getters expose the rest
 * through the Operation interface.
 */
package css.device.common.crossplatform.component.alignment.fsp;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

import java.util.ArrayList;
import java.util.List;

public enum AlignmentOperation implements Operation {

    START_SESSION(2003, (byte) 2, (byte) 3, Operation.Type.SEND),
    STOP_SESSION(2109, (byte) 1, (byte) 3, Operation.Type.SEND),
    /**
     * These two share key 1006 and have null codes, so getCode and getSubCode return null for
     * them, and only their command configuration tells them apart.
     */
    POWER_SUPPLY_TYPE_GET(1006, null, null, Operation.Type.SEND, AlignmentCommandConfiguration.POWER_SUPPLY_TYPE),
    BATTERY_TYPE_GET(1006, null, null, Operation.Type.SEND, AlignmentCommandConfiguration.BATTERY_TYPE),
    BATTERY_EQUALIZATION_STATUS_GET(5000, (byte) 65, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.BATTERY_EQALIZATION_STATUS),//0x41
    BATTERY_EQUALIZATION_STATUS_ON_SET(5001, (byte) 49, (byte) 1, Operation.Type.SEND),
    BATTERY_EQUALIZATION_STATUS_OFF_SET(5002, (byte) 49, (byte) 0, Operation.Type.SEND),
    /**
     * Several constants share an operation code and differ only in sub-code, such as 63 here and
     * in WIRELINE_ALIGNMENT_TYPE_SET.
     */
    BATTERY_EQUALIZATION_ALIGNMENT_TYPE_SET(5321, (byte) 63, (byte) 0, Operation.Type.SEND),
    SAC_REFERENCE_OSCILLATOR_STATUS_GET(2185, (byte) 50, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.SAC_REFERENCE_OSCILLATOR_STATUS),
    SAC_FREQUENCY_OSCILLATOR_VALUE_GET(2187, (byte) 48, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.SAC_FREQUENCY_OSCILLATOR_VALUE),
    SAC_FREQUENCY_OSCILLATOR_AUTO_ALIGNMENT_5MGZ_SET(2191, (byte) 52, (byte) 0, Operation.Type.SEND),
    SAC_FREQUENCY_OSCILLATOR_AUTO_ALIGNMENT_10MGZ_SET(2192, (byte) 52, (byte) 1, Operation.Type.SEND),
    SAC_FREQUENCY_OSCILLATOR_AUTO_ALIGNMENT_SAVE(2193, (byte) 53, (byte) 0, Operation.Type.SEND),
    AUTO_ALIGNMENT_STATUS_ABORT(2194, (byte) 54, (byte) 0, Operation.Type.SEND),
    AUTO_ALIGNMENT_STATUS_GET(2195, (byte) 55, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.AUTO_ALIGNMENT_STATUS),
    WIRELINE_ALIGNMENT_LEVELS_SAVE_SET(5301, (byte) 68, (byte) 0, Operation.Type.SEND),
    WIRELINE_ALIGNMENT_LEVELS_GET(5300, (byte) 69, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_LEVELS),
    WIRELINE_ALIGNMENT_LINE2_1KHZ_TONE_ON_SET(5314, (byte) 70, (byte) 0, Operation.Type.SEND),
    WIRELINE_ALIGNMENT_LINE2_TONE_OFF_SET(5318, (byte) 70, (byte) 5, Operation.Type.SEND),
    WIRELINE_ALIGNMENT_LINE2_1KHZ_TONE_LEVEL_SET(5303, (byte) 71, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_1KHZ_TONE_LEVEL),
    WIRELINE_ALIGNMENT_LINE_1_SET(5309, (byte) 71, (byte) 6, Operation.Type.SEND, AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_LINE_1_LEVEL),
    WIRELINE_ALIGNMENT_TYPE_SET(5313, (byte) 63, (byte) 3, Operation.Type.SEND),
    /**
     * KEYUP_SET and DEKEY_SET use the same configuration and differ only in key and sub-code.
     */
    KEYUP_SET(2196, (byte) 25, (byte) 1, Operation.Type.SEND, AlignmentCommandConfiguration.KEYUP_DEKEY),
    DEKEY_SET(2198, (byte) 25, (byte) 0, Operation.Type.SEND, AlignmentCommandConfiguration.KEYUP_DEKEY);

    private Integer key;
    private Byte operationCode;
    private Byte subOperationCode;
    private Operation.Type type;
    /**
     * Starts empty for each constant; only the varargs constructor fills it, in argument order.
     */
    private List<CommandConfiguration> commands = new ArrayList<>();
    private Class<? extends FspRealTimeDataObject> clazz;

    /**
     * Used by constants with no command configurations; their list stays empty and the class field
     * stays null.
     */
    AlignmentOperation(Integer protocolKey, Byte code, Byte subCode, Operation.Type operationType) {
        this.key = protocolKey;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = operationType;
    }

    /**
     * Chosen when one or more CommandConfiguration arguments follow the type; each is appended to
     * commands.
     */
    AlignmentOperation(Integer protocolKey, Byte code, Byte subCode, Operation.Type operationType, CommandConfiguration... configurations) {
        this.key = protocolKey;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = operationType;

        for (CommandConfiguration commandConfiguration : configurations) {
            commands.add(commandConfiguration);
        }
    }

    /**
     * Stores the class returned by getTransformationClass; commands stays empty.
     */
    AlignmentOperation(Integer protocolKey, Byte code, Byte subCode, Operation.Type operationType, Class<? extends FspRealTimeDataObject> clazz) {
        this.key = protocolKey;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = operationType;
        this.clazz = clazz;
    }

    @Override
    public Type getType() {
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
        // Returns a copy, so callers can change the returned list without changing the constant's
        // own list; the configurations themselves are shared.
        return new ArrayList<>(this.commands);
    }

    @Override
    public Class<? extends FspRealTimeDataObject> getTransformationClass() {
        return this.clazz;
    }
}
