/*
 * Drives FSP sessions from SessionFactory against ComparatorStandIn: one test opens a session,
 * reads the mode, has an unknown request refused and stops; the other sets the mode and watches
 * the session close until the comparator returns. The open helper starts two-way communication
 * with the frame queue as its data callback and with the session rows of ModeOperation and
 * TestOperation. The task helper turns each request's callback into a CompletableFuture, and
 * failure reads a refused request's status back from that future.
 */
package css.device.common.protocol.cmdmgr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import css.core.service.RealTimeDataObject;
import css.device.TestSupport;
import css.device.common.crossplatform.component.mode.fsp.ModeOperation;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;
import css.device.common.service.session.Session;
import css.device.common.service.session.SessionFactory;
import css.device.common.service.session.Task;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;
import standin.DeviceState;

/** FSP sessions through SessionFactory and the service multiplexer against the comparator stand-in. */
class CmdManagerTest
{
    /** Session rows of these tests besides the mode rows: a stop and a request the comparator does not know. */
    enum TestOperation implements Operation
    {
        /**
         * STOP's key 2109 is what sessionReadsModeGetsFramesAndStops passes to
         * terminateTwoWayCommunication; UNKNOWN's key 5999 is the request that test expects the
         * comparator to refuse.
         */
        STOP(2109, 1, 3), UNKNOWN(5999, 0x7E, 0);

        private final int m_key;
        private final byte m_code;
        private final byte m_subCode;

        /**
         * Takes plain ints so codes such as 0x7E can be written without casts; each is narrowed to
         * a byte here.
         */
        TestOperation(int key, int code, int subCode)
        {
            m_key = key;
            m_code = (byte) code;
            m_subCode = (byte) subCode;
        }

        public Integer getKey() { return m_key; }
        public Type getType() { return Type.SEND; }
        public Byte getCode() { return m_code; }
        public Byte getSubCode() { return m_subCode; }
        /**
         * Returns a new empty list on each call, so these rows carry no command configurations.
         */
        public List<CommandConfiguration> getCommandsConfigurations() { return new ArrayList<>(); }
        public Class<? extends FspRealTimeDataObject> getTransformationClass() { return null; }
    }

    /**
     * Frames the open session's data callback adds; with JUnit's default per-test instance each
     * test starts with an empty queue.
     */
    private final BlockingQueue<RealTimeDataObject> m_frames = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start()
    {
        TestSupport.start("GRV8000");
    }

    @Test
    void sessionReadsModeGetsFramesAndStops() throws Exception
    {
        ComparatorStandIn.getState().setMode(5);
        Session session = open();
        FspRealTimeDataObject frame;
        // Skips frames until one with op code 4 arrives; each wait for a frame lasts at most 5
        // seconds.
        do frame = (FspRealTimeDataObject) m_frames.poll(5, TimeUnit.SECONDS); while (frame.getOpCode() != 4);
        // The one-byte deviceMode value must match the setMode(5) above.
        assertArrayEquals(new byte[] {5}, (byte[]) frame.getValue("deviceMode"));

        CompletableFuture<List<Command<?>>> mode = new CompletableFuture<>();
        // Request 2012 carries the generated DEVICE_MODE command, and the reply's first command
        // holds the mode as a value.
        session.send(task(2012, mode, ModeOperation.ModeCommandConfiguration.DEVICE_MODE.generate(null)));
        assertEquals(5, mode.get(10, TimeUnit.SECONDS).get(0).getValue());

        CompletableFuture<List<Command<?>>> unknown = new CompletableFuture<>();
        session.send(task(5999, unknown));
        // The refused request's callback status is expected to be -20 - 262144, that is -262164.
        assertEquals(-20 - 262144, failure(unknown));

        CompletableFuture<List<Command<?>>> stop = new CompletableFuture<>();
        session.terminateTwoWayCommunication(task(2109, stop));
        stop.get(10, TimeUnit.SECONDS);
    }

    @Test
    void modeSetClosesSessionsUntilTheComparatorIsBack() throws Exception
    {
        DeviceState state = ComparatorStandIn.getState();
        state.setMode(2);
        // Clears the status bar first so the later wait for the restart text cannot be met by text
        // left from an earlier test.
        TestSupport.onEdt(() -> EngineUtilities.getMainApplicationWindow().getStatusBar().update(""));
        Session session = open();
        CompletableFuture<List<Command<?>>> set = new CompletableFuture<>();
        session.send(task(2011, set));
        set.get(10, TimeUnit.SECONDS);
        RealTimeDataObject last;
        // Waits for the first frame with a nonzero error, which is expected to report -262184.
        do last = m_frames.poll(10, TimeUnit.SECONDS); while (last.getError() == 0);
        assertEquals(-262184, last.getError());
        assertEquals(8, state.getMode());
        CompletableFuture<List<Command<?>>> closed = new CompletableFuture<>();
        session.send(task(5999, closed));
        // On the closed session a request fails at once, here with -16 - 262144, that is -262160.
        assertEquals(-16 - 262144, failure(closed));
        TestSupport.waitFor("the comparator back", 40000, () -> "Device is restarted successfully"
            .equals(EngineUtilities.getMainApplicationWindow().getStatusBar().getText()));
        assertEquals(5, state.getMode());
    }

    /** Opens a session with the alignment start, as the alignment screen does, and waits for it. */
    private Session open() throws Exception
    {
        // Both enums' rows are registered, so keys 2109 and 5999 are known to the session
        // alongside the mode rows.
        Set<Operation> operations = new HashSet<>(EnumSet.allOf(ModeOperation.class));
        operations.addAll(EnumSet.allOf(TestOperation.class));
        Session session = SessionFactory.INSTANCE.getSession();
        CompletableFuture<List<Command<?>>> started = new CompletableFuture<>();
        // Request 2003 starts two-way communication; frames go into m_frames and the start's
        // result completes the started future.
        session.startTwoWayCommunication(m_frames::add, operations, task(2003, started));
        started.get(10, TimeUnit.SECONDS);
        return session;
    }

    /** @return the status a failed task gave its callback */
    private static int failure(CompletableFuture<List<Command<?>>> result) throws Exception
    {
        try
        {
            result.get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e)
        {
            // The cause's message is the status that task's callback wrote with Integer.toString;
            // a timeout is not caught and propagates as TimeoutException.
            return Integer.parseInt(e.getCause().getMessage());
        }
        throw new AssertionError("the request succeeded");
    }

    /** @return a task whose callback completes the future, or fails it with the status */
    private static Task task(int key, CompletableFuture<List<Command<?>>> result, Command<?>... commands)
    {
        return new Task()
        {
            @Override
            public int getProtocolKey()
            {
                return key;
            }

            @Override
            public CallbackAction getCallbackAction()
            {
                return (status, values) -> {
                    // Status 0 completes the future with the reply's commands; any other status
                    // fails it so that failure can read the status back.
                    if (status == 0) result.complete(values);
                    else result.completeExceptionally(new Exception(Integer.toString(status)));
                };
            }

            @Override
            public List<Command<?>> getCommands()
            {
                // Copies the varargs into a new mutable list on each call; the list is empty when
                // no commands were passed.
                return new ArrayList<>(List.of(commands));
            }
        };
    }
}
