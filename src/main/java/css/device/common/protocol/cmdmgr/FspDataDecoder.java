package css.device.common.protocol.cmdmgr;

/**
 * Turns one record of real time bytes into a value; FspRealTimeDataObject passes three bytes per
 * subsite.
 */
@FunctionalInterface
public interface FspDataDecoder<E>
{
    /**
     * The bytes of one record arrive as one varargs array, for example three for a subsite.
     */
    E decode(Byte... bytes);
}
