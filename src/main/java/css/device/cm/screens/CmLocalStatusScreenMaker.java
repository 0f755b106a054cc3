package css.device.cm.screens;

import css.core.util.CssLogger;
import css.device.cm.grv.localstatus.fsp.FspOperation;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;

import java.io.PipedInputStream;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Builds the GCM 8000 Local Status screen. Each time the screen is shown it starts the real time
 * status session (key 2001) with the screen's arguments and hands the session's real time data
 * to the screen; the votes, the link delay update and the test patterns are requests on that
 * session, and closing the window stops it.
 */
public class CmLocalStatusScreenMaker extends GenericScreenMaker
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CmLocalStatusScreenMaker.class);

    /** Names of the screen's callbacks. */
    public static final String sHandleStartSession = "handleStartSession";
    public static final String sHandleStopSession = "handleStopSession";
    public static final String sHandleLinkDelays = "handleLinkDelays";
    public static final String sHandleDisableVotePort = "handleDisableVotePort";
    public static final String sHandleForceVotePort = "handleForceVotePort";
    public static final String sUpdateStartV52TestPattern = "updateStartV52TestPattern";
    public static final String sUpdateStopV52TestPattern = "updateStopV52TestPattern";
    public static final String sUpdateStart1031TestPattern = "updateStart1031TestPattern";
    public static final String sUpdateStop1031TestPattern = "updateStop1031TestPattern";

    /**
     * This is both the rule id and the protocol key, as rule() makes it for every other operation.
     */
    private static final int START_SESSION = 2001;
    /** Rule ids are the protocol keys. */
    private static final Object[][] RULES = {
        {START_SESSION, new String[] {"protocolConnectionType", "transmissionType", "CrtiMsgSupport", "TranslationInfo", "realTimeDataPipe"},
            new String[] {"java.lang.Byte", "java.lang.Byte", "java.lang.Byte", "[[Ljava.lang.Object;", "java.lang.Object"}, START_SESSION},
        rule(FspOperation.STOP_COMPARATOR_RTS_SESSION),
        rule(FspOperation.UPDATE_LINK_DELAY),
        rule(FspOperation.SET_DISABLE_VOTE),
        rule(FspOperation.CLEAR_DISABLE_VOTE),
        rule(FspOperation.SET_FORCE_VOTE),
        rule(FspOperation.CLEAR_FORCE_VOTE),
        rule(FspOperation.START_V52_TEST_PATTERN),
        rule(FspOperation.STOP_V52_TEST_PATTERN),
        rule(FspOperation.START_1031_TEST_PATTERN),
        rule(FspOperation.STOP_1031_TEST_PATTERN),
    };

    /**
     * Builds {key, attribute names, value class names, key}. An operation without configurations
     * gives two empty arrays.
     */
    private static Object[] rule(Operation op)
    {
        List<CommandConfiguration> commands = op.getCommandsConfigurations();
        return new Object[] {op.getKey(), commands.stream().map(CommandConfiguration::getName).toArray(String[]::new),
            commands.stream().map(c -> c.getValueClass().getName()).toArray(String[]::new), op.getKey()};
    }

    @Override
    protected String getTitle()
    {
        return "Local Status";
    }

    @Override
    protected GenericScreen createScreen()
    {
        return new CmLocalStatusScreen();
    }

    @Override
    protected Object[][] getRules()
    {
        return RULES;
    }

    private CmLocalStatusScreen screen()
    {
        return (CmLocalStatusScreen) m_screen;
    }

    /**
     * Builds the screen once and wires its buttons, voting columns and window closing.
     */
    @Override
    public void buildService()
    {
        LOG.enter("buildService");
        super.buildService();
        final CmLocalStatusScreen screen = screen();
        // Both vote kinds send the subsite alone. The on flag only picks the set or clear key, and
        // the reply handler gets the same subsite back.
        screen.m_disableVoteCommand.setSender((subsite, on) -> send(
            (on ? FspOperation.SET_DISABLE_VOTE : FspOperation.CLEAR_DISABLE_VOTE).getKey(), new Object[] {subsite},
            error -> screen.handleDisableVotePort(error, subsite)));
        screen.m_forceVoteCommand.setSender((subsite, on) -> send(
            (on ? FspOperation.SET_FORCE_VOTE : FspOperation.CLEAR_FORCE_VOTE).getKey(), new Object[] {subsite},
            error -> screen.handleForceVotePort(error, subsite)));
        // the failed subsite map comes back as real time data
        screen.m_updateLinkDelayBtn.addActionListener(e -> {
            // Disabled before sending so that clicks do not queue further updates. Only a non-zero
            // error reaches handleLinkDelays, with null data.
            screen.disableUpdateDelayBtn();
            send(FspOperation.UPDATE_LINK_DELAY.getKey(), null, error -> {
                if (error != 0)
                {
                    screen.handleLinkDelays(error, null);
                }
            });
        });
        screen.m_v52TestPatternBtn.addActionListener(e -> {
            // When the screen reports neither start nor stop, the click sends nothing.
            if (screen.isStartV52TestPattern())
            {
                request(FspOperation.START_V52_TEST_PATTERN.getKey(), null, sUpdateStartV52TestPattern);
            } else if (screen.isStopV52TestPattern())
            {
                request(FspOperation.STOP_V52_TEST_PATTERN.getKey(), null, sUpdateStopV52TestPattern);
            }
        });
        screen.m_vP21031TestPatternBtn.addActionListener(e -> {
            if (screen.isStart1031TestPattern())
            {
                request(FspOperation.START_1031_TEST_PATTERN.getKey(), null, sUpdateStart1031TestPattern);
            } else if (screen.isStop1031TestPattern())
            {
                request(FspOperation.STOP_1031_TEST_PATTERN.getKey(), null, sUpdateStop1031TestPattern);
            }
        });
        // Stops the session on every close. startRequests starts a new one the next time the
        // screen is shown.
        m_window.addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                request(FspOperation.STOP_COMPARATOR_RTS_SESSION.getKey(), null, sHandleStopSession);
            }
        });
        LOG.exit("buildService");
    }

    /**
     * Starts the real time status session with the screen's arguments; once it runs, its real
     * time data goes to the screen.
     */
    @Override
    protected void startRequests()
    {
        LOG.enter("startRequests");
        final CmLocalStatusScreen screen = screen();
        // Each showing gets a new pipe, passed as the realTimeDataPipe argument of the start rule.
        final PipedInputStream pipe = new PipedInputStream();
        // The first four entries must follow the start rule's order: protocolConnectionType,
        // transmissionType, CrtiMsgSupport, TranslationInfo.
        Object[] args = screen.startSession();
        m_window.lockWindow();
        send(START_SESSION, new Object[] {args[0], args[1], args[2], args[3], pipe}, error -> {
            screen.handleStartSession(error);
            // The pipe is read only after a successful start. On failure nothing reads it.
            if (error == 0)
            {
                readRealTime(pipe, screen::realTimeUpdate);
            }
        });
        LOG.exit("startRequests");
    }

    /**
     * Sends the rule's request on a worker thread and gives its error to the callback on the
     * event dispatch thread.
     */
    private void send(final int ruleId, final Object[] values, final IntConsumer callback)
    {
        LOG.enter("send", ruleId);
        // processSyncRequest blocks, so it runs off the event dispatch thread. The callback runs
        // on that thread and may touch Swing. The thread name is, for example, "Local Status
        // 2001".
        new Thread(() -> {
            int error = getCmdHandler().processSyncRequest(ruleId, values).getError();
            SwingUtilities.invokeLater(() -> callback.accept(error));
        }, getTitle() + " " + ruleId).start();
        LOG.exit("send");
    }
}
