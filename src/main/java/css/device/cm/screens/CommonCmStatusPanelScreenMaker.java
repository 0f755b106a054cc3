package css.device.cm.screens;

import css.core.util.CssLogger;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Builds the Status Panel screen of a comparator. Each time the screen is shown it registers for
 * the device's notifications and reads the comparator, its parts and its subsites; notifications
 * go to the screen, a user change of the requested comparator state is set on the device, and the
 * registration ends when the window closes. The subclasses give the table rows, the number of
 * subsites and their comparator's attribute names.
 */
public abstract class CommonCmStatusPanelScreenMaker extends GenericScreenMaker
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CommonCmStatusPanelScreenMaker.class);

    public static final String sUpdateRegistrationMethod = "updateRegistration";
    public static final String sGetInitialCmDataMethod = "getInitialCmData";
    public static final String sUpdateCmParamsMethod = "updateCmParams";
    public static final String sUpdatePSParamsMethod = "updatePSParams";
    public static final String sUpdateFanParamsMethod = "updateFanParams";
    public static final String sUpdateSSParamsMethod = "updateSSParams";
    public static final String sUpdateCmReqStateMethod = "updateCmReqState";
    public static final String sUpdateDeRegistrationMethod = "updateDeRegistration";
    public static final String sUpdateInfraLinkParamsMethod = "updateInfraLinkParams";
    public static final String sUpdateSCBParamsMethod = "updateSCBParams";
    public static final String sUpdateMainAltParamsMethod = "updateMainAltParams";
    protected static final String sUpdateGRVParamsMethod = "updateGRVParams";
    protected static final String sUpdateRedAgentMethod = "updateRedAgent";

    private static final String PIPE = "realTimeDataPipe";
    /**
     * The i-th entry of reads gets rule id FIRST_READ + i, so three reads use ids 4, 5 and 6. All
     * reads share protocol key 1006.
     */
    private static final int REGISTER = 1;
    private static final int DEREGISTER = 2;
    private static final int SET_REQ_STATE = 3;
    private static final int FIRST_READ = 4;

    private final String[] m_tableRows;
    private final int m_numberOfSubsites;
    private final String m_requestedStateName;
    private final Object[][] m_reads;
    private PipedInputStream m_realTimeDataPipe;

    /**
     * @param tableRows the comparator table's rows, in ComparatorTab's row order
     * @param numberOfSubsites the rows of the subsite table
     * @param requestedStateName the attribute set by the User Requested Comparator State
     * @param reads one row per read, {String callback, String... attribute names}: the name is
     *            read as String[], the others as Integer[]; every instance of each attribute
     */
    protected CommonCmStatusPanelScreenMaker(String[] tableRows, int numberOfSubsites, String requestedStateName, Object[][] reads)
    {
        m_tableRows = tableRows;
        m_numberOfSubsites = numberOfSubsites;
        m_requestedStateName = requestedStateName;
        m_reads = reads;
    }

    @Override
    protected String getTitle()
    {
        return "Status Panel";
    }

    @Override
    protected GenericScreen createScreen()
    {
        CmStatusPanelScreen screen = new CmStatusPanelScreen();
        screen.m_tableRows = m_tableRows;
        screen.m_numberOfSubsites = m_numberOfSubsites;
        return screen;
    }

    @Override
    protected Object[][] getRules()
    {
        List<Object[]> rules = new ArrayList<Object[]>();
        // The last entry is the protocol key: 1011 registers, 1012 deregisters and 1010 sets the
        // requested state.
        rules.add(new Object[]{REGISTER, new String[]{PIPE}, new String[]{"Object"}, 1011});
        rules.add(new Object[]{DEREGISTER, new String[]{PIPE}, new String[]{"Object"}, 1012});
        // Sends the instance id, then the value, both as String. getCmReqState must return them in
        // that order.
        rules.add(new Object[]{SET_REQ_STATE, new String[]{m_requestedStateName + ".instanceId", m_requestedStateName},
                new String[]{"String", "String"}, 1010});
        for (int i = 0; i < m_reads.length; i++)
        {
            // Column 0 is the callback name and is not sent. For example, {callback, a, b} gives
            // the names {a, b}.
            String[] names = new String[m_reads[i].length - 1];
            System.arraycopy(m_reads[i], 1, names, 0, names.length);
            String[] types = new String[names.length];
            // Only the getInitialCmData row is typed String[]. Every other read is typed
            // Integer[].
            Arrays.fill(types, sGetInitialCmDataMethod.equals(m_reads[i][0]) ? "String[]" : "Integer[]");
            rules.add(new Object[]{FIRST_READ + i, names, types, 1006});
        }
        return rules.toArray(new Object[0][]);
    }

    /**
     * Builds the window once: a close asks about a running log, hiding the window deregisters,
     * and a user choice of the requested state is sent to the device.
     */
    @Override
    public void buildService()
    {
        LOG.enter("buildService");
        super.buildService();
        final CmStatusPanelScreen screen = (CmStatusPanelScreen) m_screen;
        // With DO_NOTHING_ON_CLOSE the listener below decides: the window closes only when
        // isLogClosed returns true.
        m_window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_window.addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                if (screen.isLogClosed())
                {
                    screen.closeScreen();
                }
            }
        });
        m_window.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentHidden(ComponentEvent e)
            {
                // After a forced close (preclose) this stops a running log without asking.
                screen.isLogClosed();
                // Deregisters with the pipe of the current registration, before a later showing
                // replaces the field.
                request(DEREGISTER, new Object[]{m_realTimeDataPipe}, sUpdateDeRegistrationMethod);
            }
        });
        // Every selection runs isSetRequired, which tells a user's choice from the tab's own.
        screen.m_comparator.m_voCmReqStateComboBox.addActionListener(e -> {
            if (screen.m_comparator.isSetRequired())
            {
                request(SET_REQ_STATE, screen.m_comparator.getCmReqState(), screen.m_comparator, sUpdateCmReqStateMethod);
            }
        });
        LOG.exit("buildService");
    }

    /**
     * Registers for notifications with a new pipe; the device is read once that succeeded.
     */
    @Override
    protected void startRequests()
    {
        LOG.enter("startRequests");
        // Replaced on every showing, so each registration has its own pipe.
        m_realTimeDataPipe = new PipedInputStream();
        request(REGISTER, new Object[]{m_realTimeDataPipe}, this, sUpdateRegistrationMethod);
        LOG.exit("startRequests");
    }

    /**
     * The registration's reply (a failure goes to the screen's handleError): the notifications
     * written into the pipe are read on their own thread and handed to the screen on the event
     * dispatch thread, and the device is read.
     */
    public void updateRegistration(int nResult)
    {
        LOG.enter("updateRegistration", Integer.valueOf(nResult));
        final CmStatusPanelScreen screen = (CmStatusPanelScreen) m_screen;
        // Captured now, so that a later startRequests replacing the field does not change which
        // pipe this reply reads.
        final PipedInputStream pipe = m_realTimeDataPipe;
        screen.updateRegistration(nResult);
        // After a failed registration no read is made and the pipe is never read.
        if (nResult == 0)
        {
            for (int i = 0; i < m_reads.length; i++)
            {
                Object[] values = new Object[m_reads[i].length - 1];
                // The values array has one entry per attribute name of the row.
                Arrays.fill(values, "");
                // Only the updateSSParams read goes to the subsite tab. Every other read goes to
                // the comparator tab.
                request(FIRST_READ + i, values, sUpdateSSParamsMethod.equals(m_reads[i][0]) ? screen.m_subsite : screen.m_comparator,
                        (String) m_reads[i][0]);
            }
            // Notifications are read only once the registration has succeeded.
            readRealTime(pipe, screen::realTimeUpdate);
        }
        LOG.exit("updateRegistration");
    }
}
