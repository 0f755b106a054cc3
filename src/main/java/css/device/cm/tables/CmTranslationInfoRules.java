package css.device.cm.tables;

import css.device.cm.grv.localstatus.fsp.FspOperation;
import css.device.cm.messages.CompositeRealTimeInformationSADCM;
import css.device.cm.messages.CompositeRealTimeInformationSStateCM;
import css.device.common.tables.CssTranslationInfoRules;

/**
 * Translation rows of the GCM 8000 real time status session, in the session layout {key, opcode,
 * subopcode, lengths, names, lengths, names, transform class}: the comparator operations shared
 * with the GRV8000 local status screen, the two subsite composites, the failed subsite map and the
 * GCM 8000 real time fields.
 */
public final class CmTranslationInfoRules
{
    private static final String[] MAP_NAMES = {"rtsFailedSubSitesMap"};

    /**
     * @param mapBytes the size of the comparator's failed subsite map: 8 on the GCM 8000, 12 for the
     *        GRV8000's 96 subsites
     * @return the rows of the session
     */
    public static Object[][] cmRealTimeStatusRules(int mapBytes)
    {
        // This single length fills both length slots of rows 3014 and 3015, for example "8" on the
        // GCM 8000.
        String[] mapLengths = {Integer.toString(mapBytes)};
        // Rows 3014 and 3015 carry the same map under subopcode 0x14 and differ only in opcode, 0
        // or 0xff. Row 3012 holds two 3 byte fields.
        return new Object[][] {
            CssTranslationInfoRules.row(FspOperation.STOP_COMPARATOR_RTS_SESSION),
            CssTranslationInfoRules.row(FspOperation.UPDATE_LINK_DELAY),
            CssTranslationInfoRules.row(FspOperation.SET_DISABLE_VOTE),
            CssTranslationInfoRules.row(FspOperation.CLEAR_DISABLE_VOTE),
            CssTranslationInfoRules.row(FspOperation.SET_FORCE_VOTE),
            CssTranslationInfoRules.row(FspOperation.CLEAR_FORCE_VOTE),
            CssTranslationInfoRules.row(FspOperation.COMPARATOR_STATE_V52),
            CssTranslationInfoRules.row(FspOperation.REPEATER_STATE),
            CssTranslationInfoRules.row(FspOperation.ACTIVITY_STATE),
            CssTranslationInfoRules.row(FspOperation.START_V52_TEST_PATTERN),
            CssTranslationInfoRules.row(FspOperation.STOP_V52_TEST_PATTERN),
            CssTranslationInfoRules.row(FspOperation.START_1031_TEST_PATTERN),
            CssTranslationInfoRules.row(FspOperation.STOP_1031_TEST_PATTERN),
            CompositeRealTimeInformationSStateCM.getTranslationInfo(),
            CompositeRealTimeInformationSADCM.getTranslationInfo(),
            {3014, (byte) 0, (byte) 0x14, mapLengths, MAP_NAMES, mapLengths, MAP_NAMES, null},
            {3015, (byte) 0xff, (byte) 0x14, mapLengths, MAP_NAMES, mapLengths, MAP_NAMES, null},
            realTime(3010, 0x23, new String[] {"1"}, new String[] {"rtsCmTrunkingState"}),
            realTime(3011, 0x24, new String[] {"2"}, new String[] {"rtsCmChannelAssignment"}),
            realTime(3012, 0x1e, new String[] {"3", "3"}, new String[] {"sInboundTgId", "sOutboundTgId"}),
        };
    }

    /**
     * Only the static rows are used, so the class is never instantiated.
     */
    private CmTranslationInfoRules()
    {
    }

    /** A real time row: opcode 0, the code as subopcode, as the device sends it. */
    private static Object[] realTime(int key, int code, String[] lengths, String[] names)
    {
        // Both length and name slots get the same arrays. The last slot, the transform class, is
        // null.
        return new Object[] {key, (byte) 0, (byte) code, lengths, names, lengths, names, null};
    }
}
