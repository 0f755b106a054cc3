/* Stand-in for the host service application's framework (css.core): byte conversions. */
package css.core.service;

/** Byte conversions. */
public final class Convert
{
    private Convert()
    {
    }

    /** @return the bytes read as an unsigned big-endian number */
    public static Integer toInteger(byte[] bytes)
    {
        int v = 0;
        for (byte b : bytes) v = (v << 8) | (b & 0xFF);
        return v;
    }
}
