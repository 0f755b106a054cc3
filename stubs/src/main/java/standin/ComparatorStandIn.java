/* Comparator stand-in: starts and stops the in-process comparator (its state, SNMP agent, FTP server and FSP server). */
package standin;

import css.core.appservices.cs.HostProperties;
import css.core.util.CssLogger;

/**
 * One comparator of the type in the host settings, answering on 127.0.0.1 on the settings' ports.
 * start does nothing while it runs, so tests may call it freely.
 */
public final class ComparatorStandIn
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ComparatorStandIn.class);
    private static DeviceState s_state;
    private static SnmpAgent s_agent;

    private ComparatorStandIn()
    {
    }

    public static synchronized void start()
    {
        LOG.enter("start");
        if (s_state == null)
        {
            DeviceState state = new DeviceState(HostProperties.get("device.type"));
            AlignmentAnswers.register(state);
            LocalStatusAnswers.register(state);
            CmLocalStatusAnswers.register(state);
            MeasurementAnswers.register(state);
            try
            {
                ErrorLogAgent.register(state);
                s_agent = new SnmpAgent(state, HostProperties.getInt("snmp.port"));
                FtpDeviceServer.start(HostProperties.getInt("ftp.port"));
                FspServer.start(state);
            } catch (Exception e)
            {
                s_state = state;
                stop();
                throw new IllegalStateException("cannot start the comparator stand-in", e);
            }
            s_state = state;
        }
        LOG.exit("start");
    }

    public static synchronized void stop()
    {
        LOG.enter("stop");
        if (s_state != null)
        {
            FspServer.stop();
            FtpDeviceServer.stop();
            try
            {
                if (s_agent != null) s_agent.close();
            } catch (java.io.IOException e)
            {
                LOG.warn("stop - SNMP agent", e);
            }
            s_state = null;
        }
        LOG.exit("stop");
    }

    /** @return the running comparator's state, null when stopped */
    public static synchronized DeviceState getState()
    {
        return s_state;
    }
}
