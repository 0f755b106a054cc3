/* Stand-in for the host service application's framework (css.core): the host SNMP handler (snmp4j, v2c, community "public"). */
package css.core.protocol.snmp;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.HostProperties;
import css.core.service.DataObject;
import css.core.service.ProtocolHandler;
import css.core.service.RealTimeDataObject;
import css.core.util.CssLogger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Reads and writes device attributes by name: 1006 GET, 1009 register OID tables, 1010 SET, 1011
 * register for notifications, 1012 deregister. Names map to OIDs through BASE_OID_TABLE and every
 * registered table. An SNMP error status or a timeout becomes a positive error code in the reply.
 */
public class SnmpHandler implements ProtocolHandler, CommandResponder
{
    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpHandler.class);

    /** The host's own attribute names {name, oid, Byte ber}, under an invented private branch. */
    public static final Object[][] BASE_OID_TABLE = {
        {"deviceMode", ".1.3.6.1.3.999.1.1", Byte.valueOf((byte) 2)},
        {"deviceModeInstanceID", ".1.3.6.1.3.999.1.2", Byte.valueOf((byte) 2)},
        {"normalMode", ".1.3.6.1.3.999.1.3", Byte.valueOf((byte) 2)},
        {"nmaDeviceState", ".1.3.6.1.3.999.1.4", Byte.valueOf((byte) 2)},
        // the port this handler receives traps on while registered, 0 when not
        {"nmaTrapListenerPort", ".1.3.6.1.3.999.1.5", Byte.valueOf((byte) 2)},
        // read by the mode, version and VLAN screens
        {"gslcStationTxCapability", ".1.3.6.1.3.999.3.1", Byte.valueOf((byte) 2)},
        {"softwareVersion", ".1.3.6.1.3.999.3.2", Byte.valueOf((byte) 4)},
        {"hardwareVersion", ".1.3.6.1.3.999.3.3", Byte.valueOf((byte) 4)},
        {"vlanId", ".1.3.6.1.3.999.3.4", Byte.valueOf((byte) 2)},
        {"vlanPriority", ".1.3.6.1.3.999.3.5", Byte.valueOf((byte) 2)},
        {"vlanEnabled", ".1.3.6.1.3.999.3.6", Byte.valueOf((byte) 2)},
        // the error-log agent, read by the Status Report screen: report date/time, the transfer-type
        // table, the supported-logs table and, per log, the agent's status and command
        {"errorLogDateTime", ".1.3.6.1.3.999.4.1", Byte.valueOf((byte) 2)},
        {"errorLogXferInstanceID", ".1.3.6.1.3.999.4.2", Byte.valueOf((byte) 2)},
        {"errorLogXferProtocol", ".1.3.6.1.3.999.4.3", Byte.valueOf((byte) 2)},
        {"errorLogXferDirection", ".1.3.6.1.3.999.4.4", Byte.valueOf((byte) 2)},
        {"errorLogFileInstanceID", ".1.3.6.1.3.999.4.5", Byte.valueOf((byte) 2)},
        {"errorLogFileName", ".1.3.6.1.3.999.4.6", Byte.valueOf((byte) 4)},
        {"errorLogFileParseType", ".1.3.6.1.3.999.4.7", Byte.valueOf((byte) 2)},
        {"errorLogFileType", ".1.3.6.1.3.999.4.8", Byte.valueOf((byte) 2)},
        {"errorLogFileCompression", ".1.3.6.1.3.999.4.9", Byte.valueOf((byte) 2)},
        {"errorLogFileXferIndex", ".1.3.6.1.3.999.4.10", Byte.valueOf((byte) 2)},
        {"errorLogFileTypeName", ".1.3.6.1.3.999.4.11", Byte.valueOf((byte) 4)},
        {"errorLogRecordLength", ".1.3.6.1.3.999.4.12", Byte.valueOf((byte) 2)},
        {"errorLogAgentStatus", ".1.3.6.1.3.999.4.13", Byte.valueOf((byte) 2)},
        {"errorLogAgentCommand", ".1.3.6.1.3.999.4.14", Byte.valueOf((byte) 2)},
    };
    /** Error code when the device does not answer. */
    private static final int ERR_TIMEOUT = 50;
    /** Error code when the device refuses a registration for notifications. */
    private static final int ERR_REFUSED = 54;
    private static final SnmpHandler INSTANCE = new SnmpHandler();

    /** {OID, Byte ber} by attribute name, and attribute name by column OID. */
    private final Map<String, Object[]> m_names = new ConcurrentHashMap<>();
    private final Map<OID, String> m_columns = new ConcurrentHashMap<>();
    private Snmp m_snmp;
    private Snmp m_trapListener;
    private final Set<PipedInputStream> m_registered = new HashSet<>();
    /** The notification pipes, touched only by the writer thread. */
    private final Map<PipedInputStream, ObjectOutputStream> m_pipes = new HashMap<>();
    private final ExecutorService m_writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "snmp-notification-writer");
        t.setDaemon(true);
        return t;
    });

    /** A request the device refused or did not answer, with its positive error code. */
    private static class SnmpError extends Exception
    {
        private final int m_code;

        SnmpError(int code)
        {
            super("SNMP error " + code);
            m_code = code;
        }
    }

    private SnmpHandler()
    {
        register(BASE_OID_TABLE);
    }

    public static SnmpHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public DataObject doOperation(DataObject request)
    {
        LOG.enter("doOperation", request);
        int error = 0;
        try
        {
            switch (request.getProtocolKey())
            {
                case 1006 -> get(request);
                case 1009 -> register((Object[]) request.getParameterValue("deviceOidParName"));
                case 1010 -> set(request);
                case 1011 -> addNotificationPipe((PipedInputStream) request.getParameterValue("realTimeDataPipe"));
                case 1012 -> removeNotificationPipe((PipedInputStream) request.getParameterValue("realTimeDataPipe"));
                default -> error = PDU.genErr;
            }
        } catch (SnmpError e)
        {
            error = e.m_code;
        } catch (RuntimeException e)
        {
            LOG.error("doOperation - bad request", e);
            error = PDU.genErr;
        }
        request.setError(error);
        LOG.exit("doOperation", request);
        return request;
    }

    /** Adds the rows {name, oid, Byte ber} of a table, or of each table in an array of tables. */
    private void register(Object[] rows)
    {
        for (Object row : rows)
        {
            Object[] r = (Object[]) row;
            if (r.length > 0 && r[0] instanceof String name)
            {
                OID oid = new OID(((String) r[1]).substring(1));
                m_names.put(name, new Object[] {oid, r[2]});
                m_columns.put(oid, name);
            } else
            {
                register(r);
            }
        }
    }

    private Object[] column(String name) throws SnmpError
    {
        Object[] column = m_names.get(name);
        if (column == null) throw new SnmpError(PDU.noSuchName);
        return column;
    }

    /**
     * Replaces each parameter's value with a Vector of the attribute's values, in instance order:
     * the instance given by the value (".3"), or by a preceding "NAME.instanceId" parameter when
     * the value is null, or every instance when it is "". *InstanceID names read the instance ids.
     */
    private void get(DataObject request) throws SnmpError
    {
        String suffix = "";
        for (int i = 0; i < request.getParameterCount(); i++)
        {
            String name = request.getParameterName(i);
            if (request.getParameterValue(i) instanceof String s) suffix = s;
            if (name.endsWith(".instanceId")) continue;
            OID column = (OID) column(name)[0];
            Vector<Object> values = new Vector<>();
            if (suffix.isEmpty())
            {
                for (VariableBinding vb = send(PDU.GETNEXT, new VariableBinding(column)).get(0);
                        !vb.isException() && vb.getOid().size() == column.size() + 1 && vb.getOid().startsWith(column);
                        vb = send(PDU.GETNEXT, new VariableBinding(vb.getOid())).get(0))
                {
                    values.add(name.endsWith("InstanceID") ? vb.getOid().last() : toValue(vb.getVariable()));
                }
                if (values.isEmpty()) throw new SnmpError(PDU.noSuchName);
            } else
            {
                VariableBinding vb = send(PDU.GET, new VariableBinding(new OID(column.toDottedString() + suffix))).get(0);
                values.add(name.endsWith("InstanceID") ? vb.getOid().last() : toValue(vb.getVariable()));
            }
            request.setParameterValue(i, values);
        }
    }

    /** Sets each parameter with a value at the instance of the preceding "NAME.instanceId" parameter. */
    private void set(DataObject request) throws SnmpError
    {
        String suffix = "";
        List<VariableBinding> vbs = new ArrayList<>();
        for (int i = 0; i < request.getParameterCount(); i++)
        {
            String name = request.getParameterName(i);
            Object value = request.getParameterValue(i);
            if (name.endsWith(".instanceId"))
            {
                suffix = String.valueOf(value);
            } else if (value != null)
            {
                Object[] column = column(name);
                Variable v = ((Byte) column[1]) == 4 ? new OctetString(value.toString()) : new Integer32(Integer.parseInt(value.toString().trim()));
                vbs.add(new VariableBinding(new OID(((OID) column[0]).toDottedString() + suffix), v));
            }
        }
        send(PDU.SET, vbs.toArray(new VariableBinding[0]));
    }

    private static Object toValue(Variable v)
    {
        return v instanceof OctetString s ? new String(s.getValue()) : (Object) v.toInt();
    }

    /** @return the response's bindings; throws the error status, or ERR_TIMEOUT when there is no answer */
    private List<? extends VariableBinding> send(int type, VariableBinding... vbs) throws SnmpError
    {
        PDU pdu = new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs) pdu.add(vb);
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(
                new UdpAddress(ConnectionInfoObject.getDeviceAddress() + "/" + HostProperties.getInt("snmp.port")), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(1500);
        target.setRetries(1);
        PDU response;
        try
        {
            response = client().send(pdu, target).getResponse();
        } catch (IOException e)
        {
            LOG.error("send - " + pdu, e);
            response = null;
        }
        if (response == null) throw new SnmpError(ERR_TIMEOUT);
        if (response.getErrorStatus() != 0) throw new SnmpError(response.getErrorStatus());
        return response.getVariableBindings();
    }

    private synchronized Snmp client() throws IOException
    {
        if (m_snmp == null)
        {
            m_snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
            m_snmp.listen();
        }
        return m_snmp;
    }

    /**
     * Tells the device the trap port (nmaTrapListenerPort), listens on it, and from then on writes
     * one RealTimeDataObject per trap into the pipe.
     */
    private synchronized void addNotificationPipe(PipedInputStream in) throws SnmpError
    {
        LOG.enter("addNotificationPipe", in);
        int port = HostProperties.getInt("snmp.trap.port");
        try
        {
            if (m_trapListener == null)
            {
                m_trapListener = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
                m_trapListener.addCommandResponder(this);
                m_trapListener.listen();
            }
        } catch (IOException e)
        {
            LOG.error("addNotificationPipe - cannot listen on " + port, e);
            throw new SnmpError(PDU.genErr);
        }
        try
        {
            setListenerPort(port);
        } catch (SnmpError e)
        {
            throw e.m_code == ERR_TIMEOUT ? e : new SnmpError(ERR_REFUSED);
        }
        m_registered.add(in);
        m_writer.execute(() -> {
            try
            {
                m_pipes.put(in, new ObjectOutputStream(new PipedOutputStream(in)));
            } catch (IOException e)
            {
                LOG.error("addNotificationPipe - cannot open the pipe", e);
            }
        });
        LOG.exit("addNotificationPipe");
    }

    /** Closes the pipe (every pipe when null); after the last one the device stops sending traps. */
    private synchronized void removeNotificationPipe(PipedInputStream in) throws SnmpError
    {
        LOG.enter("removeNotificationPipe", in);
        Set<PipedInputStream> closing = new HashSet<>(in == null ? m_registered : Set.of(in));
        m_registered.removeAll(closing);
        m_writer.execute(() -> {
            for (PipedInputStream p : closing)
            {
                try
                {
                    ObjectOutputStream out = m_pipes.remove(p);
                    if (out != null) out.close();
                } catch (IOException e)
                {
                    LOG.warn("removeNotificationPipe - closing the pipe", e);
                }
            }
        });
        if (m_registered.isEmpty() && m_trapListener != null)
        {
            try
            {
                m_trapListener.close();
            } catch (IOException e)
            {
                LOG.warn("removeNotificationPipe - closing the trap listener", e);
            }
            m_trapListener = null;
            setListenerPort(0);
        }
        LOG.exit("removeNotificationPipe");
    }

    /** Tells the device where to send its traps (0: nowhere). */
    private void setListenerPort(int port) throws SnmpError
    {
        send(PDU.SET, new VariableBinding(new OID(((OID) m_names.get("nmaTrapListenerPort")[0]).toDottedString() + ".1"), new Integer32(port)));
    }

    /** A trap: its attribute bindings become "name.instance" = value text, plus nmaDateTime. */
    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event)
    {
        PDU pdu = event.getPDU();
        if (pdu == null || pdu.getType() != PDU.TRAP) return;
        LOG.enter("processPdu", pdu);
        RealTimeDataObject data = new RealTimeDataObject();
        for (VariableBinding vb : pdu.getVariableBindings())
        {
            OID oid = vb.getOid();
            String name = oid.size() < 2 ? null : m_columns.get(oid.subOID(0, oid.size() - 1));
            if (name != null) data.addParameter(name + "." + oid.last(), String.valueOf(toValue(vb.getVariable())));
        }
        data.addParameter("nmaDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        m_writer.execute(() -> {
            for (ObjectOutputStream out : m_pipes.values())
            {
                try
                {
                    out.writeObject(data);
                    out.flush();
                    out.reset();
                } catch (IOException e)
                {
                    LOG.warn("processPdu - cannot write to a pipe", e);
                }
            }
        });
        event.setProcessed(true);
        LOG.exit("processPdu");
    }
}
