/* Comparator stand-in: answers the GRV8000 test and measurement screen's FSP test pattern start and stop from DeviceState. */
package standin;

import css.core.util.CssLogger;

/**
 * The running test pattern lives in the state's attribute store as testPattern (0 = none, else
 * the pattern started). A start is refused outside service mode; a restart stops the pattern.
 */
public final class MeasurementAnswers
{
    private static final CssLogger LOG = CssLogger.getCssLogger(MeasurementAnswers.class);
    private static final int TEST_PATTERN = 26;

    private MeasurementAnswers()
    {
    }

    /** Sets no pattern running and plugs in the start and stop answers. */
    public static void register(DeviceState s)
    {
        LOG.enter("register", s);
        s.put("testPattern", 1, 0);
        FspServer.answer(TEST_PATTERN, 1, (x, r) -> {
            FspServer.requireServiceMode(s);
            s.put("testPattern", 1, (int) r.payload()[0]);
            return new byte[0];
        });
        FspServer.answer(TEST_PATTERN, 0, (x, r) -> {
            s.put("testPattern", 1, 0);
            return new byte[0];
        });
        s.addListener(c -> {
            if (c.name().equals("deviceMode") && c.value().equals(8)) s.put("testPattern", 1, 0);
        });
        LOG.exit("register");
    }
}
