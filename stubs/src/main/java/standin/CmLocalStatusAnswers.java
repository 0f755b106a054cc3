/* Comparator stand-in: the GCM 8000 real time status session (start 2001): trunking state, channel assignment, talkgroups and the test patterns. */
package standin;

import css.core.util.CssLogger;


/**
 * Plugs the GCM 8000 local status frames and test patterns into {@link FspServer}; the subsite,
 * vote, link delay, comparator state and repeater answers are {@link LocalStatusAnswers}', shared
 * with the GRV8000. The frames come from the state kept under their wire names
 * (rtsCmTrunkingState, rtsCmChannelAssignment, sInboundTgId and sOutboundTgId, 0 = unknown). A
 * test pattern start moves rtsComparatorStateV52 to 2 (from disabled) or 3 for V.52 and to 5 for
 * 1031 Hz (not on the conventional comparator), or answers ACK 0 while a pattern runs; a stop
 * restores the state from before the start and is refused when that pattern does not run.
 */
public final class CmLocalStatusAnswers
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CmLocalStatusAnswers.class);
    /** Session kind: the start subopcode of key 2001. */
    static final int KIND = 0;
    private static final int V52 = 0x15, P2_1031 = 0x16;

    private CmLocalStatusAnswers()
    {
    }

    /** Sets up the state and plugs in the answers and frames. */
    public static void register(DeviceState state)
    {
        LOG.enter("register", state);
        Object[] initial = {"rtsCmTrunkingState", 1, "rtsCmChannelAssignment", 1, "sInboundTgId", 0x1F4, "sOutboundTgId", 0,
            "fspStateBeforePattern", 0};
        for (int i = 0; i < initial.length; i += 2) state.put((String) initial[i], 1, initial[i + 1]);
        FspServer.frame(KIND, 0x00, 0x23, s -> new byte[] {(byte) s.getInt("rtsCmTrunkingState", 1)}, "rtsCmTrunkingState");
        FspServer.frame(KIND, 0x00, 0x24, s -> new byte[] {(byte) s.getInt("rtsCmChannelAssignment", 1), 0}, "rtsCmChannelAssignment");
        FspServer.frame(KIND, 0x00, 0x1e, s -> {
            int in = s.getInt("sInboundTgId", 1), out = s.getInt("sOutboundTgId", 1);
            return new byte[] {(byte) (in == 0 ? 0 : 1), (byte) (in >> 8), (byte) in, (byte) (out == 0 ? 0 : 1), (byte) (out >> 8), (byte) out};
        }, "sInboundTgId", "sOutboundTgId");
        for (int sub = 0; sub <= 1; sub++)
        {
            boolean start = sub == 1;
            FspServer.answer(V52, sub, (session, r) -> testPattern(state, V52, start));
            FspServer.answer(P2_1031, sub, (session, r) -> testPattern(state, P2_1031, start));
        }
        LOG.exit("register");
    }

    /** @return the ACK: 1 when the pattern started or stopped, 0 when it did not start */
    private static byte[] testPattern(DeviceState s, int pattern, boolean start)
    {
        LOG.enter("testPattern", pattern, start);
        int state = s.getInt("rtsComparatorStateV52", 1);
        boolean running = state == 2 || state == 3 || state == 5;
        if (pattern == P2_1031 && "GCM8000CONV".equals(s.getDeviceType())
            || !start && (pattern == V52 ? state != 2 && state != 3 : state != 5))
        {
            throw new FspServer.Nak(FspServer.UNSUPPORTED);
        }
        if (start && !running)
        {
            s.put("fspStateBeforePattern", 1, state);
            s.put("rtsComparatorStateV52", 1, pattern == P2_1031 ? 5 : state == 1 ? 2 : 3);
        } else if (!start)
        {
            s.put("rtsComparatorStateV52", 1, s.getInt("fspStateBeforePattern", 1));
        }
        byte ack = (byte) (start && running ? 0 : 1);
        LOG.exit("testPattern", ack);
        return new byte[] {ack};
    }
}
