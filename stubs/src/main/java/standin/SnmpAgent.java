/* Comparator stand-in: its SNMP agent (UDP, v2c, community "public") over the state's attributes. */
package standin;

import css.core.util.CssLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Answers GET, GETNEXT and SET on every attribute of the GRV, CM and host base OID tables as
 * column OID + "." + instance id, and sends a v2c trap carrying each changed attribute (and the
 * cause beside a changed state) to the port a client wrote into nmaTrapListenerPort (0 = none).
 */
public class SnmpAgent implements CommandResponder
{
    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpAgent.class);
    private static final OctetString COMMUNITY = new OctetString("public");
    private static final String LISTENER_PORT = "nmaTrapListenerPort";
    /** The trap OID of a state change, under the host base table's private branch. */
    private static final OID CHANGE_TRAP = new OID("1.3.6.1.3.999.2.1");
    private final DeviceState m_state;
    private final Snmp m_snmp;
    private final long m_started = System.currentTimeMillis();
    /** Attribute names by column OID, in OID order, and the reverse. */
    private final TreeMap<OID, String> m_columns = new TreeMap<>();
    private final Map<String, OID> m_oids = new HashMap<>();
    private final Consumer<DeviceState.Change> m_trapSender = this::sendTrap;

    public SnmpAgent(DeviceState state, int port) throws IOException
    {
        LOG.enter("SnmpAgent", port);
        m_state = state;
        for (Object[][] table : DeviceState.OID_TABLES)
        {
            for (Object[] row : table)
            {
                OID oid = new OID(((String) row[1]).substring(1));
                m_columns.put(oid, (String) row[0]);
                m_oids.put((String) row[0], oid);
            }
        }
        m_snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        m_snmp.addCommandResponder(this);
        m_snmp.listen();
        state.addListener(m_trapSender);
        LOG.exit("SnmpAgent");
    }

    public void close() throws IOException
    {
        m_state.removeListener(m_trapSender);
        m_snmp.close();
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event)
    {
        PDU pdu = event.getPDU();
        int type = pdu == null ? 0 : pdu.getType();
        if ((type != PDU.GET && type != PDU.GETNEXT && type != PDU.SET) || !COMMUNITY.equals(new OctetString(event.getSecurityName())))
        {
            return;
        }
        LOG.enter("processPdu", pdu);
        PDU reply = new PDU(pdu);
        reply.setType(PDU.RESPONSE);
        for (int i = 0; i < reply.size(); i++)
        {
            VariableBinding vb = reply.get(i);
            int status = type == PDU.GETNEXT ? next(vb) : type == PDU.GET ? get(vb) : set(vb);
            if (status != 0 && reply.getErrorStatus() == 0)
            {
                reply.setErrorStatus(status);
                reply.setErrorIndex(i + 1);
            }
        }
        try
        {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), reply, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (MessageException e)
        {
            LOG.error("processPdu - cannot reply", e);
        }
        event.setProcessed(true);
        LOG.exit("processPdu", reply);
    }

    private String nameOf(OID oid)
    {
        return oid.size() < 2 ? null : m_columns.get(oid.subOID(0, oid.size() - 1));
    }

    private int get(VariableBinding vb)
    {
        String name = nameOf(vb.getOid());
        Object value = name == null ? null : m_state.get(name, vb.getOid().last());
        if (value == null) return PDU.noSuchName;
        vb.setVariable(toVariable(value));
        return 0;
    }

    /** Replaces the binding with the first attribute instance after its OID, or endOfMibView. */
    private int next(VariableBinding vb)
    {
        OID from = vb.getOid();
        for (Map.Entry<OID, String> column : m_columns.entrySet())
        {
            if (column.getKey().compareTo(from) < 0 && !from.startsWith(column.getKey())) continue;
            for (Map.Entry<Integer, Object> instance : m_state.column(column.getValue()).entrySet())
            {
                OID oid = new OID(column.getKey()).append(instance.getKey());
                if (oid.compareTo(from) > 0)
                {
                    vb.setOid(oid);
                    vb.setVariable(toVariable(instance.getValue()));
                    return 0;
                }
            }
        }
        vb.setVariable(Null.endOfMibView);
        return 0;
    }

    private int set(VariableBinding vb)
    {
        String name = nameOf(vb.getOid());
        if (name == null) return PDU.noSuchName;
        Variable v = vb.getVariable();
        Object value = v instanceof OctetString s ? new String(s.getValue()) : (Object) v.toInt();
        return m_state.request(name, vb.getOid().last(), value) ? 0 : PDU.genErr;
    }

    private static Variable toVariable(Object value)
    {
        return value instanceof Integer i ? new Integer32(i) : new OctetString(String.valueOf(value));
    }

    /** Sends a trap for a changed attribute that has an OID, while a listener port is set. */
    private void sendTrap(DeviceState.Change change)
    {
        int port = m_state.getInt(LISTENER_PORT, 1);
        OID column = m_oids.get(change.name());
        if (port == 0 || column == null || LISTENER_PORT.equals(change.name())) return;
        PDU trap = new PDU();
        trap.setType(PDU.TRAP);
        trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks((System.currentTimeMillis() - m_started) / 10)));
        trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, CHANGE_TRAP));
        trap.add(new VariableBinding(new OID(column).append(change.instance()), toVariable(change.value())));
        String cause = change.name().endsWith("State") ? change.name().replaceFirst("State$", "Cause") : null;
        if (m_oids.containsKey(cause) && m_state.get(cause, change.instance()) != null)
        {
            trap.add(new VariableBinding(new OID(m_oids.get(cause)).append(change.instance()), toVariable(m_state.get(cause, change.instance()))));
        }
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress("127.0.0.1/" + port), COMMUNITY);
        target.setVersion(SnmpConstants.version2c);
        try
        {
            m_snmp.send(trap, target);
        } catch (IOException e)
        {
            LOG.error("sendTrap - cannot send", e);
        }
    }
}
