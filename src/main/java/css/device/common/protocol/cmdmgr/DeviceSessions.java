/*
 * Keeps the open sessions by name for the protocol code: a Protocol registers itself here when its
 * start request names a session, and end removes it by that name. InPort asks for the protocols on
 * its port to deliver unsolicited datagrams. Every method locks this object, so lookups and
 * removals from the receive threads and the command manager never interleave.
 */
package css.device.common.protocol.cmdmgr;

import css.core.service.NotFoundException;
import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The open sessions by name, each with the protocol that talks to it.
 */
public class DeviceSessions
{
    private static final CssLogger LOG = CssLogger.getCssLogger(DeviceSessions.class);
    private final Map<String, Protocol> m_sessions = new LinkedHashMap<>();

    public synchronized void addSession(String name, Protocol protocol)
    {
        LOG.enter("addSession", name, protocol);
        // A name already present gets the new protocol, and the old one is dropped without being
        // closed.
        m_sessions.put(name, protocol);
        LOG.exit("addSession");
    }

    public synchronized Protocol getProtocolHandleFromName(String name) throws NotFoundException
    {
        Protocol protocol = m_sessions.get(name);
        if (protocol == null)
        {
            throw new NotFoundException("no session " + name);
        }
        return protocol;
    }

    /**
     * @return a copy of the protocols of the sessions on the device port
     */
    public synchronized Vector<Protocol> getProtocolHandlesFromPort(int port)
    {
        // A fresh copy, so callers such as InPort can loop over it while sessions are added or
        // removed.
        Vector<Protocol> handles = new Vector<>();
        for (Protocol protocol : m_sessions.values())
        {
            if (protocol.getPort() == port)
            {
                handles.add(protocol);
            }
        }
        return handles;
    }

    /**
     * Forgets every session on the device port.
     */
    public synchronized void deletePort(int port)
    {
        LOG.enter("deletePort", port);
        // Removing through the values view deletes the map entries themselves; the protocols are
        // not closed here.
        m_sessions.values().removeIf(protocol -> protocol.getPort() == port);
        LOG.exit("deletePort");
    }

    public synchronized void deleteSession(String name)
    {
        LOG.enter("deleteSession", name);
        // An unknown or null name leaves the map unchanged.
        m_sessions.remove(name);
        LOG.exit("deleteSession");
    }

    public synchronized String dumpDeviceSessions()
    {
        return "DeviceSessions" + m_sessions.keySet();
    }
}
