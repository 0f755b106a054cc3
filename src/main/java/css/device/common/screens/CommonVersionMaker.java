package css.device.common.screens;

/**
 * Builds the Version screen: the device's software and hardware versions, read-only.
 */
public class CommonVersionMaker extends CommonValueScreenMaker
{
    public CommonVersionMaker()
    {
        super("Version", new String[]{"softwareVersion", "hardwareVersion"},
                new String[]{"Software Version", "Hardware Version"});
    }

    /** Shows the versions read from the device. */
    public void updateValues(int error, String[] software, String[] hardware)
    {
        show(software, hardware);
    }
}
