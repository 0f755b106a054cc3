package css.device.cm.screens.localstatustable;

import css.core.util.CssLogger;

import java.util.function.BiConsumer;

import pnm.ui.UIInternalFrame;

/**
 * One voting column of the local status table (force vote or disable vote): keeps the flag the
 * device last reported for each subsite, and on a click asks its sender to request the opposite
 * flag for that subsite, locking the window until the reply.
 */
public class VotingCommand
{
    private static final CssLogger LOG = CssLogger.getCssLogger(VotingCommand.class);

    /** The flag per subsite, index subsite - 1. */
    private final boolean[] m_states;
    private UIInternalFrame m_window;
    /** The flag last requested. */
    private boolean m_lastState;
    /** Sends the request for (subsite, requested flag). */
    private BiConsumer<Integer, Boolean> m_sender;

    /**
     * @param nSubsites the number of subsites
     */
    public VotingCommand(int nSubsites)
    {
        LOG.enter("VotingCommand", nSubsites);
        // All flags start false, so the first click on a subsite not yet reported requests true.
        m_states = new boolean[nSubsites];
        LOG.exit("VotingCommand");
    }

    public void setWindow(UIInternalFrame window)
    {
        m_window = window;
    }

    public void setSender(BiConsumer<Integer, Boolean> sender)
    {
        m_sender = sender;
    }

    /**
     * Remembers the flag the device reports for the subsite.
     *
     * @param subsite the subsite, from 1
     * @param on the flag
     */
    public void setSubsiteState(int subsite, boolean on)
    {
        // A subsite outside 1..nSubsites throws ArrayIndexOutOfBoundsException.
        m_states[subsite - 1] = on;
    }

    /**
     * @return the flag last requested
     */
    public boolean getLastState()
    {
        return m_lastState;
    }

    /**
     * Requests the opposite of the subsite's flag and locks the window until the reply.
     *
     * @param subsite the subsite, from 1
     */
    public void processVotingCommand(int subsite)
    {
        LOG.enter("processVotingCommand", subsite);
        // The request is the opposite of the reported flag, not of the last request. m_states
        // changes only through setSubsiteState.
        m_lastState = !m_states[subsite - 1];
        // The window and the sender must both be set before the first click, or this throws
        // NullPointerException.
        m_window.lockWindow();
        m_sender.accept(subsite, m_lastState);
        LOG.exit("processVotingCommand");
    }
}
