/* Stand-in for the host service application's framework (css.core): the current connection's facts, from HostProperties. */
package css.core.appservices.cs;

/** The connected device's type, address, reset timeout and login. */
public final class ConnectionInfoObject
{
    private ConnectionInfoObject()
    {
    }

    public static String getDeviceType()
    {
        return HostProperties.get("device.type");
    }

    public static String getDeviceAddress()
    {
        return HostProperties.get("device.address");
    }

    /** @return the reset timeout in milliseconds as text, null when not set */
    public static String getResetTimeout()
    {
        return HostProperties.get("reset.timeout");
    }

    /** @return the login in use (the device address), null when not connected */
    public static Object getFtpCredentials()
    {
        return getDeviceAddress();
    }
}
