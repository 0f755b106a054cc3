package css.device.common.screens;

import static css.device.TestSupport.answerDialog;
import static css.device.TestSupport.find;
import static css.device.TestSupport.onEdt;
import static css.device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.device.TestSupport;
import css.device.cm.screens.CmServiceOperationalHandler;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** The Version, VLAN and Channel Number screens show what the stand-in holds and re-read it when re-opened. */
class ValueScreensTest
{
    @BeforeAll
    static void start()
    {
        TestSupport.start("GRV8000");
    }

    @Test
    void versionScreenShowsAndRereadsVersions()
    {
        // Versions are checked on row 0, and the other screens on row 1.
        readTwice("Version Screen", "softwareVersion", "R02.10.05", 0);
    }

    @Test
    void vlanScreenShowsVlanSettings()
    {
        readTwice("Vlan Screen", "vlanPriority", "6", 1);
    }

    @Test
    void channelNumberScreenShowsChannelNumberAndName()
    {
        readTwice("Channel Number Screen", "convCMGen2ComparatorName", "North site", 1);
    }

    @Test
    void failedReadShowsErrorPopup()
    {
        CmServiceOperationalHandler handler = new CmServiceOperationalHandler();
        // With the comparator stopped, the read fails. The finally block restarts it for the other
        // tests.
        ComparatorStandIn.stop();
        try
        {
            onEdt(() -> handler.operationSelected("Version Screen", null));
            // a screen of an earlier test may report its lost session first: answer it too, giving
            // each answered popup time to go
            String text = answerDialog("OK", 20000);
            // Up to five more popups are answered, 300 ms apart, until the expected one shows.
            for (int i = 0; i < 5 && !text.contains("Unable to communicate"); i++)
            {
                TestSupport.sleep(300);
                text = answerDialog("OK", 20000);
            }
            assertTrue(text.contains("Unable to communicate"), text);
        } finally
        {
            ComparatorStandIn.start();
        }
    }

    /** Opens the screen from the menu handler, checks the row shows the stand-in's value, changes it and re-opens. */
    private static void readTwice(String operation, String name, String value, int row)
    {
        DeviceState state = ComparatorStandIn.getState();
        CmServiceOperationalHandler handler = new CmServiceOperationalHandler();
        onEdt(() -> handler.operationSelected(operation, null));
        JTable table = find(EngineUtilities.getMainApplicationWindow().getDesktop().getSelectedFrame(), JTable.class, t -> true);
        // The expected text is whatever the device state holds now.
        String first = String.valueOf(state.get(name, 1));
        waitFor(first, 10000, () -> first.equals(table.getValueAt(row, 1)));
        // Integer attributes are put back as Integer so the state keeps its type. A non-numeric
        // value would throw NumberFormatException here.
        state.put(name, 1, state.get(name, 1) instanceof Integer ? Integer.valueOf(value) : value);
        // The wait below reads the table found after the first open. The re-open must therefore
        // refresh that same frame, not a new one.
        onEdt(() -> handler.operationSelected(operation, null));
        waitFor(value, 10000, () -> value.equals(table.getValueAt(row, 1)));
    }
}
