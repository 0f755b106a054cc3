/* Stand-in for the host service application's framework (pnm): the launcher, the one start of the program. */
package pnm.launcher;

import css.core.appservices.cs.HostProperties;
import css.core.service.ScreenManagerIfc;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingUtilities;
import pnm.ui.MainWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import standin.ComparatorStandIn;

/**
 * Reads stubs/host.properties, starts the comparator stand-in when device.standin=true, starts the
 * plug-in's service and shows the main window with one Service menu item per operation. Handler
 * classes are found by name, so an operation whose classes are not built yet has no item.
 */
public final class Launcher
{
    private static final CssLogger LOG = CssLogger.getCssLogger(Launcher.class);
    private static final String CM = "css.device.cm.screens.CmServiceOperationalHandler";
    /** Rows {menu id, label, handler class, operation name}. */
    private static final String[][] OPERATIONS = {
        {"Version_Screen", "Version", CM, "Version Screen"},
        {"Cm_Local_Status_Screen", "Local Status", CM, "Local Status Screen"},
        {"Status_Panel_Screen", "Status Panel", CM, "Status Panel Screen"},
        {"Status_Report_Screen", "Status Report", CM, "Status Report Screen"},
        {"Vlan_Screen", "VLAN", CM, "Vlan Screen"},
        {"Channel_Number_Screen", "Channel Number", CM, "Channel Number Screen"},
        {"Battery_Equalization_Screen", "Battery Equalization", CM, "Battery Equalization Screen"},
        {"Alignment_Screen", "GRV Alignment", "css.device.cm.grv.AlignmentScreen", "Alignment"},
        {"Local_Status_Screen", "GRV Local Status", "css.device.cm.grv.LocalStatusScreen", "Local Status"},
        {"Test_And_Measurement_Screen", "GRV Test And Measurement", "css.device.cm.grv.TestAndMeasurementScreen", "Test And Measurement"},
        {"Station_Mode_Screen", "Station Mode", "css.device.platform.common.screens.CommonModeScreenMaker", "Station Mode"},
        {"Gslc_Mode_Screen", "GSLC Station Mode", "css.device.platform.summit.gslc.mode.GslcModeScreenMaker", "GSLC Station Mode"},
    };
    private static final Map<String, OperationHandlerIfc> HANDLERS = new HashMap<>();

    private Launcher()
    {
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("css.core.deviceandhwtype", HostProperties.get("device.type"));
        if (Boolean.parseBoolean(HostProperties.get("device.standin"))) ComparatorStandIn.start();
        SwingUtilities.invokeAndWait(() -> EngineUtilities.setMainApplicationWindow(new MainWindow()));
        try
        {
            Object maker = Class.forName("css.device.cm.screens.CmServiceMaker").getConstructor().newInstance();
            System.out.println("initiateService: " + maker.getClass().getMethod("initiateService").invoke(maker));
        } catch (ClassNotFoundException e)
        {
            System.out.println("initiateService: CmServiceMaker is not built");
        }
        SwingUtilities.invokeLater(Launcher::showWindow);
    }

    private static void showWindow()
    {
        MainWindow window = EngineUtilities.getMainApplicationWindow();
        for (String[] op : OPERATIONS)
        {
            try
            {
                Class<?> c = Class.forName(op[2]);
                window.addMenuItem(op[0], op[1], e -> handler(c).operationSelected(op[3], null));
            } catch (ClassNotFoundException e)
            {
                LOG.info("no menu item for " + op[1] + ": " + op[2] + " is not built");
            }
        }
        window.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                ScreenManagerIfc manager = CSSUtilities.getScreenManager();
                if (manager != null) manager.shutDownImplementation();
                ComparatorStandIn.stop();
                System.exit(0);
            }
        });
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    /** @return the one handler of the class, created on first use */
    private static OperationHandlerIfc handler(Class<?> c)
    {
        return HANDLERS.computeIfAbsent(c.getName(), n ->
        {
            try
            {
                return (OperationHandlerIfc) c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        });
    }
}
