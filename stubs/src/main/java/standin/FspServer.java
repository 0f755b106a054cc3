/* Comparator stand-in: the device side of FSP over UDP on 127.0.0.1, the command port (fsp.port) and one port per open session, answering from DeviceState. */
package standin;

import css.core.appservices.cs.HostProperties;
import css.core.util.CssLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * FSP messages have a 9-byte header (version 1, type 5 request/reply or 6 unsolicited, session id,
 * sequence(2), opcode, subopcode, length(2)) and a payload. The command port starts sessions (op 2,
 * reply [session id][port(2)]), sets the mode (op 3, sub = mode), reads it (op 4), resets (op 5) and
 * tells the header version (op 6); a mode set or reset closes every session and restarts the
 * comparator, which answers nothing while it initializes (mode 8). A session answers stop (op 1),
 * the header version and the operations plugged in with {@link #answer}; it gets the frames
 * plugged in with {@link #frame} when its client first speaks and whenever their attributes change.
 * Refusals are NAKs: opcode 0xFF, subopcode = the request's opcode, payload [code].
 */
public final class FspServer
{
    private static final CssLogger LOG = CssLogger.getCssLogger(FspServer.class);
    /** Session kind of a frame every session gets. */
    public static final int ALL = -1;
    /** NAK code of an operation the comparator does not know or cannot do now. */
    public static final int UNSUPPORTED = 1;
    /** NAK code of an operation the current mode does not allow. */
    static final int WRONG_MODE = 2;
    private static final Map<Integer, Handler> s_handlers = new ConcurrentHashMap<>();
    private static final Map<List<Integer>, Frame> s_frames = new ConcurrentHashMap<>();
    private static final Map<Integer, Session> s_sessions = new ConcurrentHashMap<>();
    private static DeviceState s_state;
    private static DatagramSocket s_commandSocket;
    /** Serves the command socket; the socket's port is free again only once this thread has left it. */
    private static Thread s_commandThread;
    private static Consumer<DeviceState.Change> s_listener;
    private static int s_lastId;

    static
    {
        frame(ALL, 0x04, 0x00, s -> new byte[] {(byte) s.getMode()}, "deviceMode");
    }

    /** One request to a session. */
    public record Request(int op, int sub, byte[] payload) {}

    /** Answers a session request from the state with the reply payload; throws Nak to refuse it. */
    @FunctionalInterface
    public interface Handler
    {
        byte[] answer(Session session, Request request);
    }

    /** Refuses a request with a NAK code. */
    public static class Nak extends RuntimeException
    {
        private static final long serialVersionUID = 1L;
        private final int m_code;

        public Nak(int code)
        {
            super("NAK " + code);
            m_code = code;
        }
    }

    private record Frame(int kind, int op, int sub, Function<DeviceState, byte[]> payload, Set<String> attributes) {}

    /** An open session: its id, its kind (the start subopcode) and its own UDP port. */
    public static final class Session
    {
        private final int m_id;
        private final int m_kind;
        private final DatagramSocket m_socket;
        private volatile SocketAddress m_client;

        private Session(int id, int kind) throws IOException
        {
            m_id = id;
            m_kind = kind;
            m_socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        }

        public int getPort() { return m_socket.getLocalPort(); }

        /** Sends an unsolicited (type 6) frame once the client is known. */
        public void send(int op, int sub, byte[] payload)
        {
            if (m_client != null) FspServer.send(m_socket, m_client, 6, m_id, 0, op, sub, payload);
        }

        private byte[] answer(SocketAddress from, Request r)
        {
            if (m_client == null)
            {
                m_client = from;
                s_frames.values().forEach(f -> sendFrame(this, f));
            }
            if (r.op() == 1) return new byte[0];
            if (r.op() == 6) return new byte[] {1};
            Handler h = s_handlers.get(r.op() << 8 | r.sub());
            if (h == null) throw new Nak(UNSUPPORTED);
            return h.answer(this, r);
        }
    }

    private FspServer()
    {
    }

    /**
     * Plugs in the answer to session requests with this opcode and subopcode.
     */
    public static void answer(int op, int sub, Handler handler)
    {
        s_handlers.put(op << 8 | sub, handler);
    }

    /**
     * Plugs in an unsolicited frame, made from the state, that sessions of the kind (start
     * subopcode, or ALL) get when they open and whenever one of the attributes changes.
     */
    public static void frame(int kind, int op, int sub, Function<DeviceState, byte[]> payload, String... attributes)
    {
        s_frames.put(List.of(kind, op, sub), new Frame(kind, op, sub, payload, Set.of(attributes)));
    }

    /** Sends an unsolicited frame to every open session. */
    public static void push(int op, int sub, byte[] payload)
    {
        s_sessions.values().forEach(s -> s.send(op, sub, payload));
    }

    /** Refuses the request unless the comparator is in service mode (5). */
    static void requireServiceMode(DeviceState s)
    {
        if (s.getMode() != 5) throw new Nak(WRONG_MODE);
    }

    /** @return the value's low length bytes, most significant first */
    static byte[] bytes(int value, int length)
    {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = (byte) (value >> 8 * (length - 1 - i));
        return b;
    }

    /** Starts answering on the command port; does nothing while running. */
    public static synchronized void start(DeviceState state) throws IOException
    {
        LOG.enter("start", state);
        if (s_commandSocket == null)
        {
            s_state = state;
            s_commandSocket = new DatagramSocket(HostProperties.getInt("fsp.port"), InetAddress.getLoopbackAddress());
            s_listener = c -> s_frames.values().stream().filter(f -> f.attributes().contains(c.name()))
                .forEach(f -> s_sessions.values().forEach(s -> sendFrame(s, f)));
            state.addListener(s_listener);
            s_commandThread = thread(() -> serve(s_commandSocket, 0, FspServer::command), "FSP command port");
        }
        LOG.exit("start");
    }

    /** Closes the command port and every session. */
    public static synchronized void stop()
    {
        LOG.enter("stop");
        if (s_commandSocket != null)
        {
            s_commandSocket.close();
            s_commandSocket = null;
            try
            {
                // Waited for, at most a second since a request in progress may wait for this lock,
                // so that a restart can bind the port again.
                s_commandThread.join(1000);
            } catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            s_state.removeListener(s_listener);
            s_sessions.keySet().forEach(FspServer::close);
        }
        LOG.exit("stop");
    }

    /**
     * Answers the requests reaching the socket, silent while the comparator initializes; a session
     * (id not 0) closes after answering a stop.
     */
    private static void serve(DatagramSocket socket, int id, BiFunction<SocketAddress, Request, byte[]> how)
    {
        byte[] buf = new byte[65535];
        while (!socket.isClosed())
        {
            try
            {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() < 9 || s_state.getMode() == 8) continue;
                int seq = (buf[3] & 0xFF) << 8 | buf[4] & 0xFF, op = buf[5] & 0xFF, sub = buf[6] & 0xFF;
                byte[] reply;
                try
                {
                    reply = how.apply(p.getSocketAddress(), new Request(op, sub, Arrays.copyOfRange(buf, 9, p.getLength())));
                } catch (Nak e)
                {
                    LOG.info("refuse op " + op + " sub " + sub + " of session " + id + ": " + e.getMessage());
                    reply = new byte[] {(byte) e.m_code};
                    sub = op;
                    op = 0xFF;
                }
                send(socket, p.getSocketAddress(), 5, id, seq, op, sub, reply);
                if (id != 0 && op == 1) close(id);
            } catch (IOException e)
            {
                LOG.debug("socket of session " + id + " closed", e);
            }
        }
    }

    private static byte[] command(SocketAddress from, Request r)
    {
        switch (r.op())
        {
            case 2:
                return open(r.sub());
            case 3:
                if (r.sub() != 2 && r.sub() != 5) throw new Nak(UNSUPPORTED);
                s_sessions.keySet().forEach(FspServer::close);
                if (!s_state.request("normalMode", 1, r.sub())) throw new Nak(UNSUPPORTED);
                return new byte[0];
            case 4:
                return new byte[] {(byte) s_state.getMode()};
            case 5:
                s_sessions.keySet().forEach(FspServer::close);
                s_state.restart(s_state.getMode());
                return new byte[0];
            case 6:
                return new byte[] {1};
            default:
                throw new Nak(UNSUPPORTED);
        }
    }

    private static synchronized byte[] open(int kind)
    {
        int id = s_lastId;
        do id = id % 255 + 1; while (s_sessions.containsKey(id));
        s_lastId = id;
        try
        {
            Session s = new Session(id, kind);
            s_sessions.put(id, s);
            thread(() -> serve(s.m_socket, s.m_id, s::answer), "FSP session " + id);
            LOG.info("open session " + id + " kind " + kind + " on port " + s.getPort());
            return new byte[] {(byte) id, (byte) (s.getPort() >> 8), (byte) s.getPort()};
        } catch (IOException e)
        {
            LOG.warn("cannot open a session port", e);
            throw new Nak(UNSUPPORTED);
        }
    }

    private static void close(int id)
    {
        Session s = s_sessions.remove(id);
        if (s != null)
        {
            LOG.info("close session " + id);
            s.m_socket.close();
        }
    }

    private static void sendFrame(Session s, Frame f)
    {
        if (f.kind() == ALL || f.kind() == s.m_kind) s.send(f.op(), f.sub(), f.payload().apply(s_state));
    }

    private static void send(DatagramSocket socket, SocketAddress to, int type, int id, int seq, int op, int sub, byte[] payload)
    {
        byte[] b = new byte[9 + payload.length];
        byte[] header = {1, (byte) type, (byte) id, (byte) (seq >> 8), (byte) seq, (byte) op, (byte) sub,
            (byte) (payload.length >> 8), (byte) payload.length};
        System.arraycopy(header, 0, b, 0, 9);
        System.arraycopy(payload, 0, b, 9, payload.length);
        try
        {
            socket.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e)
        {
            LOG.warn("cannot send to " + to, e);
        }
    }

    private static Thread thread(Runnable r, String name)
    {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
