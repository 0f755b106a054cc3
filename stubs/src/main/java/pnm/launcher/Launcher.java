/* Stand-in for the host service application's framework (pnm): the launcher, the one start of the program. */
package pnm.launcher;

import css.core.appservices.cs.HostProperties;
import css.core.service.ScreenManagerIfc;
import css.core.util.CSSUtilities;
import css.device.cm.grv.AlignmentScreen;
import css.device.cm.grv.LocalStatusScreen;
import css.device.cm.grv.TestAndMeasurementScreen;
import css.device.cm.screens.CmServiceMaker;
import css.device.cm.screens.CmServiceOperationalHandler;
import css.device.platform.common.screens.CommonModeScreenMaker;
import css.device.platform.summit.gslc.mode.GslcModeScreenMaker;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.swing.SwingUtilities;
import pnm.ui.MainWindow;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import standin.ComparatorStandIn;

/**
 * Reads stubs/host.properties, starts the comparator stand-in when device.standin=true, starts the
 * plug-in's service and shows the main window with one Service menu item per operation. Each
 * handler is made on the first click of one of its items and then shared by them.
 */
public final class Launcher
{
    private static final Supplier<OperationHandlerIfc> CM = CmServiceOperationalHandler::new;

    /** A menu item: menu id, label, the maker of its handler and the operation name. */
    private record Operation(String id, String label, Supplier<OperationHandlerIfc> handler, String name) {}

    private static final Operation[] OPERATIONS = {
        new Operation("Version_Screen", "Version", CM, "Version Screen"),
        new Operation("Cm_Local_Status_Screen", "Local Status", CM, "Local Status Screen"),
        new Operation("Status_Panel_Screen", "Status Panel", CM, "Status Panel Screen"),
        new Operation("Status_Report_Screen", "Status Report", CM, "Status Report Screen"),
        new Operation("Vlan_Screen", "VLAN", CM, "Vlan Screen"),
        new Operation("Channel_Number_Screen", "Channel Number", CM, "Channel Number Screen"),
        new Operation("Battery_Equalization_Screen", "Battery Equalization", CM, "Battery Equalization Screen"),
        new Operation("Alignment_Screen", "GRV Alignment", AlignmentScreen::new, "Alignment"),
        new Operation("Local_Status_Screen", "GRV Local Status", LocalStatusScreen::new, "Local Status"),
        new Operation("Test_And_Measurement_Screen", "GRV Test And Measurement", TestAndMeasurementScreen::new, "Test And Measurement"),
        new Operation("Station_Mode_Screen", "Station Mode", CommonModeScreenMaker::new, "Station Mode"),
        new Operation("Gslc_Mode_Screen", "GSLC Station Mode", GslcModeScreenMaker::new, "GSLC Station Mode"),
    };
    /** The handlers made so far, by the maker in their rows. */
    private static final Map<Supplier<OperationHandlerIfc>, OperationHandlerIfc> HANDLERS = new HashMap<>();

    private Launcher()
    {
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("css.core.deviceandhwtype", HostProperties.get("device.type"));
        if (Boolean.parseBoolean(HostProperties.get("device.standin"))) ComparatorStandIn.start();
        SwingUtilities.invokeAndWait(() -> EngineUtilities.setMainApplicationWindow(new MainWindow()));
        System.out.println("initiateService: " + new CmServiceMaker().initiateService());
        SwingUtilities.invokeLater(Launcher::showWindow);
    }

    private static void showWindow()
    {
        MainWindow window = EngineUtilities.getMainApplicationWindow();
        for (Operation op : OPERATIONS)
        {
            window.addMenuItem(op.id(), op.label(), e -> HANDLERS.computeIfAbsent(op.handler(), Supplier::get).operationSelected(op.name(), null));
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
}
