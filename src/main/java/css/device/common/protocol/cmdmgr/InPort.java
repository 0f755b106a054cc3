package css.device.common.protocol.cmdmgr;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.util.CssLogger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the datagrams of one device port on a socket connected to it: replies complete the
 * request waiting for their sequence, unsolicited ones (sequence 0) go to the port's sessions.
 */
public class InPort implements Runnable
{
    private static final CssLogger LOG = CssLogger.getCssLogger(InPort.class);
    private final int m_port;
    private final boolean m_sessionPort;
    private final CmdManager m_mgr;
    /** Fetched once: the manager's getter logs a dump of every session on each call. */
    private final DeviceSessions m_sessions;
    private final DatagramSocket m_socket;
    /**
     * Concurrent because request threads add and remove waiters while the receive loop reads them.
     */
    private final Map<Integer, CompletableFuture<Datagram>> m_waiters = new ConcurrentHashMap<>();
    private volatile boolean m_terminated;

    /**
     * @param port the device port
     * @param sessionPort true for a session's port, whose loss closes its sessions
     * @param mgr the command manager
     */
    public InPort(int port, boolean sessionPort, CmdManager mgr)
    {
        LOG.enter("InPort", port, sessionPort);
        m_port = port;
        m_sessionPort = sessionPort;
        m_mgr = mgr;
        m_sessions = mgr.getDeviceSessions();
        try
        {
            // Connecting means receive only accepts the device port's datagrams, and OutPort can
            // send without an address.
            m_socket = new DatagramSocket();
            m_socket.connect(InetAddress.getByName(ConnectionInfoObject.getDeviceAddress()), port);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        LOG.exit("InPort");
    }

    public DatagramSocket getDatagramSocket()
    {
        return m_socket;
    }

    /**
     * @return the future completed by the reply with this sequence; it forgets itself when done
     */
    CompletableFuture<Datagram> expectReply(int sequence)
    {
        CompletableFuture<Datagram> waiter = new CompletableFuture<>();
        // A waiter still pending for the same sequence is replaced and can then only time out.
        m_waiters.put(sequence, waiter);
        // The two-argument remove keeps an older waiter's completion from removing a newer one
        // that reused its sequence after the counter wrapped.
        waiter.whenComplete((dg, e) -> m_waiters.remove(sequence, waiter));
        return waiter;
    }

    @Override
    public void run()
    {
        LOG.enter("run");
        // One buffer serves every packet, which is safe because parse copies the payload out.
        byte[] buf = new byte[65535];
        while (!m_terminated)
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                m_socket.receive(packet);
                Datagram dg = Datagram.parse(packet.getData(), packet.getLength());
                // Unparseable packets, and replies that nobody waits for, are dropped.
                CompletableFuture<Datagram> waiter = dg == null ? null : m_waiters.get(dg.getSequence());
                if (waiter != null)
                {
                    waiter.complete(dg);
                }
                else if (dg != null && dg.getSequence() == 0)
                {
                    for (Protocol protocol : m_sessions.getProtocolHandlesFromPort(m_port))
                    {
                        // Every protocol on this port with the datagram's session id receives it.
                        if (protocol.getSessionId() == dg.getSessionId())
                        {
                            protocol.reply(dg);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // After terminate, the closed socket's exception ends the loop silently. On the
                // command manager's port, errors are ignored and the loop continues.
                if (!m_terminated && m_sessionPort)
                {
                    // The session's port is gone: its sessions close with -16 on another thread,
                    // since that terminates this port under the command manager's lock.
                    LOG.warn("run - session port " + m_port + " lost", e);
                    m_terminated = true;
                    new Thread(() -> m_mgr.closeSessionsOnPort(m_port, (byte) -1, (byte) -16)).start();
                }
            }
        }
        LOG.exit("run");
    }

    /**
     * Stops receiving and closes the socket; repeated calls do nothing more.
     */
    public void terminate()
    {
        LOG.enter("terminate", m_port);
        // The flag is set before closing, so the exception from the blocked receive reads as
        // termination, not a lost port.
        m_terminated = true;
        m_socket.close();
        LOG.exit("terminate");
    }
}
