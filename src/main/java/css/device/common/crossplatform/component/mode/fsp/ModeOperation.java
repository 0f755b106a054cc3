/*
 * Defines the device-mode operations as enum constants, each holding an integer key, an operation
 * code and sub-code byte pair, a send type and an optional list of command configurations that
 * describe the reply fields. All values are fixed when each constant is built, and callers read
 * them only through the Operation getters. The nested ModeCommandConfiguration enum describes one
 * field by name, value class and byte length. CmdManager restarts the device after a successful
 * request with either SET key.
 */
package css.device.common.crossplatform.component.mode.fsp;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

import java.util.ArrayList;
import java.util.List;

public enum ModeOperation implements Operation {
    /**
     * Both SET constants share code 0x03 and differ only in sub-code. They pass no configurations,
     * so their command list stays empty.
     */
    NORMAL_DEVICE_MODE_SET (Integer.valueOf(2010), Byte.valueOf((byte)0x03), Byte.valueOf((byte)0x02), Operation.Type.SEND),
    SERVICE_DEVICE_MODE_SET(Integer.valueOf(2011), Byte.valueOf((byte)0x03), Byte.valueOf((byte)0x05), Operation.Type.SEND),

    /**
     * The varargs constructor puts the single DEVICE_MODE configuration in this constant's list.
     * Key 2012 lies in CmdManager's 2000–2049 range, so it is sent on the command manager's own
     * protocol.
     */
    DEVICE_MODE_GET(Integer.valueOf(2012), Byte.valueOf((byte)0x04), Byte.valueOf((byte)0x00), Operation.Type.SEND,
        ModeCommandConfiguration.DEVICE_MODE);


    /**
     * Used by the constants without configurations; commands keeps its empty initial list.
     */
    private ModeOperation(Integer key, Byte code, Byte subCode, Type type) {
        this.key = key;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = type;
    }

    // Constructor having Command Configuration
    private ModeOperation(Integer key, Byte code, Byte subCode, Type type, CommandConfiguration... config) {
        this.key = key;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = type;
        // The field initializer for commands runs before this body, so the list exists here.
        // Configurations keep the order they were given.
        for (CommandConfiguration conf : config) {
            commands.add(conf);
        }
    }

    private Integer key;
    private Byte operationCode;
    private Byte subOperationCode;
    private Type type;
    /**
     * Filled only while the constant is being built; afterwards it is exposed only through copies.
     */
    private List<CommandConfiguration> commands = new ArrayList<CommandConfiguration>();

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
        // Returns a new list on each call, so a caller that changes the result cannot alter the
        // list shared by every user of the constant.
        return new ArrayList<CommandConfiguration>(this.commands);
    }

    @Override
    public Class<? extends FspRealTimeDataObject> getTransformationClass() {
        // No constant in this enum supplies a transformation class.
        return null;
    }

    /**
     * Each constant describes one named value: the Java class it is read as and its length in
     * bytes.
     */
    public static enum ModeCommandConfiguration implements CommandConfiguration {

        DEVICE_MODE("deviceMode", Integer.class, 1);

        private ModeCommandConfiguration(String name, Class<?> clazz, int length) {
            this.name = name;
            this.clazz = clazz;
            this.length = length;
        }

        private String name;
        private Class<?> clazz;
        private int length;

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public Class<?> getValueClass() {
            return this.clazz;
        }

        @Override
        public int getByteLenght() {
            return this.length;
        }

        @Override

        public String toString() {
            // For DEVICE_MODE this gives "DEVICE_MODE [deviceMode, class java.lang.Integer, 1]":
            // the constant name, then the field name, Class.toString() output and length.
            return this.name() + " [" + this.name + ", " + this.clazz.toString() + ", " + this.length + "]";
        }

    }
}
