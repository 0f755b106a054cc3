/* Stand-in for the host service application's framework (css.core): the request/reply envelope. */
package css.core.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request or reply: protocol key, error, session name, request key and three parallel lists of
 * parameter names, declared types (simple names such as "Integer[]" or Class.getName() strings) and values.
 */
public class DataObject
{
    private int m_protocolKey;
    private int m_error;
    private String m_sessionName;
    private int m_key;
    private int m_waitIndex;
    private final List<String> m_names = new ArrayList<>();
    private final List<String> m_types = new ArrayList<>();
    private final List<Object> m_values = new ArrayList<>();

    public DataObject()
    {
    }

    public int getProtocolKey() { return m_protocolKey; }
    public void setProtocolKey(int key) { m_protocolKey = key; }
    public int getError() { return m_error; }
    public void setError(int error) { m_error = error; }
    public String getSessionName() { return m_sessionName; }
    public void setSessionName(String name) { m_sessionName = name; }
    public void setKey(int key) { m_key = key; }
    public void setWaitIndex(int index) { m_waitIndex = index; }

    /** @return true when names, types and values have the same length */
    public boolean validate()
    {
        return m_names.size() == m_types.size() && m_types.size() == m_values.size();
    }

    /** Appends a parameter with no value. */
    public void addParameter(String name, Class<?> type)
    {
        m_names.add(name);
        m_types.add(type.getName());
        m_values.add(null);
    }

    public void addParameterNameArray(String[] names) { m_names.addAll(Arrays.asList(names)); }
    public void addParameterTypeArray(String[] types) { m_types.addAll(Arrays.asList(types)); }
    public void addParameterValueArray(Object[] values) { m_values.addAll(Arrays.asList(values)); }
    public int getParameterCount() { return m_names.size(); }
    public String getParameterName(int i) { return m_names.get(i); }
    public String getParameterType(int i) { return m_types.get(i); }
    public Object getParameterValue(int i) { return m_values.get(i); }
    public void setParameterValue(int i, Object value) { m_values.set(i, value); }

    /** @return the value of the named parameter, null when absent */
    public Object getParameterValue(String name)
    {
        int i = m_names.indexOf(name);
        return i < 0 ? null : m_values.get(i);
    }

    /** Sets the named parameter, adding it (typed by the value) when absent. */
    public void setParameterValue(String name, Object value)
    {
        int i = m_names.indexOf(name);
        if (i < 0)
        {
            m_names.add(name);
            m_types.add(value == null ? Object.class.getName() : value.getClass().getName());
            m_values.add(value);
        } else
        {
            m_values.set(i, value);
        }
    }

    /**
     * Turns raw reply values into their declared types: a List into Integer[] or String[], a
     * String, Number or one-element List into Integer, anything into String. Values that already
     * have their type and other declared types are left; a value that cannot be converted sets error -1.
     */
    public void convertAllTypeToDefault()
    {
        for (int i = 0; i < m_values.size() && i < m_types.size(); i++)
        {
            Object v = m_values.get(i);
            String t = m_types.get(i);
            if (v == null) continue;
            try
            {
                if ((t.equals("Integer[]") || t.equals("[Ljava.lang.Integer;")) && v instanceof List<?> l)
                {
                    Integer[] a = new Integer[l.size()];
                    for (int j = 0; j < a.length; j++) a[j] = toInteger(l.get(j));
                    m_values.set(i, a);
                } else if ((t.equals("String[]") || t.equals("[Ljava.lang.String;")) && v instanceof List<?> l)
                {
                    String[] a = new String[l.size()];
                    for (int j = 0; j < a.length; j++) a[j] = String.valueOf(l.get(j));
                    m_values.set(i, a);
                } else if (t.equals("Integer") || t.equals("java.lang.Integer"))
                {
                    m_values.set(i, toInteger(v));
                } else if ((t.equals("String") || t.equals("java.lang.String")) && !(v instanceof String))
                {
                    m_values.set(i, String.valueOf(v instanceof List<?> l && l.size() == 1 ? l.get(0) : v));
                }
            } catch (RuntimeException e)
            {
                m_error = -1;
            }
        }
    }

    private static Integer toInteger(Object v)
    {
        if (v instanceof List<?> l && l.size() == 1) v = l.get(0);
        if (v instanceof Integer i) return i;
        if (v instanceof Number n) return n.intValue();
        if (v instanceof String s) return Integer.valueOf(s.trim());
        throw new IllegalArgumentException("not an integer: " + v);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append("[key=").append(m_protocolKey)
                .append(" error=").append(m_error).append(" session=").append(m_sessionName);
        for (int i = 0; i < m_names.size(); i++)
        {
            Object v = i < m_values.size() ? m_values.get(i) : null;
            sb.append(' ').append(m_names.get(i)).append('=').append(v instanceof Object[] a ? Arrays.deepToString(a) : v);
        }
        return sb.append(']').toString();
    }
}
