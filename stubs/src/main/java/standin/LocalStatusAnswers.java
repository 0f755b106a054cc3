/* Comparator stand-in: the FSP local status sessions (GRV8000 start 2002, GCM 8000 start 2001): subsite states and votes, link delay, speaker, decoder messages. */
package standin;

import css.core.util.CssLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Plugs the local status operations into {@link FspServer} and keeps their state in the
 * {@link DeviceState} store under the wire names (per subsite: fspSubSiteState, fspDisableVote,
 * fspForceVote, fspSubSiteAlias, fspLinkDelay). A vote is refused unless the subsite is idle or
 * active (voice, data), a force vote also while another subsite is forced or the subsite's vote is
 * disabled, and a disable vote while the subsite is forced. While the decoder message type is not
 * 0 (disabled), every state change is reported as a decoder message.
 */
public final class LocalStatusAnswers
{
    private static final CssLogger LOG = CssLogger.getCssLogger(LocalStatusAnswers.class);
    /** Session kind: the start subopcode of key 2002. */
    private static final int KIND = 1;
    private static final int IDLE = 1, FAILED = 3, VOICE = 4, DATA = 5, LINK_FAILED = 7;

    private LocalStatusAnswers()
    {
    }

    /** Sets up the state and plugs in the answers and frames. */
    public static void register(DeviceState state)
    {
        LOG.enter("register", state);
        for (int n = 1; n <= state.getSubsiteCount(); n++)
        {
            state.put("fspSubSiteState", n, n == 1 ? VOICE : n == 3 ? FAILED : n == 4 ? DATA : IDLE);
            state.put("fspDisableVote", n, 0);
            state.put("fspForceVote", n, 0);
            state.put("fspSubSiteAlias", n, "Site " + n);
            state.put("fspLinkDelay", n, 10 + n);
        }
        Object[] initial = {"rtsComparatorStateV52", 0, "rtsConvCMRepeaterState", 2, "rtsConvCMRepeaterActivityState", 0,
            "redundancyState", 1, "grvSpeakerLevel", 10, "grvSpeakerSource", 1, "grvMsgDecoderValue", 0};
        for (int i = 0; i < initial.length; i += 2) state.put((String) initial[i], 1, initial[i + 1]);

        for (int kind : new int[] {KIND, CmLocalStatusAnswers.KIND})
        {
            FspServer.frame(kind, 0x00, 0x25, LocalStatusAnswers::subsiteStates, "fspSubSiteState", "fspDisableVote", "fspForceVote");
            FspServer.frame(kind, 0x00, 0x26, LocalStatusAnswers::aliasesAndDelays, "fspSubSiteAlias", "fspLinkDelay");
            FspServer.frame(kind, 0x00, 0x22, s -> value(s, "rtsComparatorStateV52", false), "rtsComparatorStateV52");
            FspServer.frame(kind, 0x00, 0x1c, s -> value(s, "rtsConvCMRepeaterState", true), "rtsConvCMRepeaterState");
            FspServer.frame(kind, 0x00, 0x1d, s -> value(s, "rtsConvCMRepeaterActivityState", true), "rtsConvCMRepeaterActivityState");
        }
        FspServer.frame(KIND, 0x50, 0x00, s -> value(s, "redundancyState", true), "redundancyState");
        FspServer.frame(KIND, 0x4d, 0x00, s -> value(s, "grvSpeakerLevel", false), "grvSpeakerLevel");
        FspServer.frame(KIND, 0x4b, 0x00, s -> value(s, "grvSpeakerSource", false), "grvSpeakerSource");

        for (int set = 0; set <= 1; set++)
        {
            int on = set;
            FspServer.answer(0x12, on, (session, r) -> vote(state, session, r, "fspDisableVote", on));
            FspServer.answer(0x13, on, (session, r) -> vote(state, session, r, "fspForceVote", on));
        }
        FspServer.answer(0x14, 0x00, (session, r) -> updateLinkDelay(state, session));
        FspServer.answer(0x4e, 0x00, (session, r) -> {
            if (r.payload().length < 1 || r.payload()[0] < 0 || r.payload()[0] > 20) throw new FspServer.Nak(FspServer.UNSUPPORTED);
            state.put("grvSpeakerLevel", 1, (int) r.payload()[0]);
            return new byte[0];
        });
        for (int line = 0; line <= 2; line++)
        {
            int code = line;
            FspServer.answer(0x4c, line, (session, r) -> {
                state.put("grvSpeakerSource", 1, code);
                return new byte[0];
            });
        }
        FspServer.answer(0x2a, 0x00, (session, r) -> {
            if (r.payload().length < 1) throw new FspServer.Nak(FspServer.UNSUPPORTED);
            state.put("grvMsgDecoderValue", 1, r.payload()[0] & 0xFF);
            return new byte[0];
        });
        state.addListener(c -> {
            if (state.getInt("grvMsgDecoderValue", 1) != 0)
            {
                FspServer.push(0x29, 0x00, decoderMessage(c.name() + "." + c.instance() + " = " + c.value()));
            }
        });
        LOG.exit("register");
    }

    /** @return the attribute's one-byte value, followed by the epoch time if asked */
    private static byte[] value(DeviceState s, String name, boolean withEpoch)
    {
        byte v = (byte) s.getInt(name, 1);
        return withEpoch ? concat(new byte[] {v}, epoch()) : new byte[] {v};
    }

    private static byte[] epoch()
    {
        return FspServer.bytes((int) (System.currentTimeMillis() / 1000), 4);
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** @return the first subsite whose attribute has the value, 0 when none */
    private static int find(DeviceState s, String name, int value)
    {
        for (int n = 1; n <= s.getSubsiteCount(); n++)
        {
            if (s.getInt(name, n) == value) return n;
        }
        return 0;
    }

    /** @return the forced subsite, else the first voice subsite whose vote is not disabled, else 0 */
    private static int voted(DeviceState s)
    {
        int forced = find(s, "fspForceVote", 1);
        for (int n = 1; forced == 0 && n <= s.getSubsiteCount(); n++)
        {
            if (s.getInt("fspSubSiteState", n) == VOICE && s.getInt("fspDisableVote", n) == 0) return n;
        }
        return forced;
    }

    /** 3 bytes per subsite: number; state(4 bits) lvc0 lvc1; vote disabled, forced, voted, vs0, vs1, quality(3 bits). */
    private static byte[] subsiteStates(DeviceState s)
    {
        int voted = voted(s);
        byte[] b = new byte[3 * s.getSubsiteCount()];
        for (int n = 1; n <= s.getSubsiteCount(); n++)
        {
            int state = s.getInt("fspSubSiteState", n);
            b[3 * n - 3] = (byte) n;
            b[3 * n - 2] = (byte) (state << 4);
            b[3 * n - 1] = (byte) (s.getInt("fspDisableVote", n) << 7 | s.getInt("fspForceVote", n) << 6
                | (n == voted ? 1 << 5 : 0) | (state == VOICE ? 5 : 0));
        }
        return b;
    }

    /** Per subsite: number, link delay, alias length, alias. */
    private static byte[] aliasesAndDelays(DeviceState s)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n = 1; n <= s.getSubsiteCount(); n++)
        {
            byte[] alias = ((String) s.get("fspSubSiteAlias", n)).getBytes(StandardCharsets.US_ASCII);
            b.write(n);
            b.write(s.getInt("fspLinkDelay", n));
            b.write(alias.length);
            b.writeBytes(alias);
        }
        return b.toByteArray();
    }

    /**
     * Sets or clears a subsite's vote flag; a refused request first gets the unchanged subsite
     * states, a moment ahead of the refusal, as the device reports its state after each vote.
     */
    private static byte[] vote(DeviceState s, FspServer.Session session, FspServer.Request r, String flag, int on)
    {
        LOG.enter("vote", flag, on);
        int n = r.payload().length < 1 ? 0 : r.payload()[0] & 0xFF;
        boolean ok = n >= 1 && n <= s.getSubsiteCount();
        if (ok)
        {
            int state = s.getInt("fspSubSiteState", n);
            String other = flag.equals("fspForceVote") ? "fspDisableVote" : "fspForceVote";
            ok = (state == IDLE || state == VOICE || state == DATA)
                && (on == 0 || s.getInt(other, n) == 0)
                && (on == 0 || other.equals("fspForceVote") || find(s, flag, 1) == 0);
        }
        if (!ok)
        {
            session.send(0x00, 0x25, subsiteStates(s));
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            LOG.exit("vote", "refused");
            throw new FspServer.Nak(FspServer.UNSUPPORTED);
        }
        s.put(flag, n, on);
        LOG.exit("vote");
        return new byte[0];
    }

    /**
     * Saves the link delays: failed subsites cannot be saved. The outcome is a frame with the
     * failed-subsite map (12 bytes on the GRV8000, 8 otherwise; last byte bit 0 = subsite 1), the
     * error frame (sub 0xff) when the map is not empty.
     */
    private static byte[] updateLinkDelay(DeviceState s, FspServer.Session session)
    {
        LOG.enter("updateLinkDelay");
        byte[] map = new byte["GRV8000".equals(s.getDeviceType()) ? 12 : 8];
        boolean failed = false;
        for (int n = 1; n <= Math.min(s.getSubsiteCount(), map.length * 8); n++)
        {
            int state = s.getInt("fspSubSiteState", n);
            if (state == FAILED || state == LINK_FAILED)
            {
                map[map.length - 1 - (n - 1) / 8] |= 1 << (n - 1) % 8;
                failed = true;
            }
        }
        session.send(failed ? 0xff : 0x00, 0x14, map);
        LOG.exit("updateLinkDelay", failed);
        return new byte[0];
    }

    /** @return a decoder message: the text in 50 bytes, NUL-terminated, and the epoch time */
    private static byte[] decoderMessage(String text)
    {
        byte[] b = Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), 50);
        b[49] = 0;
        return concat(b, epoch());
    }
}
