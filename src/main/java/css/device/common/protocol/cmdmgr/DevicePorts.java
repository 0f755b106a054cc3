package css.device.common.protocol.cmdmgr;

import css.core.util.CssLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The device ports in use, each counted by the protocols that use it.
 */
public class DevicePorts
{
    private static final CssLogger LOG = CssLogger.getCssLogger(DevicePorts.class);
    /**
     * Insertion order keeps dumps and getPorts in the order the ports were opened.
     */
    private final Map<Integer, PortInfo> m_ports = new LinkedHashMap<>();

    public synchronized boolean portExists(int port)
    {
        return m_ports.containsKey(port);
    }

    /**
     * @return the port's entry, null when the port is not in use
     */
    public synchronized PortInfo getPort(int port)
    {
        return m_ports.get(port);
    }

    /**
     * Adds a user of the port; an existing entry counts one more and takes the given handles.
     */
    public synchronized void addPort(int port, InPort inPort, OutPort outPort)
    {
        LOG.enter("addPort", port);
        PortInfo info = m_ports.get(port);
        if (info == null)
        {
            m_ports.put(port, new PortInfo(port, inPort, outPort));
        }
        else
        {
            // Handles other than the current ones replace them, and the old ones are terminated.
            info.increment(inPort, outPort);
        }
        LOG.exit("addPort");
    }

    /**
     * Removes a user of the port; the last one removes the entry and terminates its handles.
     */
    public synchronized void deletePort(int port)
    {
        LOG.enter("deletePort", port);
        PortInfo info = m_ports.get(port);
        // Deleting an unknown port does nothing. The entry goes only when its last user leaves.
        if (info != null && info.decrement() <= 0)
        {
            m_ports.remove(port);
            // The InPort closes the socket the OutPort shares. The OutPort then ends when it
            // reaches its stop marker.
            info.getInPortHandle().terminate();
            info.getOutPortHandle().terminate();
        }
        LOG.exit("deletePort");
    }

    /**
     * @return a copy of the entries, safe to use while ports are deleted
     */
    public synchronized Vector<PortInfo> getPorts()
    {
        // A copy, so callers can iterate it outside the lock.
        return new Vector<>(m_ports.values());
    }

    public synchronized String dumpDevicePorts()
    {
        return "DevicePorts" + m_ports.values();
    }
}
