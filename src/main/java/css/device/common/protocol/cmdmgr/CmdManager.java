/*
 * Routes DataObject requests by protocol key. Key 2016 shuts everything down. Keys 2000–2049 go to
 * the manager's own Protocol on port 1054. Any other key goes to the Protocol found by session
 * name. After a successful reset or mode-change key, every session on every port is closed and a
 * 15000 ms Alarm calls alarmCall. alarmCall queries the device state through a CmdHandler and
 * either reports the result to ScreenManager or re-arms a 5000 ms alarm until the configured reset
 * timeout has passed. The m_resetCmdPort flag is set after failures and timeouts, and it makes the
 * next handleCmdMgrPortReset call rebuild the port-1054 in/out pair. Every change to the port
 * table is made while holding the ref_DevicePorts lock.
 */
package css.device.common.protocol.cmdmgr;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.Destroyable;
import css.core.service.NotFoundException;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.device.common.service.ScreenManager;
import css.device.common.util.Alarm;
import css.device.common.util.Alarmable;

import java.util.Vector;

public class CmdManager implements Destroyable, CssConstants, Alarmable
{
    // Logger
    private static final CssLogger LOG = CssLogger.getCssLogger( CmdManager.class);

    /**
     * Maps session names and port numbers to Protocol handles; doOperation and closeSessionsOnPort
     * read it.
     */
    DeviceSessions ref_DeviceSessions;
    /**
     * Port table, also used as the lock object for every port change in this class.
     */
    DevicePorts ref_DevicePorts;
    /**
     * The command manager's own protocol. closeSessionsOnPort compares handles against it so it is
     * never closed.
     */
    private Protocol m_protocol;
    private Alarm m_alarm;
    /**
     * Set by handleRestart; alarmCall subtracts it from the current time to decide whether to keep
     * waiting.
     */
    private long m_startResetTime;
    /**
     * When true, the next handleCmdMgrPortReset deletes and recreates the port-1054 ports before
     * anything else uses them.
     */
    private boolean m_resetCmdPort = false;
    
    /**
     * Creates empty session and port tables, then the manager's Protocol on port 1054. This
     * manager and an empty DataObject are passed to that Protocol.
     */
    public CmdManager(Object[][] protocolConfig)
    {
        LOG.enter("CmdManager", new Object[] {protocolConfig});
        ref_DeviceSessions = new DeviceSessions();
        ref_DevicePorts = new DevicePorts();
        // command manager protocol bound to port 1054
        m_protocol = new Protocol((byte) 0,
                                  1054, 
                                  (byte) 0, 
                                  protocolConfig,
                                  this,
                                  new DataObject());
        LOG.exit( "CmdManager");
    }
     
    
    /**
     * Dispatches a request either to the command manager protocol or to the
     * protocol registered for the request's session.
     */
    public synchronized DataObject doOperation( DataObject oInput)
    {
        // The method is synchronized, so requests are handled one at a time. oOutput starts as the
        // input object itself, so each setError on the early paths writes into the caller's
        // object.
        LOG.enter("doOperation", new Object[] {oInput});
        
        // Init
        int status = 0;
        Protocol protocolHandle = null;
        DataObject oOutput = oInput;

        // After destroy the input is returned unchanged, and no restart check runs.
        if (oInput.getProtocolKey() == 2016) 
        {
            // Message to shutdown application got from message handler
            destroy();
        }
        else
        {
            String sName = oInput.getSessionName();
            // Without a session name nothing is dispatched. The status of -14 also stops the
            // restart step below.
            if (sName == null) 
            {

            	status = -14;
            	oOutput.setError( status);
            }
            else
            {
	            if (oInput.getProtocolKey() == 2015)
	            {
	                // Rebuilds port 1054 first if an earlier failure flagged it, so the reset goes
	                // out on working ports.
	                handleCmdMgrPortReset();	          
	                // Call reset method of the proper protocol
	                status = m_protocol.restartDevice();
	                oOutput.setError(status);
	                
	                // A failed reset flags the command port for rebuilding on the next request or
	                // alarm.
	                if (status != 0)
	                {
	                    m_resetCmdPort = true;
	                }
	            }
	            else if (oInput.getProtocolKey() >= 2000 && 
	                oInput.getProtocolKey() <= 2049)
	            {
	                handleCmdMgrPortReset();
	                
	                // Keys 2001–2005 need header version 1 for both byte 5 and byte 6. Byte 5 is
	                // checked first, so -12 wins when both fail.
	                if (oInput.getProtocolKey() >= 2001 && 
	                    oInput.getProtocolKey() <= 2005)
	                {
	                    if (m_protocol.getHeaderVersion((byte)5) != 1)
	                    {
	                        status = -12;
	                        oOutput.setError(status);
	                    }
	                    else if (m_protocol.getHeaderVersion((byte)6) != 1)
	                    {
	                        status = -13;
	                        oOutput.setError(status);
	                    }
	                }
	                
	                if (status == 0)
	                {
	                    // Perform requested operation on the correct commmand port
	                    oOutput = m_protocol.doOperation(oInput);
	                }
	                
	                // The port is flagged for rebuild on either a local header failure or an error
	                // reported by the protocol.
	                if (status != 0 || oOutput.getError() != 0)
	                {
	                    m_resetCmdPort = true;
	                }
	            }
	            else
	            {
	                // Only messages that map directly to a Protocol
	                try 
	                {
	                    // Convert name to a protocol handle
	                    protocolHandle = ref_DeviceSessions.getProtocolHandleFromName(sName);
	                    // Perform requested operation on the correct commmand port
	                    oOutput = protocolHandle.doOperation(oInput);
	                    // When the session name is not found, the input object is returned with
	                    // error -16, as for a lost session.
	                    status = oOutput.getError();
	                } 
	                catch (NotFoundException e)
	                {
	                	// status becomes nonzero here, so the restart block below is skipped.
	                	LOG.warn( "doOperation - Can't find protocol handle from session name = " + sName, e);
	                	status = -16;
	                	oOutput.setError( status);
	                }
	            }

	            // The device restarts after a reset or a mode change
	            if (status == 0 &&
	                (oInput.getProtocolKey() == 2015 ||
	                 oInput.getProtocolKey() == 2010 ||
	                 oInput.getProtocolKey() == 2011 ||
	                 oInput.getProtocolKey() == 5464))
	            {
	                // Runs only when status is 0. For example, key 2010 (NORMAL_DEVICE_MODE_SET)
	                // passes no header check and keeps status 0, so all sessions are closed and
	                // the restart alarm is armed.
	                handleRestart();
	            }
            }
        }
     
        LOG.exit( "doOperation - status = " + status, oOutput);
        // Send response
        return oOutput;
    }
    
    public DeviceSessions getDeviceSessions()
    {
        LOG.enter("getDeviceSessions");
        LOG.exit( "getDeviceSessions - " + ref_DeviceSessions.dumpDeviceSessions());
        return ref_DeviceSessions;
    }
    
    public DevicePorts getDevicePorts()
    {
        LOG.enter("getDevicePorts");
        LOG.exit( "getDevicePorts - " + ref_DevicePorts.dumpDevicePorts());
        return ref_DevicePorts;
    }
    
    /**
     * Sends each session handle on the port a reply datagram with the given opcode pair. Every
     * handle except m_protocol is then closed, and finally the port is removed from both tables.
     */
    public synchronized void closeSessionsOnPort( int port_num,
                                                  byte opcode, 
                                                  byte subopcode)
    {
        LOG.enter("closeSessionsOnPort", new Object[] { Integer.toString( port_num), Byte.toString( opcode), Byte.toString( subopcode)});
        
        // Init reply
        Protocol protocol_handle;
        Vector port_handles;

        // Init reply value
        Datagram reply = new Datagram();
        reply.setOpcode( opcode);
        reply.setSubOpcode( subopcode);

        // Get matching protocol handles
        port_handles = ref_DeviceSessions.getProtocolHandlesFromPort(port_num);

        // Close each protocol handle
        for (int x = 0; x < port_handles.size(); x++)
        {
            // Each element must be a Protocol, otherwise the cast throws ClassCastException.
            protocol_handle = (Protocol) port_handles.elementAt(x);
            protocol_handle.reply(reply);
            if (!protocol_handle.equals(m_protocol))
            {
                protocol_handle.close();
            }
        }

        // Takes the same lock as destroy, handleRestart and handleCmdMgrPortReset, so the port
        // table is not rebuilt while entries are being removed.
        synchronized (ref_DevicePorts)
        {
                
            ref_DeviceSessions.deletePort(port_num);
            if (ref_DevicePorts.portExists(port_num))
            {
                // The loop ends only if each deletePort call lowers getCount(); it stops with a
                // count of 1 so that the decision below covers the last entry.
                while (ref_DevicePorts.getPort(port_num).getCount() > 1)
                {
                    ref_DevicePorts.deletePort(port_num);
                }
                
                // the command manager port itself is kept
                if (port_num != 1054)
                {
                    ref_DevicePorts.deletePort(port_num);
                }
            }
        }
        
        LOG.exit( "closeSessionsOnPort");
    }
    
    /**
     * Used for shutdown (key 2016). It closes the sessions on every port, then terminates the in
     * and out handles of port 1054.
     */
    public void destroy()
    {
    	LOG.enter("destroy");
    	
        Vector ports = null;
        synchronized(ref_DevicePorts)
        {
            // The list is read under the lock, but closeSessionsOnPort takes that lock itself
            // later, one port at a time.
            ports = ref_DevicePorts.getPorts(); 
        }


        for (int i = 0; i < ports.size(); i++)
        {
            // Close all active sessions because application is being 
            // shutdown.
            closeSessionsOnPort(((PortInfo)ports.elementAt(i)).getPortNumber(), 
                                (byte) -1, (byte) -40);
        }
        
        // Close ports
        synchronized(ref_DevicePorts)
        {
            // Port 1054 is still registered here because closeSessionsOnPort never removes its
            // last entry.
            PortInfo port = ref_DevicePorts.getPort(1054);
            port.getInPortHandle().terminate();
            port.getOutPortHandle().terminate();
        } 
     
        LOG.exit( "destroy");
    }
    
    /**
     * Closes sessions on every port, as destroy does, but leaves the ports running. Then it arms a
     * 15000 ms alarm whose alarmCall checks whether the device came back.
     */
    public void handleRestart()
    {
    	LOG.enter("handleRestart");
    	
    	// init var
        Vector ports = null;
        synchronized(ref_DevicePorts)
        {
            ports = ref_DevicePorts.getPorts(); 
        }

        // close all sessions for all devices
        for (int i = 0; i < ports.size(); i++)
        {
            // Close all active sessions because the device will not be responding
            // in 'x' amount of time
            closeSessionsOnPort(((PortInfo)ports.elementAt(i)).getPortNumber(), 
                                (byte) -1, (byte) -40);
        }
        
        // start an alarm to wait for device to restart
        m_alarm = new Alarm( 15000, this);
        m_alarm.start();

 
        
        // Recorded after the alarm starts; alarmCall measures the reset timeout from this moment.
        m_startResetTime = System.currentTimeMillis();
        LOG.exit( "handleRestart");
    }
    
    /**
     * Synchronized on this as well as on ref_DevicePorts. The flag is cleared before the rebuild,
     * so the rebuild happens once per flag.
     */
    private synchronized void handleCmdMgrPortReset()
    {
        LOG.enter("handleCmdMgrPortReset");
        if (m_resetCmdPort)
        {
            m_resetCmdPort = false;

            synchronized (ref_DevicePorts)
            {
                // recreate command manager port
                ref_DevicePorts.deletePort(1054);
                InPort inPort = new InPort(1054, 
                    false, this);
                // The OutPort is given the InPort's datagram socket, so both handle the traffic
                // for port 1054 on one socket.
                OutPort outPort = new OutPort(1054, 
                    false, this, inPort.getDatagramSocket());
                Thread inThread = new Thread(inPort);
                Thread outThread = new Thread(outPort);
    
                inThread.start();
                outThread.start();
                // Both threads are already running when the pair is registered in the port table.
                ref_DevicePorts.addPort(1054, inPort, outPort);
            }
        }
        LOG.exit( "handleCmdMgrPortReset");
    }
    
    @Override
    public void alarmCall(Object obj)
    {
    	LOG.enter("alarmCall", new Object[] {obj});
    	
        boolean reinitialised = false;
        // Runs before the state query, so a port flagged by an earlier timeout is rebuilt before
        // the CmdHandler request.
        handleCmdMgrPortReset();       
        
        // The state query is made only when header version byte 5 is 1. Otherwise reinitialised
        // stays false and the timeout logic below decides.
        if (1 == m_protocol.getHeaderVersion((byte)5))
        {
            String deviceType = ConnectionInfoObject.getDeviceType();
            String cmState;
            // state field depends on platform: grv8000 uses convCMGen2State
            if (Devices.isGRV8000Platform(deviceType).booleanValue())
            {
                cmState = "convCMGen2State";
            }
            else
            {
                cmState = "cmState";
            }
            
            // Two rules. Rule 1 reads deviceMode and rule 2 reads the field chosen above, each as
            // Integer[] through operation 1006 (STATION_TX_CAPABILITY_GET).
            Object cmdHandlerConfig[][] =
            {
                {new Integer(1),
                    new String[] {"deviceMode"}, 
                    new String[] {"Integer[]"}, 
                    new Integer(1006)},
                {new Integer(2),
                    new String[] {cmState}, 
                    new String[] {"Integer[]"}, 
                    new Integer(1006)},
            };

            // get default handler
            ProtocolMultiplexer mux = ProtocolMultiplexer.getCoreProtocolMultiplexer();

            // instantiate command handler
            CmdHandlerRules rules = new CmdHandlerRules( cmdHandlerConfig);
            CmdHandler cmdHandler = new CmdHandler( rules, "DeviceModeRequest", mux);
            
            // Sentinels: if no branch below matches the device type, the guard at the query skips
            // it.
            int ruleId = -1;
            int initState = -1;
            String key = null;
            if (null != deviceType)
            {
                // find the right rule, initState and state key
                if (Devices.isBaseRadio(deviceType))
                {
                    // For base radios, rule 1 is used, and a first value of 8 means the device is
                    // still initialising.
                    ruleId = 1;
                    key = "deviceMode";
                    initState = 8;
                }
                else if (Devices.isCmPlatform(deviceType) ||
                         Devices.isGcm8000Platform(deviceType) ||
                         Devices.isGcm8000ConvPlatform(deviceType) ||
                         Devices.isGRV8000Platform(deviceType))
                {
                    // The CM, GCM8000 and GRV8000 platforms use rule 2, where 10 means still
                    // initialising.
                    ruleId = 2;
                    key = cmState;
                    initState = 10;
                }
                else
                {
                    LOG.warn( "alarmCall - cannot recognize device type " + deviceType);
                }
                
                if (ruleId != -1 && null != key && initState != -1)
                {
                    // get state
                    DataObject response = cmdHandler.processSyncRequest(ruleId, new String[]{""});
                    if (null != response && response.getError() == 0)
                    {
                        // retrieve state vector values using key
                        Vector value = (Vector) response.getParameterValue(key);
                        if (null != value && value.size() > 0)
                        {
                            // Any first value other than initState counts as reinitialised. For a
                            // base radio, 8 leads to a retry and 3 means success. A null or empty
                            // vector leaves reinitialised false.
                            if (initState != ((Integer)value.elementAt(0)).intValue())
                            {
                                reinitialised = true;
                            }
                            else
                            {
                                LOG.trace( "alarmCall - Device initializes.");
                            }
                        }
                    }
                    else
                    {
                    	LOG.warn( "alarmCall - Error while retrieving current device state.");
                    }
                }
                else
                {
                    LOG.warn( "alarmCall - Incompatible device type.");
                }
            }
            else
            {
            	LOG.error( "alarmCall - Cannot determine device type.");
            }
        }
        
        // Success reports true to ScreenManager and arms no further alarm.
        if (reinitialised)
        {
            // Update system
            ScreenManager.update(true);
        }
        else
        {
            
            // if the reset timeout has not elapsed yet, try again later

            long currentTime = System.currentTimeMillis();
            // get reset timeout from properties
            String time = ConnectionInfoObject.getResetTimeout();
            // The timeout is read as milliseconds. With "60000", the first check runs about 15000
            // ms after the reset, and 15000 < 60000 re-arms a 5000 ms alarm. Polling continues
            // until the elapsed time reaches 60000, and then update(false) runs.
            if (null != time)
            {
                try
                {
                    long val = Long.parseLong(time);
                    
                    if (currentTime - m_startResetTime < val)
                    {
                        m_alarm = new Alarm( 5000, this);
                        m_alarm.start();
                    }
                    else
                    {
                        // Update system
                        ScreenManager.update(false);
                    }
                    // Set on both the retry path and the give-up path, so the next alarmCall or
                    // port-range request rebuilds port 1054.
                    m_resetCmdPort = true;
                }
                catch (Exception e)
                {
                    // A timeout that is not a number ends in update(false) with no new alarm, and
                    // the flag stays unset.
                    LOG.error( "alarmCall - Caught exception while checking for device to restart", e);
                    // Update system
                    ScreenManager.update(false);
                }
            }
            else
            {
                // A missing timeout also ends polling and reports false.
                LOG.error( "alarmCall - Error while getting timeout value from properties.");
                // Update system
                ScreenManager.update(false);
            }
        }
        LOG.exit( "alarmCall");
    } 

}
