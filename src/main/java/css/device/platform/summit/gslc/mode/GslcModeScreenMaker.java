package css.device.platform.summit.gslc.mode;

import css.core.util.CssLogger;
import css.device.common.crossplatform.fsp.StationTXCapabilityOperation.StationTXCapabilityCommandConfiguration;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;

import pnm.util.OperationHandlerIfc;

/**
 * Opens the GslcModeScreen from the host menu: reads the station mode and TX capability and wires
 * the change mode button to the screen's rules.
 */
public class GslcModeScreenMaker extends GenericScreenMaker implements OperationHandlerIfc
{
    private static final CssLogger LOG = CssLogger.getCssLogger(GslcModeScreenMaker.class);

    /**
     * Builds the screen on the first selection and re-initializes it afterwards.
     */
    @Override
    public void operationSelected(String opName, Object opArg)
    {
        LOG.enter("operationSelected", new Object[]{opName, opArg});
        if (m_screen == null)
        {
            buildService();
        } else
        {
            initialize();
        }
        LOG.exit("operationSelected");
    }

    @Override
    protected String getTitle()
    {
        return "GSLC Station Mode";
    }

    /**
     * The button runs the rule for the current mode; the rule's condition decides.
     */
    @Override
    protected GenericScreen createScreen()
    {
        LOG.enter("createScreen");
        final GslcModeScreen screen = new GslcModeScreen();
        // The mode is read when the button is clicked, not when it is wired. NORMAL and NORMAL2
        // lead to the service rule; every other mode leads to the normal rule.
        screen.getChangeModeButton().addActionListener(e -> runRule(screen.m_CurrMode == GslcModeScreen.Mode.NORMAL
                || screen.m_CurrMode == GslcModeScreen.Mode.NORMAL2 ? screen.new ChangeToServiceMode_Rule() : screen.new ChangeToNormalMode_Rule()));
        LOG.exit("createScreen", screen);
        return screen;
    }

    /** Rule 1 reads the device mode, its instance id and the station TX capability over SNMP. */
    @Override
    protected Object[][] getRules()
    {
        // Names and types pair by index. The TX capability name comes from its configuration
        // constant, so it follows any change there. The leading 1 is the rule id used by
        // startRequests.
        return new Object[][]{{Integer.valueOf(1), new String[]{"deviceMode", "deviceModeInstanceID",
                StationTXCapabilityCommandConfiguration.STATION_TX_CAPABILITY.getName()},
                new String[]{"Integer[]", "Integer[]", "Integer[]"}, Integer.valueOf(1006)}};
    }

    @Override
    protected void startRequests()
    {
        LOG.enter("startRequests");
        // Three empty arguments, one for each of rule 1's three names. Keep the counts equal.
        request(1, new Object[]{"", "", ""}, "updateDeviceMode");
        LOG.exit("startRequests");
    }
}
