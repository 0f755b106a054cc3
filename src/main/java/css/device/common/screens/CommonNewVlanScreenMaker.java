package css.device.common.screens;

/**
 * Builds the VLAN screen: the device's VLAN settings, read-only.
 */
public class CommonNewVlanScreenMaker extends CommonValueScreenMaker
{
    /**
     * Names and labels pair by position, and row i of the screen shows attribute i.
     */
    public CommonNewVlanScreenMaker()
    {
        super("VLAN", new String[]{"vlanId", "vlanPriority", "vlanEnabled"},
                new String[]{"VLAN ID", "VLAN Priority", "VLAN Enabled"});
    }

    /** Shows the VLAN settings read from the device. */
    public void updateValues(int error, String[] id, String[] priority, String[] enabled)
    {
        // The argument order must follow the names passed to the constructor.
        show(id, priority, enabled);
    }
}
