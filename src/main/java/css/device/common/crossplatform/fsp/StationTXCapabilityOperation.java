/*
 * Defines a single operation constant for reading station TX capability, with key 1006 and a send
 * type. Unlike the mode operations, it carries no operation code or sub-code. It has one command
 * configuration that describes the field it expects back. The key matches the operation number
 * that CmdManager.alarmCall puts into both of its handler rules when it queries device state. The
 * getters work like those of ModeOperation, and the configuration list is copied on each read.
 */
package css.device.common.crossplatform.fsp;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

import java.util.ArrayList;
import java.util.List;

public enum StationTXCapabilityOperation implements Operation {

    /**
     * Code and sub-code are null, so getCode and getSubCode return null for this constant rather
     * than a byte.
     */
    STATION_TX_CAPABILITY_GET (Integer.valueOf(1006), null, null, Operation.Type.SEND,
            StationTXCapabilityCommandConfiguration.STATION_TX_CAPABILITY);

    /**
     * No constant calls this constructor; a constant built with it would have an empty command
     * list.
     */
    private StationTXCapabilityOperation(Integer key, Byte code, Byte subCode, Type type) {
        this.key = key;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = type;
    }
    
    // Constructor having Command Configuration
    private StationTXCapabilityOperation(Integer key, Byte code, Byte subCode, Type type, CommandConfiguration... config) {
        this.key = key;
        this.operationCode = code;
        this.subOperationCode = subCode;
        this.type = type;
        // The list is created by its field initializer before this loop runs. With one argument it
        // ends up holding just STATION_TX_CAPABILITY.
        for (CommandConfiguration conf : config) {
            commands.add(conf);
        }
    }

    private Integer key;
    private Byte operationCode;
    private Byte subOperationCode;
    private Type type;
    /**
     * Written only while the constant is being built; afterwards callers only ever receive copies
     * of it.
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
        // A fresh copy on every call, so callers can change what they get without touching the
        // constant.
        return new ArrayList<CommandConfiguration>(this.commands);
    }

    @Override
    public Class<? extends FspRealTimeDataObject> getTransformationClass() {
        // This operation has no transformation class.
        return null;
    }

    public static enum StationTXCapabilityCommandConfiguration implements CommandConfiguration {

        /**
         * The value class is an array type, Integer[], while the length stays 1.
         */
        STATION_TX_CAPABILITY("gslcStationTxCapability", Integer[].class, 1);

        private StationTXCapabilityCommandConfiguration(String name, Class<?> clazz, int length) {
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
            // For STATION_TX_CAPABILITY this yields "STATION_TX_CAPABILITY
            // [gslcStationTxCapability, class [Ljava.lang.Integer;, 1]", because Class.toString()
            // on an array class prints its JVM descriptor.
            return this.name() + " [" + this.name + ", " + this.clazz.toString() + ", " + this.length + "]";
        }

    }
}
