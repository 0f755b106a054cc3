/* Stand-in for the host service application's framework (css.core): the connection settings, from stubs/host.properties. */
package css.core.appservices.cs;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The settings file named by the system property "host.properties" (default stubs/host.properties
 * in the working directory), loaded on first use; tests may change values with set.
 */
public final class HostProperties
{
    private static Properties s_props;

    private HostProperties()
    {
    }

    private static synchronized Properties props()
    {
        if (s_props == null)
        {
            s_props = new Properties();
            try (Reader r = new FileReader(System.getProperty("host.properties", "stubs/host.properties")))
            {
                s_props.load(r);
            } catch (IOException e)
            {
                throw new IllegalStateException("cannot read the host settings", e);
            }
        }
        return s_props;
    }

    /** @return the setting, null when absent */
    public static String get(String key)
    {
        return props().getProperty(key);
    }

    public static int getInt(String key)
    {
        return Integer.parseInt(get(key).trim());
    }

    public static void set(String key, String value)
    {
        props().setProperty(key, value);
    }
}
