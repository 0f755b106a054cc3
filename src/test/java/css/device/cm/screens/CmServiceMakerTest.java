package css.device.cm.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import css.core.util.popup.Popup;
import css.device.TestSupport;

import org.junit.jupiter.api.Test;

/** The service start as the host calls it, for a GRV8000 and a GCM 8000 comparator. */
class CmServiceMakerTest
{
    @Test
    void serviceStartsAndLoadsTheComparatorMessages()
    {
        for (String type : new String[] {"GRV8000", "GCM8000"})
        {
            // Each device type is started in turn. The popup message check runs after each start,
            // for that type.
            TestSupport.start(type); // asserts initiateService() == 0
            assertEquals("The real-time status session with the device failed.", Popup.getMessageString(-262160));
        }
        // The loop ends on GCM8000, so GRV8000 is started again here.
        TestSupport.start("GRV8000");
    }
}
