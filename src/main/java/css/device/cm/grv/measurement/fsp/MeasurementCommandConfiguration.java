package css.device.cm.grv.measurement.fsp;

import css.device.common.service.session.CommandConfiguration;

/**
 * The values the test and measurement operations send: the session start parameters, named as
 * the command manager's start rows name them, and the test pattern to transmit.
 */
public enum MeasurementCommandConfiguration implements CommandConfiguration {
    PROTOCOL_CONNECTION_TYPE("protocolConnectionType"),
    TRANSMISSION_TYPE("transmissionType"),
    TEST_PATTERN("testPattern");

    private String name;

    private MeasurementCommandConfiguration(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Every value is one byte.
     */
    @Override
    public Class<?> getValueClass() {
        // Must agree with getByteLenght: every value is a single Byte, such as the test pattern 1
        // or 2.
        return Byte.class;
    }

    @Override
    public int getByteLenght() {
        return 1;
    }
}
