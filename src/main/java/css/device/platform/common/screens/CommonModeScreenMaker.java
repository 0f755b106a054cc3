package css.device.platform.common.screens;

import css.core.util.CssLogger;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;

import pnm.util.OperationHandlerIfc;

/**
 * Opens the CommonModeScreen from the host menu: reads the station mode and wires the change mode
 * button to the screen's rules.
 */
public class CommonModeScreenMaker extends GenericScreenMaker implements OperationHandlerIfc
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CommonModeScreenMaker.class);

    /**
     * Builds the screen on the first selection and re-initializes it afterwards.
     */
    @Override
    public void operationSelected(String opName, Object opArg)
    {
        LOG.enter("operationSelected", new Object[]{opName, opArg});
        // m_screen is null until the first build. Later selections reuse the screen and
        // re-initialize it instead of building another.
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
        return "Station Mode";
    }

    /**
     * The button runs the rule for the current mode; the rule's condition decides.
     */
    @Override
    protected GenericScreen createScreen()
    {
        LOG.enter("createScreen");
        final CommonModeScreen screen = new CommonModeScreen();
        // The mode is read when the button is clicked, not when it is wired. NORMAL and NORMAL2
        // lead to the service rule; every other mode leads to the normal rule.
        screen.getChangeModeButton().addActionListener(e -> runRule(screen.m_CurrMode == CommonModeScreen.Mode.NORMAL
                || screen.m_CurrMode == CommonModeScreen.Mode.NORMAL2 ? screen.new ChangeToServiceMode_Rule() : screen.new ChangeToNormalMode_Rule()));
        LOG.exit("createScreen", screen);
        return screen;
    }

    /** Rule 1 reads every instance of the device mode and its instance id over SNMP. */
    @Override
    protected Object[][] getRules()
    {
        // Names and types pair by index. The leading 1 is the rule id that startRequests passes to
        // request.
        return new Object[][]{{Integer.valueOf(1), new String[]{"deviceMode", "deviceModeInstanceID"},
                new String[]{"Integer[]", "Integer[]"}, Integer.valueOf(1006)}};
    }

    @Override
    protected void startRequests()
    {
        LOG.enter("startRequests");
        // One empty argument for each name of rule 1. Adding a name to the rule needs another
        // argument here.
        request(1, new Object[]{"", ""}, "updateDeviceMode");
        LOG.exit("startRequests");
    }
}
