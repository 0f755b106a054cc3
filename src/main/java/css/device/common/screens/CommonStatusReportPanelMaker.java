package css.device.common.screens;

import css.core.service.DataObject;
import css.core.util.CssLogger;

import java.awt.Dimension;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * Builds the Status Report screen and runs its exchanges with the device's error-log agent. Each
 * exchange is a chain of steps on one worker thread: a panel condition (the is... methods), or a
 * request whose values come from the panel's get...Arguments and whose reply goes to its ...Update
 * callback on the event dispatch thread. A chain stops at a failed condition or when a callback
 * ended the panel's process.
 */
public class CommonStatusReportPanelMaker extends GenericScreenMaker
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CommonStatusReportPanelMaker.class);
    /**
     * Rule ids; each must match a row returned by getRules.
     */
    private static final int DATE_TIME = 1;
    private static final int XFER_TYPES = 2;
    private static final int SUPPORTED_LOGS = 3;
    /** The panel polls this rule itself with {"." + log index}; reply parameter 1 is the agent status. */
    private static final int AGENT_STATUS_POLL = 4;
    private static final int AGENT_STATUS = 5;
    private static final int AGENT_COMMAND = 6;
    private static final int FTP_GET = 7;
    /** Reads every instance: the first value "" applies to each attribute of a rule. */
    private static final Object[] ALL = {""};

    /** One step of a chain; false stops the chain. */
    private interface Step
    {
        boolean run() throws Exception;
    }

    @Override
    protected String getTitle()
    {
        return "Status Report";
    }

    /** Creates the panel, sized to show a page of rows, and wires its buttons to their exchanges. */
    @Override
    protected GenericScreen createScreen()
    {
        CommonStatusReportPanel p = new CommonStatusReportPanel();
        p.setPreferredSize(new Dimension(640, 400));
        // Refresh starts the agent process and reads the date/time, then runs the log steps.
        p.m_refreshBtn.addActionListener(e -> chain(send(AGENT_STATUS, p::startLogProcess, "startProcessUpdate"),
                send(DATE_TIME, () -> ALL, "updateScreenDateTime"), logSteps(p)));
        p.m_saveLogBtn.addActionListener(e -> p.setSaveBtnType());
        p.m_saveExtLogBtn.addActionListener(e -> p.writeLogToFile());
        // Panel conditions go through onEdt because they read Swing components.
        p.m_saveIntLogBtn.addActionListener(e -> chain(() -> onEdt(p::isFileNameSelected),
                send(AGENT_STATUS, p::startLogProcess, "startProcessUpdate"), logSteps(p)));
        // Clearing idles the agent after the clear command, but only once the agent reports the
        // cleared state.
        p.m_clearLogBtn.addActionListener(e -> chain(() -> onEdt(p::confirmClearLogs),
                send(AGENT_STATUS, p::startLogProcess, "startProcessUpdate"),
                send(AGENT_COMMAND, p::getClearLogCmdArguments, "clearCommandUpdate"), p::isAgentStateCleared,
                send(AGENT_COMMAND, p::getIdleCmdArguments, "clearLogIdleCmdUpdate")));
        return p;
    }

    @Override
    protected Object[][] getRules()
    {
        String s = "String";
        String n = "Integer[]";
        // Rows are {ruleId, names, types, protocolKey}, as GenericScreenMaker.getRules requires.
        return new Object[][]{
            {DATE_TIME, new String[]{"errorLogDateTime"}, new String[]{"Integer"}, 1006},
            {XFER_TYPES, new String[]{"errorLogXferInstanceID", "errorLogXferProtocol", "errorLogXferDirection"}, new String[]{n, n, n}, 1006},
            {SUPPORTED_LOGS, new String[]{"errorLogFileInstanceID", "errorLogFileName", "errorLogFileParseType", "errorLogFileType",
                "errorLogFileCompression", "errorLogFileXferIndex", "errorLogFileTypeName", "errorLogRecordLength"},
                new String[]{n, "String[]", n, n, n, n, "String[]", "Integer"}, 1006},
            {AGENT_STATUS_POLL, new String[]{"errorLogAgentStatus.instanceId", "errorLogAgentStatus"}, new String[]{s, s}, 1006},
            {AGENT_STATUS, new String[]{"errorLogAgentStatus"}, new String[]{"Integer"}, 1006},
            {AGENT_COMMAND, new String[]{"errorLogAgentCommand.instanceId", "errorLogAgentCommand"}, new String[]{s, s}, 1010},
            {FTP_GET, new String[]{"localFile", "remoteFile"}, new String[]{s, s}, 1},
        };
    }

    /** Reads the date/time, the transfer types and the supported logs, then the selected log. */
    @Override
    protected void startRequests()
    {
        LOG.enter("startRequests");
        CommonStatusReportPanel p = (CommonStatusReportPanel) m_screen;
        // When FTP pull is not supported, the chain stops and the supported logs are never read.
        chain(() -> onEdt(p::startProcessStatus), send(DATE_TIME, () -> ALL, "updateScreenDateTime"),
                send(XFER_TYPES, () -> ALL, "updateScreenDeviceXferTypeTable"), p::isDeviceFtpPullProtocolSupported,
                send(SUPPORTED_LOGS, () -> ALL, "updateDeviceSupportedErrorLogs"),
                send(AGENT_STATUS, p::startLogProcessNoProgressBar, "startProcessUpdate"), logSteps(p));
        LOG.exit("startRequests");
    }

    /** Idles the selected log's agent, has it build and transfer the log, and gets its file. */
    private Step logSteps(CommonStatusReportPanel p)
    {
        // Each command is followed by a check of the agent state, so a false check keeps the next
        // command from being sent.
        Step[] steps = {send(AGENT_COMMAND, p::getIdleCmdArguments, "idleCmdUpdate"), p::isAgentStateIdle,
            send(AGENT_COMMAND, p::getBuildCmdArguments, "buildCmdUpdate"), p::isAgentStateBuildComplete,
            send(AGENT_COMMAND, p::getTransferCmdArguments, "transferCmdUpdate"), p::isAgentStateTransfering,
            send(FTP_GET, p::getDeviceFilePath, "ftpGetErrorLogUpdate")};
        // The whole list runs as one step, so its false stops the enclosing chain.
        return () -> runSteps(steps);
    }

    /** Runs the steps on a worker thread. */
    private void chain(Step... steps)
    {
        // Chains must not run on the event dispatch thread: onEdt would wait there forever for the
        // task it has just queued.
        new Thread(() -> runSteps(steps), getTitle()).start();
    }

    private static boolean runSteps(Step[] steps)
    {
        try
        {
            for (Step step : steps)
            {
                // The chain stops at the first false; the remaining steps are skipped.
                if (!step.run())
                {
                    return false;
                }
            }
            return true;
        } catch (Exception e)
        {
            LOG.error("runSteps", e);
            return false;
        }
    }

    /**
     * A request step: sends the rule with the values, hands the reply to the panel's callback.
     * @return a step that is true while the panel's process goes on (Save and Refresh stay disabled)
     */
    private Step send(int ruleId, Callable<Object[]> values, String callback)
    {
        return () -> {
            // The values read the panel, so they are built on the event dispatch thread; the
            // request blocks only this worker.
            DataObject reply = processRequest(ruleId, onEdt(values));
            CommonStatusReportPanel p = (CommonStatusReportPanel) m_screen;
            return onEdt(() -> {
                deliver(reply, p, callback);
                // The panel enables Save or Refresh when its process ends, and that stops the
                // chain.
                return !(p.m_saveLogBtn.isEnabled() || p.m_refreshBtn.isEnabled());
            });
        };
    }

    /** @return the result of the call, made on the event dispatch thread */
    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        // Waits until the event dispatch thread has run the call; an exception from the call comes
        // back as ExecutionException.
        return task.get();
    }
}
