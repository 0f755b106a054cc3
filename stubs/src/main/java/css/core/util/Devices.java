/* Stand-in for the host service application's framework (css.core): predicates on the device type string. */
package css.core.util;

/** Tells the platform of a device type: GRV8000, GCM8000CONV or GCM8000. */
public final class Devices
{
    private Devices()
    {
    }

    public static Boolean isGRV8000Platform(String type)
    {
        return "GRV8000".equalsIgnoreCase(type);
    }

    public static boolean isGcm8000Platform(String type)
    {
        return "GCM8000".equalsIgnoreCase(type);
    }

    public static boolean isGcm8000ConvPlatform(String type)
    {
        return "GCM8000CONV".equalsIgnoreCase(type);
    }

    public static boolean isCmPlatform(String type)
    {
        return isGRV8000Platform(type) || isGcm8000Platform(type) || isGcm8000ConvPlatform(type);
    }

    public static boolean isBaseRadio(String type)
    {
        return false;
    }

    public static boolean is3600Application(String type)
    {
        return false;
    }
}
