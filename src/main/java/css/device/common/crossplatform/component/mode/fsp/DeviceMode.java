package css.device.common.crossplatform.component.mode.fsp;

/**
 * The station modes as the mode get (2012) reports them. Only SERVICE lets the alignment and test
 * panels act on the station.
 */
public enum DeviceMode {
    /**
     * The FSP values are not contiguous and do not follow the ordinals. Map a device value through
     * getFspValue, never through ordinal().
     */
    NORMAL(2, "Normal"),
    CONFIGURATION(4, "Configuration"),
    SERVICE(5, "Service"),
    INITIAILIZATION(8, "Initialization"),
    /**
     * Stands for any value the device may send that no other constant has.
     */
    NA(-1, "N/A");

    private int fspValue;
    private String modeName;

    private DeviceMode(int fspValue, String modeName) {
        this.fspValue = fspValue;
        this.modeName = modeName;
    }

    public int getFspValue() {
        return this.fspValue;
    }

    public String getModeName() {
        return this.modeName;
    }

    /**
     * NORMAL is not serviceable even though the alignment panel treats it as operable.
     */
    public boolean isServiceable() {
        return this == SERVICE;
    }
}
