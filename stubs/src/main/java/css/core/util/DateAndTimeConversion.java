/* Stand-in for the host service application's framework (css.core): device timestamps as display text. */
package css.core.util;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Turns a device timestamp (unsigned seconds since 1970, UTC) into a date or a time. */
public final class DateAndTimeConversion
{
    private DateAndTimeConversion()
    {
    }

    private static String format(int seconds, String pattern)
    {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(Integer.toUnsignedLong(seconds)));
    }

    public static String getDate(int seconds)
    {
        return format(seconds, "MM/dd/yyyy");
    }

    public static String getTime(int seconds)
    {
        return format(seconds, "HH:mm:ss");
    }
}
