package css.device.common.crossplatform.component.alignment.fsp;

import css.device.common.service.session.CommandConfiguration;

/**
 * The values the alignment operations send and read. BATTERY_TYPE and POWER_SUPPLY_TYPE are SNMP
 * attribute names (key 1006), so they must match the OID table; the rest are FSP payload fields
 * of the given byte length.
 */
public enum AlignmentCommandConfiguration implements CommandConfiguration {
    PROTOCOL_CONNECTION_TYPE("protocolConnectionType", Byte.class, 1),
    TRANSMISSION_TYPE("transmissionType", Byte.class, 1),
    /**
     * Keep this name exactly as written, because it is looked up as an SNMP attribute name.
     */
    POWER_SUPPLY_TYPE("sPowerSupplyType", Integer[].class, 1),
    BATTERY_TYPE("batteryType", Integer[].class, 1),
    BATTERY_EQALIZATION_STATUS("batteryEqualizationStatus", Integer.class, 1),
    SAC_REFERENCE_OSCILLATOR_STATUS("sacReferenceOscillatorStatus", Integer.class, 1),
    SAC_FREQUENCY_OSCILLATOR_VALUE("sacFrequencyOscillatorValue", Integer.class, 2),
    AUTO_ALIGNMENT_STATUS("autoAlignmentStatus", Byte.class, 1),
    /**
     * Bytes 0-1 hold the Rx line 2 level and bytes 12-13 the Tx line 1 level, in tenths of a dB.
     */
    WIRELINE_ALIGNMENT_LEVELS("wirelineAlignmentLevels", Byte[].class, 14),
    WIRELINE_ALIGNMENT_1KHZ_TONE_LEVEL("wirelineAlignment1kHzToneLevel", Short.class, 2),
    WIRELINE_ALIGNMENT_LINE_1_LEVEL("wirelineAlignmentLine1Level", Short.class, 2),
    KEYUP_DEKEY("keyupDekey", Integer.class, 1);

    private AlignmentCommandConfiguration(String name, Class<?> clazz, int length) {
        this.name = name;
        this.clazz = clazz;
        this.length = length;
    }

    /**
     * The fields are set only by the constructor. getName returns this wire name, not the
     * constant's name().
     */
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
        // name() is the constant and this.name is the wire name, for example "BATTERY_TYPE
        // [batteryType, class [Ljava.lang.Integer;, 1]".
        return this.name() + " [" + this.name + ", " + this.clazz.toString() + ", " + this.length + "]";
    }
}
