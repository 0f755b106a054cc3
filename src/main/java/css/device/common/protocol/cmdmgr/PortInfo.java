package css.device.common.protocol.cmdmgr;

/**
 * A device port in use: its in and out handles and how many protocols use it.
 */
public class PortInfo
{
    private final int m_portNumber;
    private InPort m_inPort;
    private OutPort m_outPort;
    /**
     * Starts at 1 because an entry is created for its first user.
     */
    private int m_count = 1;

    public PortInfo(int port, InPort inPort, OutPort outPort)
    {
        m_portNumber = port;
        m_inPort = inPort;
        m_outPort = outPort;
    }

    public int getCount() { return m_count; }
    public int getPortNumber() { return m_portNumber; }
    public InPort getInPortHandle() { return m_inPort; }
    public OutPort getOutPortHandle() { return m_outPort; }

    /**
     * Counts one more user; handles other than the current ones replace them, and the old ones are
     * terminated.
     */
    void increment(InPort inPort, OutPort outPort)
    {
        m_count++;
        // Compared by identity: passing the current handles, as Protocol does for an open port,
        // only counts one more user.
        if (inPort != m_inPort)
        {
            // The old handles must be terminated here, or their threads and socket would outlive
            // the entry.
            m_inPort.terminate();
            m_inPort = inPort;
        }
        if (outPort != m_outPort)
        {
            m_outPort.terminate();
            m_outPort = outPort;
        }
    }

    /**
     * @return the users left
     */
    int decrement()
    {
        return --m_count;
    }

    @Override
    public String toString()
    {
        return m_portNumber + "(" + m_count + ")";
    }
}
