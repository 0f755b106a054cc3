/* Comparator stand-in: the comparator's in-memory state, read and changed by its SNMP agent and FSP server. */
package standin;

import css.core.protocol.snmp.SnmpHandler;
import css.core.util.CssLogger;
import css.device.cm.tables.CmOidTable;
import css.device.cm.tables.GrvOidTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * One comparator: its type, subsite count and a store of attribute values by name and instance
 * id, holding every attribute of the GRV, CM and host base OID tables (per-subsite columns have
 * instances 1..subsites, the others instance 1). Requests go through {@link #request}, which
 * applies the device's rules; every change is recorded and handed to the listeners.
 */
public class DeviceState
{
    private static final CssLogger LOG = CssLogger.getCssLogger(DeviceState.class);
    /** The OID tables whose attributes the comparator holds and its agent serves. */
    static final Object[][][] OID_TABLES = {GrvOidTable.GRV_OID_TABLE, CmOidTable.CM_OID_TABLE, SnmpHandler.BASE_OID_TABLE};
    /** How long the comparator stays in initialization (mode 8) after a mode change or restart. */
    private static final long INIT_MS = 3000;
    /** Requested state code to comparator state code and cause, per ComparatorTab's maps. */
    private static final Map<Integer, Integer> STATE_FOR_REQUEST = Map.of(2, 9, 3, 4, 4, 4, 5, 11);
    private static final Map<Integer, Integer> CAUSE_FOR_REQUEST = Map.of(2, 1, 3, 12, 4, 14, 5, 14);

    /** A change of one attribute instance, or a refused request when {@code refused} is set. */
    public record Change(long time, String name, int instance, Object value, boolean refused) {}

    private final String m_deviceType;
    private final int m_subsites;
    private final Map<String, TreeMap<Integer, Object>> m_values = new HashMap<>();
    private final List<Change> m_history = new ArrayList<>();
    private final List<Consumer<Change>> m_listeners = new CopyOnWriteArrayList<>();

    public DeviceState(String deviceType)
    {
        LOG.enter("DeviceState", deviceType);
        m_deviceType = deviceType;
        m_subsites = "GRV8000".equals(deviceType) ? 96 : "GCM8000CONV".equals(deviceType) ? 64 : 32;
        for (Object[][] table : OID_TABLES)
        {
            for (Object[] row : table)
            {
                String name = (String) row[0];
                TreeMap<Integer, Object> column = new TreeMap<>();
                for (int i = 1; i <= (name.contains("SubSite") ? m_subsites : 1); i++)
                {
                    column.put(i, initialValue(name, i, (Byte) row[2]));
                }
                m_values.put(name, column);
            }
        }
        LOG.exit("DeviceState");
    }

    private Object initialValue(String name, int instance, Byte ber)
    {
        if (name.endsWith("InstanceID")) return instance;
        if (name.endsWith("Version")) return name.startsWith("software") ? "R01.00.00" : "A1";
        if (ber.byteValue() == 4) return name.endsWith("ComparatorName") ? m_deviceType + " comparator" : "";
        if (name.endsWith("RequestedState") || name.equals("deviceMode") || name.equals("normalMode")) return 2;
        if (name.endsWith("Cause") || name.equals("nmaDeviceState") || name.endsWith("ChannelNumber")
                || name.startsWith("vlan") || name.equals("gslcStationTxCapability")) return 1;
        if (name.equals("convCMGen2State") || name.equals("cmState")) return 9;
        if (name.endsWith("InfraLinkState")) return 3;
        if (name.endsWith("State")) return 2;
        if (name.equals("batteryType")) return 5;
        if (name.equals("sPowerSupplyType")) return 11;
        return 0;
    }

    public String getDeviceType()
    {
        return m_deviceType;
    }

    public int getSubsiteCount()
    {
        return m_subsites;
    }

    /** @return the value of an attribute instance, null when the store has none */
    public synchronized Object get(String name, int instance)
    {
        TreeMap<Integer, Object> column = m_values.get(name);
        return column == null ? null : column.get(instance);
    }

    /** @return the int value of an attribute instance */
    public int getInt(String name, int instance)
    {
        return (Integer) get(name, instance);
    }

    /** @return a copy of one attribute's instances in id order, null for an unknown name */
    public synchronized SortedMap<Integer, Object> column(String name)
    {
        TreeMap<Integer, Object> column = m_values.get(name);
        return column == null ? null : new TreeMap<>(column);
    }

    /** Stores a value without rules; a new value is recorded and handed to the listeners. */
    public void put(String name, int instance, Object value)
    {
        synchronized (this)
        {
            if (value.equals(m_values.computeIfAbsent(name, n -> new TreeMap<>()).put(instance, value))) return;
        }
        changed(name, instance, value);
    }

    private void changed(String name, int instance, Object value)
    {
        Change change = new Change(System.currentTimeMillis(), name, instance, value, false);
        synchronized (this)
        {
            m_history.add(change);
        }
        LOG.debug("changed " + change);
        for (Consumer<Change> listener : m_listeners) listener.accept(change);
    }

    /**
     * A set request from a client. Refused (and recorded) while initializing, for an unknown
     * attribute instance or a bad value. normalMode 2/5 changes the mode through initialization;
     * a requested state moves the matching state and cause (6 and 7 restart the comparator); an
     * error-log agent command goes to {@link ErrorLogAgent}.
     * @return true when the request was accepted
     */
    public boolean request(String name, int instance, Object value)
    {
        LOG.enter("request", name, instance, value);
        boolean ok;
        try
        {
            ok = getMode() != 8 && get(name, instance) != null && apply(name, instance, value);
        } catch (NumberFormatException e)
        {
            ok = false;
        }
        if (!ok)
        {
            synchronized (this)
            {
                m_history.add(new Change(System.currentTimeMillis(), name, instance, value, true));
            }
        }
        LOG.exit("request", ok);
        return ok;
    }

    private boolean apply(String name, int instance, Object value)
    {
        if (name.equals("normalMode"))
        {
            int mode = toInt(value);
            if (mode != 2 && mode != 5) return false;
            put(name, instance, mode);
            restart(mode);
        } else if (name.endsWith("RequestedState"))
        {
            int code = toInt(value);
            String prefix = name.substring(0, name.length() - "RequestedState".length());
            if (code == 6 || code == 7)
            {
                put(name, instance, 2);
                restart(getMode());
            } else
            {
                if (!STATE_FOR_REQUEST.containsKey(code)) return false;
                put(prefix + "Cause", instance, CAUSE_FOR_REQUEST.get(code));
                put(prefix + "State", instance, STATE_FOR_REQUEST.get(code));
                put(name, instance, code);
            }
        } else if (name.equals(ErrorLogAgent.COMMAND))
        {
            return ErrorLogAgent.command(this, instance, toInt(value));
        } else
        {
            put(name, instance, get(name, instance) instanceof Integer ? toInt(value) : value);
        }
        return true;
    }

    private static int toInt(Object value)
    {
        return value instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(value).trim());
    }

    /** @return the device mode: 2 normal, 4 configuration, 5 service, 8 initialization */
    public int getMode()
    {
        return getInt("deviceMode", 1);
    }

    public void setMode(int mode)
    {
        put("deviceMode", 1, mode);
    }

    /**
     * Restarts the comparator: mode 8 and comparator state 10 (cause "Comparator Reset") for a few
     * seconds, then the given mode and the state its requested state asks for.
     */
    public void restart(int mode)
    {
        LOG.enter("restart", mode);
        String prefix = "GRV8000".equals(m_deviceType) ? "convCMGen2" : "cm";
        put(prefix + "Cause", 1, 6);
        put(prefix + "State", 1, 10);
        setMode(8);
        CompletableFuture.delayedExecutor(INIT_MS, TimeUnit.MILLISECONDS).execute(() -> {
            int requested = getInt(prefix + "RequestedState", 1);
            put(prefix + "Cause", 1, CAUSE_FOR_REQUEST.get(requested));
            put(prefix + "State", 1, STATE_FOR_REQUEST.get(requested));
            setMode(mode);
        });
        LOG.exit("restart");
    }

    /** @return a copy of the recorded changes and refused requests, oldest first */
    public synchronized List<Change> getHistory()
    {
        return new ArrayList<>(m_history);
    }

    public void addListener(Consumer<Change> listener)
    {
        m_listeners.add(listener);
    }

    public void removeListener(Consumer<Change> listener)
    {
        m_listeners.remove(listener);
    }
}
