package css.device.common.protocol.cmdmgr;

import css.core.util.CssLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the queued datagrams of one device port through the socket of its InPort.
 */
public class OutPort implements Runnable
{
    private static final CssLogger LOG = CssLogger.getCssLogger(OutPort.class);
    /** Queued by terminate to end the loop. */
    private static final Datagram STOP = new Datagram();
    private final int m_port;
    private final DatagramSocket m_socket;
    /**
     * Unbounded, so send never blocks the requesting thread.
     */
    private final BlockingQueue<Datagram> m_queue = new LinkedBlockingQueue<>();

    /**
     * @param port the device port
     * @param sessionPort true for a session's port
     * @param mgr the command manager
     * @param socket the InPort's socket, connected to the device port
     */
    public OutPort(int port, boolean sessionPort, CmdManager mgr, DatagramSocket socket)
    {
        m_port = port;
        m_socket = socket;
    }

    void send(Datagram dg)
    {
        m_queue.add(dg);
    }

    @Override
    public void run()
    {
        LOG.enter("run", m_port);
        try
        {
            // A single thread sends in queue order, so datagrams queued before STOP are still
            // attempted.
            for (Datagram dg = m_queue.take(); dg != STOP; dg = m_queue.take())
            {
                byte[] b = dg.toBytes();
                try
                {
                    m_socket.send(new DatagramPacket(b, b.length));
                }
                catch (IOException e)
                {
                    // A failed send is only logged, and the request's waiter then times out.
                    LOG.warn("run - cannot send " + dg, e);
                }
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that take cleared.
            Thread.currentThread().interrupt();
        }
        LOG.exit("run");
    }

    /**
     * Ends the loop; the socket is the InPort's to close.
     */
    public void terminate()
    {
        // Queued behind pending datagrams rather than interrupting the thread.
        m_queue.add(STOP);
    }
}
