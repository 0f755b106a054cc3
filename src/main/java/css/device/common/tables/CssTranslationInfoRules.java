package css.device.common.tables;

import css.device.common.crossplatform.component.mode.fsp.ModeOperation;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

/**
 * Translation rows of the command manager's own requests on port 1054, in the session layout
 * {key, opcode, subopcode, lengths, names, lengths, names, transform class}: session starts
 * (opcode 2, reply [session id][port(2)]), the mode requests and the device reset.
 */
public final class CssTranslationInfoRules
{
    /**
     * Session starts use the same three one-byte fields for the request and the reply.
     */
    private static final String[] START_LENGTHS = {"1", "1", "1"};
    private static final String[] START_NAMES = {"protocolConnectionType", "transmissionType", "CrtiMsgSupport"};

    /**
     * Keys 2001 to 2005 start sessions with subopcodes 0, 1, 3, 4 and 5. Key 2015 is opcode 5 with
     * no fields.
     */
    public static final Object[][] cssCommandManagerRules = {
        start(2001, 0), start(2002, 1), start(2003, 3), start(2004, 4), start(2005, 5),
        row(ModeOperation.NORMAL_DEVICE_MODE_SET),
        row(ModeOperation.SERVICE_DEVICE_MODE_SET),
        row(ModeOperation.DEVICE_MODE_GET),
        {2015, (byte) 5, (byte) 0, null, null, null, null, null},
    };

    private CssTranslationInfoRules()
    {
    }

    private static Object[] start(int key, int sub)
    {
        return new Object[] {key, (byte) 2, (byte) sub, START_LENGTHS, START_NAMES, START_LENGTHS, START_NAMES, null};
    }

    /**
     * The operation's row; real time codes are swapped as the session factory swaps them, so the
     * row holds the codes as they are on the wire.
     */
    public static Object[] row(Operation op)
    {
        // Byte lengths become decimal strings, for example 2 becomes "2", in the same order as the
        // names.
        String[] lengths = op.getCommandsConfigurations().stream().map(c -> Integer.toString(c.getByteLenght())).toArray(String[]::new);
        String[] names = op.getCommandsConfigurations().stream().map(CommandConfiguration::getName).toArray(String[]::new);
        // For swapped operations, the code goes into the subopcode slot and the subcode into the
        // opcode slot.
        boolean swapped = op.getType() == Operation.Type.REALTIME_CODES_PLACE_SWAPPED;
        // The request and the reply share the same field layout.
        return new Object[] {op.getKey(), swapped ? op.getSubCode() : op.getCode(), swapped ? op.getCode() : op.getSubCode(),
            lengths, names, lengths, names, null};
    }
}
