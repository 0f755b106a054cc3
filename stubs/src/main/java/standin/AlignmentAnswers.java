/* Comparator stand-in: answers the alignment screen's FSP operations (battery equalization, reference oscillator, console wireline) from DeviceState. */
package standin;

import css.core.util.CssLogger;

import java.util.Map;

/**
 * The alignment values live in the state's attribute store under names no OID table has; battery
 * type and power supply type are the store's SNMP attributes. Equalization on/off and key up/dekey
 * are refused unless the comparator is in service mode. An auto alignment runs for a few status
 * polls and then moves the oscillator value halfway to the reference's ideal value. A restart
 * drops unsaved wireline levels and oscillator value and stops the tone, the key up and a running
 * alignment.
 */
public final class AlignmentAnswers
{
    private static final CssLogger LOG = CssLogger.getCssLogger(AlignmentAnswers.class);
    private static final int POLLS = 3;
    private static final byte RUNNING = 0, FAILED = 1, DONE = 2;
    private static final Map<String, Integer> INITIAL = Map.ofEntries(Map.entry("batteryEqualizationStatus", 0),
        Map.entry("alignmentType", 0), Map.entry("refOscillatorStatus", 1), Map.entry("refOscillatorValue", 28000),
        Map.entry("refOscillatorStored", 28000), Map.entry("autoAlignmentStatus", (int) DONE),
        Map.entry("autoAlignmentPolls", 0), Map.entry("autoAlignmentTarget", 0), Map.entry("wirelineRxLevel", 100),
        Map.entry("wirelineRxStored", 100), Map.entry("wirelineTxLevel", 100), Map.entry("wirelineTxStored", 100),
        Map.entry("wirelineTone", 0), Map.entry("wirelineKeyup", 0));

    private AlignmentAnswers()
    {
    }

    /** Sets the alignment values of a new comparator and plugs in its answers. */
    public static void register(DeviceState s)
    {
        LOG.enter("register", s);
        INITIAL.forEach((name, value) -> s.put(name, 1, value));
        FspServer.answer(65, 0, (x, r) -> FspServer.bytes(s.getInt("batteryEqualizationStatus", 1), 1));
        FspServer.answer(49, 1, (x, r) -> set(s, true, "batteryEqualizationStatus", 1));
        FspServer.answer(49, 0, (x, r) -> set(s, true, "batteryEqualizationStatus", 0));
        FspServer.answer(63, 0, (x, r) -> set(s, false, "alignmentType", 0));
        FspServer.answer(63, 3, (x, r) -> set(s, false, "alignmentType", 3));
        FspServer.answer(50, 0, (x, r) -> FspServer.bytes(s.getInt("refOscillatorStatus", 1), 1));
        FspServer.answer(48, 0, (x, r) -> FspServer.bytes(s.getInt("refOscillatorValue", 1), 2));
        FspServer.answer(52, 0, (x, r) -> startAlignment(s, 30000));
        FspServer.answer(52, 1, (x, r) -> startAlignment(s, 30400));
        FspServer.answer(55, 0, (x, r) -> pollAlignment(s));
        FspServer.answer(54, 0, (x, r) -> set(s, false, "autoAlignmentStatus", FAILED));
        FspServer.answer(53, 0, (x, r) -> set(s, false, "refOscillatorStored", s.getInt("refOscillatorValue", 1)));
        FspServer.answer(69, 0, (x, r) -> levels(s));
        FspServer.answer(71, 0, (x, r) -> set(s, false, "wirelineRxLevel", level(r)));
        FspServer.answer(71, 6, (x, r) -> set(s, false, "wirelineTxLevel", level(r)));
        FspServer.answer(68, 0, (x, r) -> {
            s.put("wirelineRxStored", 1, s.getInt("wirelineRxLevel", 1));
            return set(s, false, "wirelineTxStored", s.getInt("wirelineTxLevel", 1));
        });
        FspServer.answer(70, 0, (x, r) -> set(s, false, "wirelineTone", 1));
        FspServer.answer(70, 5, (x, r) -> set(s, false, "wirelineTone", 0));
        FspServer.answer(25, 1, (x, r) -> set(s, true, "wirelineKeyup", 1));
        FspServer.answer(25, 0, (x, r) -> set(s, true, "wirelineKeyup", 0));
        s.addListener(c -> {
            if (c.name().equals("deviceMode") && c.value().equals(8)) restarted(s);
        });
        LOG.exit("register");
    }

    /** Stores the value, refused outside service mode when serviceOnly; the reply is empty. */
    private static byte[] set(DeviceState s, boolean serviceOnly, String name, int value)
    {
        if (serviceOnly) FspServer.requireServiceMode(s);
        s.put(name, 1, value);
        return new byte[0];
    }

    /** @return the 2-byte level of a level set, in tenths of a dB below 0 dBm; a set without one is refused */
    private static int level(FspServer.Request r)
    {
        if (r.payload().length < 2) throw new FspServer.Nak(FspServer.UNSUPPORTED);
        return (short) ((r.payload()[0] & 0xFF) << 8 | r.payload()[1] & 0xFF);
    }

    /** @return 14 bytes: the Rx line 2 level at 0-1 and the Tx line 1 level at 12-13 */
    private static byte[] levels(DeviceState s)
    {
        byte[] b = new byte[14];
        System.arraycopy(FspServer.bytes(s.getInt("wirelineRxLevel", 1), 2), 0, b, 0, 2);
        System.arraycopy(FspServer.bytes(s.getInt("wirelineTxLevel", 1), 2), 0, b, 12, 2);
        return b;
    }

    private static byte[] startAlignment(DeviceState s, int target)
    {
        s.put("autoAlignmentTarget", 1, target);
        s.put("autoAlignmentPolls", 1, POLLS);
        return set(s, false, "autoAlignmentStatus", RUNNING);
    }

    /** Counts a poll of a running alignment; the last one completes it. */
    private static synchronized byte[] pollAlignment(DeviceState s)
    {
        if (s.getInt("autoAlignmentStatus", 1) == RUNNING)
        {
            int polls = s.getInt("autoAlignmentPolls", 1) - 1;
            s.put("autoAlignmentPolls", 1, polls);
            if (polls <= 0)
            {
                s.put("refOscillatorValue", 1, (s.getInt("refOscillatorValue", 1) + s.getInt("autoAlignmentTarget", 1)) / 2);
                s.put("autoAlignmentStatus", 1, (int) DONE);
            }
        }
        return FspServer.bytes(s.getInt("autoAlignmentStatus", 1), 1);
    }

    private static void restarted(DeviceState s)
    {
        LOG.enter("restarted");
        s.put("wirelineRxLevel", 1, s.getInt("wirelineRxStored", 1));
        s.put("wirelineTxLevel", 1, s.getInt("wirelineTxStored", 1));
        s.put("refOscillatorValue", 1, s.getInt("refOscillatorStored", 1));
        s.put("wirelineTone", 1, 0);
        s.put("wirelineKeyup", 1, 0);
        if (s.getInt("autoAlignmentStatus", 1) == RUNNING) s.put("autoAlignmentStatus", 1, (int) FAILED);
        LOG.exit("restarted");
    }
}
