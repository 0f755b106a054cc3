/* Stand-in for the host service application's framework (css.core): the connection service. */
package css.core.appservices.cs;

import css.core.protocol.ProtocolListener;

/** Answers questions about the current connection. */
public final class ConnectionService
{
    private static final ProtocolListener LISTENER = new ProtocolListener();

    private ConnectionService()
    {
    }

    /** @return true when the connection is of the given type ("serial" or "ethernet") */
    public static boolean requestConnectionType(String type)
    {
        return type.equalsIgnoreCase(HostProperties.get("connection.type"));
    }

    /** @return the listener of the transfer progress dialog */
    public static ProtocolListener getProtocolListener()
    {
        return LISTENER;
    }
}
