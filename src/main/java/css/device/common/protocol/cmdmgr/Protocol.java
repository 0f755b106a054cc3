package css.device.common.protocol.cmdmgr;

import css.core.service.DataObject;
import css.core.util.CssLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talks FSP to one device session (session 0 on port 1054 is the command manager itself) using
 * its translation rows {key, opcode, subopcode, lengths, names, lengths, names, transform class}:
 * a request sends its non-null parameters at their row lengths and fills the null ones from the
 * reply; unsolicited datagrams are written into the session's real time pipe.
 */
public class Protocol
{
    private static final CssLogger LOG = CssLogger.getCssLogger(Protocol.class);
    /** The command manager's device port. */
    private static final int CMD_PORT = 1054;
    private static final long REPLY_TIMEOUT = 3000;
    /** Offset of errors written into the pipe, which bypass the multiplexer. */
    private static final int PIPE_ERROR_OFFSET = -(1024 * 256);
    /** Queued by close to end the pipe writer. */
    private static final Object CLOSE = new Object();
    /**
     * Shared by all protocols and ports, so no two requests in flight reuse a sequence before it
     * wraps.
     */
    private static final AtomicInteger s_sequence = new AtomicInteger();

    private final byte m_sessionId;
    private final int m_port;
    private final CmdManager m_mgr;
    /** Fetched once: the manager's getters log a dump of every port or session on each call. */
    private final DevicePorts m_ports;
    private final String m_name;
    private final Map<Integer, Object[]> m_rowsByKey = new HashMap<>();
    private final Map<Integer, Object[]> m_rowsByCode = new HashMap<>();
    private final Set<CompletableFuture<Datagram>> m_pending = ConcurrentHashMap.newKeySet();
    private final BlockingQueue<Object> m_pipeQueue = new LinkedBlockingQueue<>();
    private PipedOutputStream m_pipe;
    private volatile boolean m_closed;

    /**
     * Opens the device port (or counts one more user of it), registers the session under the start
     * request's session name and connects the request's real time pipe, if any.
     *
     * @param sessionId the device's session id, 0 for the command manager
     * @param port the device port
     * @param serviceId the start sub opcode (kept for the log only)
     * @param table translation rows, may be null
     * @param mgr the command manager
     * @param startRequest the start request, an empty one for the command manager
     */
    public Protocol(byte sessionId, int port, byte serviceId, Object[][] table, CmdManager mgr, DataObject startRequest)
    {
        LOG.enter("Protocol", sessionId, port, serviceId);
        m_sessionId = sessionId;
        m_port = port;
        m_mgr = mgr;
        m_ports = mgr.getDevicePorts();
        m_name = startRequest.getSessionName();
        // With a null table there are no rows, so every request fails with -17.
        for (Object[] row : table == null ? new Object[0][] : table)
        {
            m_rowsByKey.put((Integer) row[0], row);
            // Rows without opcode or sub opcode can only be looked up by key, never matched to
            // incoming datagrams.
            if (row[1] != null && row[2] != null)
            {
                m_rowsByCode.put(code((Byte) row[1], (Byte) row[2]), row);
            }
        }
        // The DevicePorts lock stops two protocols on a new port from both creating handles. Its
        // synchronized methods re-enter this same monitor.
        synchronized (m_ports)
        {
            PortInfo info = m_ports.getPort(port);
            if (info == null)
            {
                // Losing a session's port closes its sessions. Losing the command manager's own
                // port does not.
                InPort in = new InPort(port, port != CMD_PORT, mgr);
                // Sharing InPort's socket means replies return to the local port the requests left
                // from.
                OutPort out = new OutPort(port, port != CMD_PORT, mgr, in.getDatagramSocket());
                start(in, "FSP in " + port);
                start(out, "FSP out " + port);
                m_ports.addPort(port, in, out);
            }
            else
            {
                // Passing the current handles only counts one more user.
                m_ports.addPort(port, info.getInPortHandle(), info.getOutPortHandle());
            }
        }
        // Any other value, or none, means no pipe and no writer thread.
        if (startRequest.getParameterValue("realTimeDataPipe") instanceof PipedInputStream pipe)
        {
            try
            {
                m_pipe = new PipedOutputStream(pipe);
                start(this::writePipe, "FSP pipe " + m_name);
            }
            catch (IOException e)
            {
                LOG.error("Protocol - cannot connect the real time pipe", e);
            }
        }
        // An unnamed protocol, such as the command manager's, is not registered as a session.
        if (m_name != null)
        {
            mgr.getDeviceSessions().addSession(m_name, this);
        }
        LOG.exit("Protocol");
    }

    private static void start(Runnable r, String name)
    {
        Thread t = new Thread(r, name);
        // Daemon threads do not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /**
     * @return byte k of the value written in len bytes: a number big-endian, an array from its
     *         start and padded with zeros
     */
    private static int byteAt(Object v, int k, int len)
    {
        if (v instanceof Number num)
        {
            // Takes the k-th byte big-endian: 0x1234 in 2 bytes gives 0x12 and then 0x34. write
            // keeps only the low 8 bits.
            return (int) (num.longValue() >> 8 * (len - 1 - k));
        }
        if (v instanceof byte[] b)
        {
            // Shorter arrays are padded with zeros, and longer ones are cut to len.
            return k < b.length ? b[k] : 0;
        }
        return v instanceof Byte[] b && k < b.length ? b[k] : 0;
    }

    private static int code(byte op, byte sub)
    {
        // For example, opcode 2 with sub opcode 5 gives 0x0205, which is 517.
        return (op & 0xFF) << 8 | sub & 0xFF;
    }

    public int getPort()
    {
        return m_port;
    }

    public byte getSessionId()
    {
        return m_sessionId;
    }

    /**
     * Sends the request of the input's protocol key and fills it from the reply. Errors: -17 no row,
     * -19 no reply, -20 refused by the device, -21 session port silent, -16/-40 session lost or
     * closed. A start (opcode 2) on the command manager opens the session's protocol; a stop
     * (opcode 1) on a session closes it.
     *
     * @return the input, with its error set
     */
    public DataObject doOperation(DataObject in)
    {
        LOG.enter("doOperation", in);
        Object[] row = m_rowsByKey.get(in.getProtocolKey());
        // A row without an opcode cannot be sent, so it fails like a missing row.
        if (row == null || row[1] == null)
        {
            in.setError(-17);
            LOG.exit("doOperation", in);
            return in;
        }
        byte op = (Byte) row[1];
        byte sub = (Byte) row[2];
        String[] lengths = (String[]) row[3];
        String[] names = (String[]) row[4];
        int n = names == null ? 0 : names.length;
        boolean[] fill = new boolean[n];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < n; i++)
        {
            Object v = in.getParameterValue(names[i]);
            // Null parameters are not sent but filled from the reply. The payload holds only the
            // non-null ones, in row order.
            fill[i] = v == null;
            if (fill[i])
            {
                continue;
            }
            // Lengths are decimal strings, and a non-number throws NumberFormatException.
            int len = Integer.parseInt(lengths[i]);
            for (int k = 0; k < len; k++)
            {
                out.write(byteAt(v, k, len));
            }
        }
        Datagram reply = exchange(op, sub, out.toByteArray());
        if (reply == null)
        {
            in.setError(-19);
        }
        else if (reply.getOpcode() == -1)
        {
            LOG.warn("doOperation - refused: " + reply);
            // A negative sub opcode is passed on as the error. This includes -40 and session
            // errors that reach this request through its waiter.
            in.setError(reply.getSubOpcode() < 0 ? reply.getSubOpcode() : -20);
        }
        else
        {
            byte[] data = reply.getData();
            // pos advances only over filled fields, because the reply holds just those, in row
            // order. A field that does not fit in the reply stays null.
            for (int i = 0, pos = 0; i < n; i++)
            {
                int len = Integer.parseInt(lengths[i]);
                if (fill[i] && pos + len <= data.length)
                {
                    for (int k = 0; k < in.getParameterCount(); k++)
                    {
                        // Every parameter with this name receives the value.
                        if (names[i].equals(in.getParameterName(k)))
                        {
                            in.setParameterValue(k, value(in.getParameterType(k), Arrays.copyOfRange(data, pos, pos + len)));
                        }
                    }
                    pos += len;
                }
            }
            // The start reply gives the session id in byte 0 and the port big-endian in bytes 1-2:
            // 03 07 D0 means session 3 on port 2000.
            if (m_sessionId == 0 && op == 2 && data.length >= 3)
            {
                // The constructor registers the session itself, so no reference is kept here.
                Protocol session = new Protocol(data[0], (data[1] & 0xFF) << 8 | data[2] & 0xFF, sub,
                    (Object[][]) in.getParameterValue("TranslationInfo"), m_mgr, in);
                // The first request on the session's port also tells the device where to send its
                // real time frames.
                if (session.getHeaderVersion((byte) 6) != 1)
                {
                    // -21 replaces the start's success, and ending the session releases its port
                    // user.
                    in.setError(-21);
                    session.end();
                }
            }
        }
        // A stop ends the session even when its reply failed or was refused.
        if (m_sessionId != 0 && op == 1)
        {
            end();
        }
        LOG.exit("doOperation", in);
        return in;
    }

    /**
     * Closes the session and removes it from the registries.
     */
    private void end()
    {
        // Closing first fails the waiting requests with -40 before the session leaves the
        // registries.
        close();
        m_mgr.getDeviceSessions().deleteSession(m_name);
        m_ports.deletePort(m_port);
    }

    /**
     * @return the reply bytes as the declared type: byte[], Byte[], Byte, Short or (otherwise)
     *         Integer, numbers unsigned big-endian
     */
    private static Object value(String type, byte[] b)
    {
        // "[B" is Class.getName of byte[], and "byte[]" is its simple name.
        if (type.equals("[B") || type.equals("byte[]"))
        {
            return b;
        }
        // Every other array type also receives a Byte[] of the field's length.
        if (type.startsWith("[") || type.endsWith("[]"))
        {
            Byte[] a = new Byte[b.length];
            Arrays.setAll(a, i -> b[i]);
            return a;
        }
        long v = 0;
        for (byte x : b)
        {
            // Reads unsigned big-endian: 0xFF 0x38 gives 65336, which a Short cast turns into
            // -200.
            v = v << 8 | x & 0xFF;
        }
        return type.endsWith("Byte") ? (Object) Byte.valueOf((byte) v)
            : type.endsWith("Short") ? (Object) Short.valueOf((short) v) : Integer.valueOf((int) v);
    }

    /**
     * Sends one request on the device port as it is now and waits for its reply.
     *
     * @return the reply, null when none came in time
     */
    private Datagram exchange(byte op, byte sub, byte[] payload)
    {
        PortInfo port = m_ports.getPort(m_port);
        // A closed protocol or a released port sends nothing and reports no reply.
        if (port == null || m_closed)
        {
            return null;
        }
        Datagram dg = new Datagram();
        dg.setSessionId(m_sessionId);
        dg.setSequence(s_sequence.updateAndGet(s -> s % 65535 + 1));
        dg.setOpcode(op);
        dg.setSubOpcode(sub);
        dg.setData(payload);
        // The waiter is registered before sending, so a fast reply cannot arrive unmatched.
        CompletableFuture<Datagram> waiter = port.getInPortHandle().expectReply(dg.getSequence());
        // Tracked so that close and session errors can complete the request early.
        m_pending.add(waiter);
        try
        {
            port.getOutPortHandle().send(dg);
            return waiter.get(REPLY_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
            LOG.warn("exchange - no reply to " + dg);
            // Timeout and interruption both end here. Cancelling also removes the waiter from
            // InPort.
            waiter.cancel(false);
            return null;
        }
        finally
        {
            m_pending.remove(waiter);
        }
    }

    /**
     * Asks the device to restart.
     *
     * @return 0 when the device acknowledged
     */
    public int restartDevice()
    {
        LOG.enter("restartDevice");
        DataObject request = new DataObject();
        // Needs a row for this key in the table, else the status is -17.
        request.setProtocolKey(2015);
        int status = doOperation(request).getError();
        LOG.exit("restartDevice", status);
        return status;
    }

    /**
     * @return the device's header version for the message type, -1 when it does not answer
     */
    public int getHeaderVersion(byte type)
    {
        Datagram reply = exchange((byte) 6, type, new byte[0]);
        // The version byte is signed. An empty or refused reply counts as no answer.
        return reply == null || reply.getOpcode() == -1 || reply.getData().length == 0 ? -1 : reply.getData()[0];
    }

    /**
     * Delivers an unsolicited datagram into the pipe: a row's transform class filled with the
     * payload, or a plain object with the payload and one byte[] per row name. Opcode -1 with a
     * negative sub opcode is a session error: an object with no values and error sub - 262144,
     * which also fails the requests waiting for a reply.
     */
    public void reply(Datagram dg)
    {
        LOG.enter("reply", dg);
        byte op = dg.getOpcode();
        byte sub = dg.getSubOpcode();
        FspRealTimeDataObject data = new FspRealTimeDataObject();
        boolean sessionError = op == -1 && sub < 0;
        if (sessionError)
        {
            data.setError(sub + PIPE_ERROR_OFFSET);
            // Waiters receive the error datagram itself, so doOperation reports its sub opcode.
            m_pending.forEach(w -> w.complete(dg));
        }
        else
        {
            Object[] row = m_rowsByCode.get(code(op, sub));
            try
            {
                if (row != null && row[7] != null)
                {
                    // Needs a no-argument constructor the code can access. On failure the error is
                    // logged and the plain object is used.
                    data = (FspRealTimeDataObject) ((Class<?>) row[7]).getDeclaredConstructor().newInstance();
                }
            }
            catch (ReflectiveOperationException e)
            {
                LOG.error("reply - cannot make " + row[7], e);
            }
            // With a transform class the payload is not split into named fields.
            String[] lengths = row == null || row[7] != null ? null : (String[]) row[5];
            String[] names = lengths == null ? null : (String[]) row[6];
            for (int i = 0, pos = 0; names != null && i < names.length; i++)
            {
                int len = Integer.parseInt(lengths[i]);
                // A short payload shortens or empties the later fields: lengths {2,4} with 3 bytes
                // give 2 bytes and then 1 byte.
                data.addParameter(names[i], Arrays.copyOfRange(dg.getData(), pos, Math.min(pos + len, dg.getData().length)));
                pos = Math.min(pos + len, dg.getData().length);
            }
        }
        data.setOpCode(op);
        data.setSubOpCode(sub);
        data.setData(sessionError ? new byte[0] : dg.getData());
        // Without a pipe, or after close, the data is dropped.
        if (m_pipe != null && !m_closed)
        {
            m_pipeQueue.add(data);
        }
        LOG.exit("reply");
    }

    /**
     * Writes the stream header and then each queued object; the pipe's reader finds its writer
     * alive only while the one thread that writes it runs.
     */
    private void writePipe()
    {
        try (ObjectOutputStream pipe = new ObjectOutputStream(m_pipe))
        {
            // Flushing the stream header lets the reader's ObjectInputStream constructor return
            // before the first object.
            pipe.flush();
            for (Object o = m_pipeQueue.take(); o != CLOSE; o = m_pipeQueue.take())
            {
                try
                {
                    // reset writes each object in full instead of as a back-reference, and keeps
                    // the handle table from growing.
                    pipe.reset();
                    pipe.writeObject(o);
                    pipe.flush();
                }
                catch (IOException e)
                {
                    LOG.warn("writePipe - real time data lost: " + o, e);
                }
            }
        }
        catch (InterruptedException | IOException e)
        {
            // Leaving the try closes the stream, so the reader sees the end of the pipe.
            LOG.debug("writePipe - pipe closed", e);
        }
    }

    /**
     * Fails the waiting requests and closes the pipe after what is queued; the registries are the
     * command manager's to update. Repeated calls do nothing.
     */
    public void close()
    {
        LOG.enter("close", m_name);
        if (!m_closed)
        {
            m_closed = true;
            Datagram closed = new Datagram();
            closed.setOpcode((byte) -1);
            closed.setSubOpcode((byte) -40);
            // Completing with opcode -1 and sub opcode -40 makes each waiting doOperation report
            // -40.
            m_pending.forEach(w -> w.complete(closed));
            // Queued behind pending data, so that data is written before the pipe closes.
            m_pipeQueue.add(CLOSE);
        }
        LOG.exit("close");
    }

    @Override
    public String toString()
    {
        return "Protocol[" + m_name + " session=" + m_sessionId + " port=" + m_port + "]";
    }
}
