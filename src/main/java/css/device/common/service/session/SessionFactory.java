/*
 * Creates sessions that send tasks to the service protocol multiplexer on a shared cached thread
 * pool, one background job per request. Each request turns a Task's commands into a DataObject and
 * runs it through the protocol. When it returns, the error code and value-updated copies of the
 * commands go to the task's CallbackAction. A session may open one two-way channel, whose start
 * request also carries a translation table and a piped stream; once that request returns, a pool
 * thread reads real-time objects from the pipe and hands them to the UpdateListener until
 * cancelled. Termination cancels that reader, and close shuts down the pool every session shares.
 */
package css.device.common.service.session;

import css.core.service.DataObject;
import css.core.service.Factory;
import css.core.service.ProtocolMultiplexer;
import css.core.service.RealTimeDataObject;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.device.common.service.ServiceProtocolMultiplexer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PipedInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import pnm.util.EngineUtilities;

/**
 * A single-constant enum gives exactly one shared factory instance.
 */
public enum SessionFactory implements Factory {

    INSTANCE;
    private static final CssLogger LOG = CssLogger.getCssLogger(SessionFactory.class);
    /**
     * Shared by every session and every pipe reader; a cached pool adds threads as needed, so each
     * running reader keeps one thread busy until it is cancelled.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    static {
        // Runs once, when the enum class is initialized, handing the single instance to the
        // registry.
        CSSUtilities.registerFactory(INSTANCE);
    }

    private static final String SESSION_NAME = "session-";
    /**
     * Shared by every caller of getSession; a DateTimeFormatter is safe on several threads at once.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final String TRANSLATION_CMD_NAME = "TranslationInfo";
    private static final Set<Operation.Type> SWAPPED_CODE_TYPES = EnumSet.of(Operation.Type.ACK, Operation.Type.REALTIME_CODES_PLACE_SWAPPED);

    public Session getSession() {
        // Each call makes a new, independent session named by the current local time to the
        // millisecond, so two sessions made in the same millisecond share a name.
        return new SessionImpl(SESSION_NAME + DATE_FORMAT.format(LocalDateTime.now()));
    }

    @Override
    public void close() {
        try {
            executor.shutdown();
            // Waits at most two seconds and does not interrupt jobs still running after that.
            // Because the pool is static, any later send or two-way start from any session fails
            // with RejectedExecutionException from submit.
            executor.awaitTermination(2, TimeUnit.SECONDS);
            LOG.info("Session factory has been closed successfully.");
        } catch (InterruptedException ex) {
            LOG.info("Awaiting for termination has been interupted", ex);
        }
    }

    private class SessionImpl implements Session {

        private Set<Future<Void>> tasks = new HashSet<>();
        private String name;
        /**
         * Future of the running pipe reader; set from a pool thread when the start request returns
         * and cleared on termination, both under the session lock.
         */
        private Future<Void> callbackFuture = null;
        /**
         * Never reset, so a session allows at most one two-way start in its whole life.
         */
        private boolean isTwoWayStarted = false;
        private ProtocolMultiplexer protocol = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();
        /**
         * Volatile because send reads it without taking the session lock.
         */
        private volatile boolean isTerminated = false;

        private SessionImpl(String name) {
            LOG.info("Create session " + name);
            this.name = name;
        }

        @Override
        public void send(Task task) {
            validateIfNotNull(task);
            // After termination the task is dropped without a result, so its CallbackAction is
            // never called.
            if (!isTerminated) {
                tasks.add(executor.submit(new BackgroundTask<Void>(protocol, task, name) {
                    @Override
                    protected Callable<Void> getCallBack() {
                        // No reader to start, so onCompletion receives null and does nothing.
                        return null;
                    }

                    @Override
                    protected void onCompletion(Future<Void> callbackResult) {
                        //nothing to do 
                    }
                }));
            }
        }

        @Override
        public synchronized void startTwoWayCommunication(UpdateListener upListener, Set<Operation> operations, Task task) throws SessionException {
            validateIfNotNull(task);
            // Only one two-way channel per session, marked at once, before its start request has
            // come back; a terminated session refuses one too.
            if (isTwoWayStarted) {
                throw new SessionException("Two way communication has already been established");
            }
            if (isTerminated) {
                throw new SessionException("Inproper session state");
            }
            isTwoWayStarted = true;
            // Built before submission so the same pipe goes both into the request and into the
            // reader that later drains it.
            final CallbackTask callback = new CallbackTask(upListener);
            tasks.add(executor.submit(new BackgroundTask<Void>(protocol, task, name) {
                private static final int KEY_INDEX = 0;
                private static final int OP_CODE_INDEX = 1;
                private static final int SUB_OP_CODE_INDEX = 2;
                private static final int TRANSFORM_CLASS_INDEX = 7;
                private static final int COMMAND_BYTE_LENGHT_INDEX = 5;
                private static final int COMMAND_NAME_INDEX = 6;
                // Subtracting SHIFT from the lengths slot (5) and the names slot (6) gives their
                // duplicate slots 3 and 4.
                private static final int SHIFT = 2;

                @Override
                protected Callable<Void> getCallBack() {
                    return callback;
                }

                @Override
                protected void onCompletion(Future<Void> callbackObj) {
                    // Saved so that termination can cancel the pipe reader later; a session
                    // terminated before this reply came back cancels it at once.
                    synchronized (SessionImpl.this) {
                        callbackFuture = callbackObj;
                        if (isTerminated) {
                            setStateAsTerminated();
                        }
                    }
                }

                @Override
                protected void fillDataObjectArraysWithCommand(DataObject data, List<Command<?>> commands) {
                    //fill regular commands
                    super.fillDataObjectArraysWithCommand(data, commands);
                    //add translation table                
                    if (operations != null && !operations.isEmpty()) {
                        data.addParameter(TRANSLATION_CMD_NAME, Object[][].class);
                        data.setParameterValue(TRANSLATION_CMD_NAME, mapToRowObjects(operations));
                    }
                    //add pipe
                    data.addParameter("realTimeDataPipe", Object.class);
                    // The pipe is always added, even when operations are null or empty.
                    data.setParameterValue("realTimeDataPipe", callback.pipe);

                }

                private Object[][] mapToRowObjects(Set<Operation> operations) {
                    // Each row has 8 slots: key, op code, sub code, lengths and names at 3 and 4,
                    // the same arrays again at 5 and 6, and the transform class at 7. Slots 3 to 6
                    // stay null when an operation has no command configurations.
                    Object[][] transMes = new Object[operations.size()][8];
                    int i = 0;
                    for (Operation operation : operations) {
                        // Example: an ACK operation with code 5 and sub code 2 gets slot 1 = 2 and
                        // slot 2 = 5; a type outside SWAPPED_CODE_TYPES keeps 5 and 2.
                        transMes[i][KEY_INDEX] = operation.getKey();
                        transMes[i][TRANSFORM_CLASS_INDEX] = operation.getTransformationClass();
                        //here we need to swap if custom
                        if (SWAPPED_CODE_TYPES.contains(operation.getType())) {
                            //swap
                            transMes[i][OP_CODE_INDEX] = operation.getSubCode();
                            transMes[i][SUB_OP_CODE_INDEX] = operation.getCode();
                        } else {
                            transMes[i][OP_CODE_INDEX] = operation.getCode();
                            transMes[i][SUB_OP_CODE_INDEX] = operation.getSubCode();
                        }
                        mapCommandsToRowObj(operation.getCommandsConfigurations(), transMes[i]);
                        i++;
                    }
                    return transMes;
                }

                private void mapCommandsToRowObj(List<CommandConfiguration> configs, Object[] rowObj) {
                    int len = configs.size();
                    if (len > 0) {
                        // Example: configs with byte lengths 4 and 2 named a and b give lengths
                        // {"4","2"} and names {"a","b"}; both slot pairs point at these same two
                        // arrays.
                        String[] lengts = new String[len];
                        String[] names = new String[len];
                        rowObj[COMMAND_BYTE_LENGHT_INDEX] = lengts;
                        rowObj[COMMAND_NAME_INDEX] = names;
                        rowObj[COMMAND_BYTE_LENGHT_INDEX - SHIFT] = lengts;
                        rowObj[COMMAND_NAME_INDEX - SHIFT] = names;
                        int i = 0;
                        for (CommandConfiguration cmd : configs) {
                            lengts[i] = Integer.toString(cmd.getByteLenght());
                            names[i] = cmd.getName();
                            i++;
                        }
                    }
                }

            }));

        }

        @Override
        public void terminateTwoWayCommunication(Task task) {
            // With a task, the session stays active until that request's reply has been processed,
            // so sends are still accepted meanwhile; without one, termination is immediate.
            if (task != null) {
                tasks.add(executor.submit(new BackgroundTask<Void>(protocol, task, name) {

                    @Override
                    protected Callable<Void> getCallBack() {
                        return null;
                    }

                    @Override
                    protected void onCompletion(Future<Void> callbackObj) {
                        setStateAsTerminated();
                    }

                }));
            } else {
                setStateAsTerminated();
            }
        }

        private synchronized void setStateAsTerminated() {
            if (callbackFuture != null) {
                // cancel(true) interrupts the reader thread, which ends its loop and closes the
                // pipe.
                callbackFuture.cancel(true);
            }
            // Cleared so that a second termination finds nothing to cancel.
            callbackFuture = null;
            isTerminated = true;
        }

        private void validateIfNotNull(Task task) throws IllegalArgumentException {
            if (task == null) {
                throw new IllegalArgumentException("Task cannot be null");
            }
        }

    }

    private abstract class BackgroundTask<V> implements Callable<Void> {

        private ProtocolMultiplexer protocol;
        private Task task;
        private String sessionName;
        /**
         * Run inline by call, so the protocol exchange and done both run on this job's pool
         * thread, and the future returned by submit completes only after done has reported the
         * result.
         */
        private final FutureTask<DataObject> action = new Action();

        public BackgroundTask(ProtocolMultiplexer protocol, Task task, String sessionName) {
            this.protocol = protocol;
            this.task = task;
            this.sessionName = sessionName;
        }

        /**
         * Submits the callback as a separate pool job so it runs beside this one; a null callable
         * yields a null future.
         */
        private Future<V> invokeCallBack(Callable<V> c) {
            if (c != null) {
                return executor.submit(c);
            }
            return null;
        }

        private DataObject convert(Task task) {
            DataObject data = new DataObject();
            // The cast keeps only the low 32 bits of the millisecond clock, so the key may be
            // negative and repeats within the same millisecond.
            data.setKey((int) System.currentTimeMillis());
            data.setSessionName(sessionName);
            data.setProtocolKey(task.getProtocolKey());
            data.setError(0);
            data.setWaitIndex(-1);
            fillDataObjectArraysWithCommand(data, task.getCommands());
            if (!data.validate()) {
                // A DataObject that fails validation is still sent to the protocol, marked only by
                // this key.
                data.setKey(-21);
            }
            return data;
        }

        /*
         Relies on the returned parameter values keeping the order of the commands.
         */
        private List<Command<?>> convert(DataObject data, List<Command<?>> commands) {
            List<Command<?>> cmds = new ArrayList<>();
            data.convertAllTypeToDefault();
            int i = 0;
            for (Command<?> parameter : commands) {
                // Each command is cloned, so the task's own commands keep their sent values; a
                // ClassCastException thrown here is reported by done as a conversion failure.
                Command clone = parameter.clone();
                clone.setValue(data.getParameterValue(i++));
                cmds.add(clone);
            }
            return cmds;
        }

        protected void fillDataObjectArraysWithCommand(DataObject data, List<Command<?>> commands) {
            // Null or empty command lists add no parameter arrays; the three arrays are
            // index-aligned, so position i describes command i.
            if (commands != null && !commands.isEmpty()) {
                int len = commands.size();
                String[] names = new String[len];
                String[] types = new String[len];
                Object[] values = new Object[len];
                int i = 0;
                for (Command<?> command : commands) {
                    names[i] = command.getName();
                    types[i] = command.getType().getName();
                    values[i] = command.getValue();
                    i++;
                }
                data.addParameterNameArray(names);
                data.addParameterTypeArray(types);
                data.addParameterValueArray(values);
            }
        }

        /**
         * Returns the job to start once the request has returned, or null for none.
         */
        protected abstract Callable<V> getCallBack();

        protected abstract void onCompletion(Future<V> callbackResult);

        @Override
        public Void call() throws Exception {
            action.run();
            return null;
        }

        private class Action extends FutureTask<DataObject> {

            public Action() {
                super(new Callable<DataObject>() {
                    @Override
                    public DataObject call() throws Exception {
                        // Building the DataObject and the protocol exchange both happen here, so
                        // an exception from either surfaces in done as an ExecutionException.
                        return protocol.process(convert(task));
                    }

                });
            }

            @Override
            protected final void done() {
                // A cancelled request reports nothing, not even to the task's CallbackAction.
                if (!isCancelled()) {
                    List<Command<?>> changedCommands = new ArrayList<>();
                    // Stays -99, and changedCommands stays empty, when any step below throws
                    // before they are set.
                    int error = -99;
                    try {
                        DataObject retObj = get();
                        // Reached only when processing returned a result, so a failed request
                        // neither starts a callback nor calls onCompletion. For a two-way start
                        // this launches the pipe reader before the reply's commands are converted.
                        BackgroundTask.this.onCompletion(BackgroundTask.this.invokeCallBack(BackgroundTask.this.getCallBack()));
                        error = retObj.getError();
                        changedCommands = convert(retObj, task.getCommands());
                    } catch (InterruptedException ex1) {
                        LOG.warn("Task was interrupted.");
                    } catch (CancellationException ex2) {
                        LOG.warn("Task was canceled: " + ex2.getMessage());
                    } catch (ExecutionException ex3) {
                        final Throwable cause = ex3.getCause();
                        LOG.error("Execution exception occurred. Caused by " + cause.toString(), cause);
                    } catch (ClassCastException ex4) {//convert
                        LOG.warn("Cannot convert data parameter value to command. " + ex4.getMessage());
                    } catch (RejectedExecutionException ex5) {
                        LOG.warn("Callback invocation has been rejected: " + ex5.getMessage());
                        // Rethrown after the finally block has reported to the CallbackAction, so
                        // this job's own future fails too.
                        throw ex5;
                    } finally {
                        // The CallbackAction runs once for each request that was not cancelled, on
                        // success and failure alike.
                        CallbackAction callback = BackgroundTask.this.task.getCallbackAction();
                        if (callback != null) {
                            callback.actionPerformed(error, changedCommands);
                        }
                    }

                }
            }

        }

    }

    private class CallbackTask implements Callable<Void> {

        /**
         * Handed to the protocol inside the start request; this reader closes it when it finishes.
         */
        private PipedInputStream pipe = new PipedInputStream();
        private UpdateListener listener;

        private CallbackTask(UpdateListener listener) {
            this.listener = listener;
            LOG.info("Create Callback task" + (this.listener == null ? " without listener." : "."));
        }

        @Override
        public Void call() throws Exception {
            ObjectInputStream ois = null;
            try {
                // Constructing the stream reads the serialization header from the pipe, so it
                // waits until the writing side has sent it.
                ois = new ObjectInputStream(pipe) {

                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Classes resolve through the engine loader when one is set, else through
                        // the loader of this code, and are not initialized on lookup.
                        ClassLoader cl = EngineUtilities.getCssClassLoader();
                        if (cl == null) {
                            cl = getClass().getClassLoader();
                        }
                        return Class.forName(desc.getName(), false, cl);
                    }

                };
                RealTimeDataObject data = null;
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Reading only when bytes are waiting keeps readObject from blocking on an
                        // empty pipe, so the interrupt check stays reachable; the loop spins while
                        // the pipe is idle.
                        if (pipe.available() != 0) {
                            data = (RealTimeDataObject) ois.readObject();
                            LOG.debug("Date arrived [" + data.toString() + "]");
                            if (listener != null) {
                                listener.updatePerformed(data);
                            }
                        }
                    } catch (ClassNotFoundException ex) {
                        // The data logged is the previously read object, or null before the first
                        // one.
                        LOG.error(new Object[]{"RealTimeDataObject type must be passed to ObjectInputStream", "\n Data: ", data});
                    } catch (IOException ex) {
                        // Read errors are logged and the loop carries on until the thread is
                        // interrupted.
                        LOG.error("I/O error occurred", ex);
                    }

                }
            } finally {
                // The pipe is closed even when the object stream was never made.
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    pipe.close();
                } catch (Exception ex3) {
                    LOG.warn("I/O error occurred during closing pipe stream");
                }
            }
            return null;
        }

    }
}
