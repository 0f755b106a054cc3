package css.device.cm.grv.measurement.fsp;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

import java.util.Arrays;
import java.util.List;

/**
 * Maps each test and measurement request to its protocol key, operation code, sub code and
 * configurations: the session start on the command port, its stop, and the test pattern start
 * (with the pattern) and stop.
 */
public enum MeasurementOperation implements Operation {

    /**
     * The test pattern start and stop share operation code 26 and differ only in sub code, 1 or 0.
     * Only the start carries TEST_PATTERN.
     */
    START_SESSION(2004, (byte) 2, (byte) 4),
    STOP_SESSION(2110, (byte) 1, (byte) 4),
    TEST_PATTERN_START(5400, (byte) 26, (byte) 1, MeasurementCommandConfiguration.TEST_PATTERN),
    TEST_PATTERN_STOP(5401, (byte) 26, (byte) 0);

    private Integer key;
    private Byte operationCode;
    private Byte subOperationCode;
    private List<CommandConfiguration> commands;

    MeasurementOperation(Integer protocolKey, Byte code, Byte subCode, CommandConfiguration... configurations) {
        this.key = protocolKey;
        this.operationCode = code;
        this.subOperationCode = subCode;
        // With no configurations this is an empty fixed-size list, not null.
        this.commands = Arrays.asList(configurations);
    }

    @Override
    public Type getType() {
        return Operation.Type.SEND;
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
        return this.commands;
    }

    @Override
    public Class<? extends FspRealTimeDataObject> getTransformationClass() {
        // Null: none of these operations has a real time data class.
        return null;
    }
}
