/* Comparator stand-in: its error-log agent (transfer types, supported logs, the agent per log and the log files it serves over FTP). */
package standin;

import css.core.util.CssLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The error-log agent: its attributes live in the state (errorLog* names). A build command turns
 * the recorded changes and refused requests since the start or the log's last clear into the
 * log's text, a transfer command puts it on the FTP server under the log's file name. The agent
 * status moves idle (1) -> building (2) -> built (3) on build, -> transferring (4) -> ready (5) on
 * transfer, -> clearing (6) -> cleared (7) on clear, and back to idle (1) on the idle command.
 */
public final class ErrorLogAgent
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ErrorLogAgent.class);
    public static final String STATUS = "errorLogAgentStatus";
    public static final String COMMAND = "errorLogAgentCommand";
    public static final int IDLE = 1, BUILDING = 2, BUILT = 3, TRANSFERRING = 4, READY = 5, CLEARING = 6, CLEARED = 7;
    private static final int CMD_BUILD = 1, CMD_TRANSFER = 2, CMD_CLEAR = 3, CMD_IDLE = 4;
    /** How long building, transferring and clearing take. */
    private static final long BUSY_MS = 2000;
    private static final String DTD = "errorlog.dtd";
    private static final String DTD_TEXT = "<!ELEMENT errorlog (entry*)>\n<!ATTLIST errorlog device CDATA #REQUIRED>\n"
            + "<!ELEMENT entry (#PCDATA)>\n<!ATTLIST entry time CDATA #REQUIRED severity (Info|Error) #REQUIRED source CDATA #REQUIRED>\n";
    /** Transfer types {protocol (1 FTP, 2 SFTP), direction (1 pull, 2 push)}, instances from 1. */
    private static final int[][] XFER = {{2, 2}, {1, 1}};
    /** Supported logs {file name, parse type (1 internal, 2 external), file type, compression (1 none), transfer index, type name}. */
    private static final Object[][] LOGS = {
        {"cm_errorlog.xml", 2, 1, 1, 2, "Error Log"},
        {"cm_techlog.txt", 1, 2, 1, 2, "Technician Log"},
    };
    /** Per log: the time of its last clear (at first the start) and its last built text. */
    private static final Map<Integer, Long> s_clearedAt = new HashMap<>();
    private static final Map<Integer, String> s_built = new HashMap<>();

    private ErrorLogAgent()
    {
    }

    /** Fills the agent's tables into the state, idles every log and puts the DTD on the FTP server. */
    static void register(DeviceState state) throws IOException
    {
        LOG.enter("register");
        for (int i = 1; i <= XFER.length; i++)
        {
            state.put("errorLogXferInstanceID", i, i);
            state.put("errorLogXferProtocol", i, XFER[i - 1][0]);
            state.put("errorLogXferDirection", i, XFER[i - 1][1]);
        }
        String[] columns = {"errorLogFileName", "errorLogFileParseType", "errorLogFileType", "errorLogFileCompression", "errorLogFileXferIndex", "errorLogFileTypeName"};
        for (int i = 1; i <= LOGS.length; i++)
        {
            state.put("errorLogFileInstanceID", i, i);
            for (int c = 0; c < columns.length; c++) state.put(columns[c], i, LOGS[i - 1][c]);
            state.put(STATUS, i, IDLE);
            state.put(COMMAND, i, CMD_IDLE);
        }
        state.put("errorLogRecordLength", 1, 256);
        state.put("errorLogDateTime", 1, (int) (System.currentTimeMillis() / 1000));
        state.addListener(c -> {
            if (!c.name().startsWith("errorLog")) state.put("errorLogDateTime", 1, (int) (c.time() / 1000));
        });
        synchronized (ErrorLogAgent.class)
        {
            s_built.clear();
            for (int i = 1; i <= LOGS.length; i++) s_clearedAt.put(i, System.currentTimeMillis());
        }
        Files.writeString(new File(FtpDeviceServer.getRootDir(), DTD).toPath(), DTD_TEXT);
        LOG.exit("register");
    }

    /**
     * A command to a log's agent: build from idle, transfer when built, clear or idle when not busy.
     * @return false when the agent refuses it
     */
    static boolean command(DeviceState state, int log, int command)
    {
        LOG.enter("command", log, command);
        int status = state.getInt(STATUS, log);
        boolean busy = status == BUILDING || status == TRANSFERRING || status == CLEARING;
        boolean ok = command == CMD_BUILD ? status == IDLE : command == CMD_TRANSFER ? status == BUILT
                : (command == CMD_CLEAR || command == CMD_IDLE) && !busy;
        if (ok)
        {
            state.put(COMMAND, log, command);
            switch (command)
            {
                case CMD_BUILD -> later(state, log, BUILDING, BUILT, () -> build(state, log));
                case CMD_TRANSFER -> later(state, log, TRANSFERRING, READY, () -> { });
                case CMD_CLEAR -> later(state, log, CLEARING, CLEARED, () -> s_clearedAt.put(log, System.currentTimeMillis()));
                default -> state.put(STATUS, log, IDLE);
            }
            if (command == CMD_TRANSFER) write(log);
        }
        LOG.exit("command", ok);
        return ok;
    }

    /** Sets the busy status now, and after a while does the work and sets the done status. */
    private static void later(DeviceState state, int log, int busy, int done, Runnable work)
    {
        state.put(STATUS, log, busy);
        CompletableFuture.delayedExecutor(BUSY_MS, TimeUnit.MILLISECONDS).execute(() -> {
            synchronized (ErrorLogAgent.class)
            {
                work.run();
            }
            state.put(STATUS, log, done);
        });
    }

    /** Builds the log's text from the recorded changes and refused requests since its last clear. */
    private static void build(DeviceState state, int log)
    {
        boolean xml = (Integer) LOGS[log - 1][1] == 2;
        StringBuilder sb = new StringBuilder(xml ? "<?xml version=\"1.0\"?>\n<!DOCTYPE errorlog SYSTEM \"" + DTD + "\">\n<errorlog device=\""
                + state.getDeviceType() + "\">\n" : "");
        for (DeviceState.Change c : state.getHistory())
        {
            if (c.name().startsWith("errorLog") || c.time() <= s_clearedAt.get(log)) continue;
            String time = String.format("%tm/%<td/%<tY %<tT", c.time());
            String severity = c.refused() ? "Error" : "Info";
            String text = (c.refused() ? "Refused request to set " : "Set to ") + c.value();
            String source = c.name() + "." + c.instance();
            sb.append(xml ? String.format("<entry time=\"%s\" severity=\"%s\" source=\"%s\">%s</entry>%n", time, severity, source,
                    text.replace("&", "&amp;").replace("<", "&lt;")) : String.join("\t", time, severity, source, text) + "\n");
        }
        s_built.put(log, sb.append(xml ? "</errorlog>\n" : "").toString());
    }

    /** Puts the log's built text on the FTP server under its file name. */
    private static synchronized void write(int log)
    {
        try
        {
            Files.writeString(new File(FtpDeviceServer.getRootDir(), (String) LOGS[log - 1][0]).toPath(), s_built.get(log));
        } catch (IOException e)
        {
            LOG.error("write - log " + log, e);
        }
    }
}
