/* Stand-in for the host service application's framework (css.core): an unsolicited real-time packet. */
package css.core.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An error code plus indexed name/value pairs, sent through a session's real-time pipe. */
public class RealTimeDataObject implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int m_error;
    private final List<String> m_names = new ArrayList<>();
    private final List<Object> m_values = new ArrayList<>();

    public RealTimeDataObject()
    {
    }

    public int getError() { return m_error; }
    public void setError(int error) { m_error = error; }
    public int getSize() { return m_names.size(); }

    public void addParameter(String name, Object value)
    {
        m_names.add(name);
        m_values.add(value);
    }

    public String getName(int i) throws NotFoundException
    {
        if (i < 0 || i >= m_names.size()) throw new NotFoundException("no parameter " + i);
        return m_names.get(i);
    }

    public Object getValue(int i) throws NotFoundException
    {
        if (i < 0 || i >= m_values.size()) throw new NotFoundException("no parameter " + i);
        return m_values.get(i);
    }

    public Object getValue(String name) throws NotFoundException
    {
        int i = m_names.indexOf(name);
        if (i < 0) throw new NotFoundException("no parameter " + name);
        return m_values.get(i);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append("[error=").append(m_error);
        for (int i = 0; i < m_names.size(); i++)
        {
            Object v = m_values.get(i);
            sb.append(' ').append(m_names.get(i)).append('=').append(v instanceof byte[] b ? java.util.Arrays.toString(b) : v);
        }
        return sb.append(']').toString();
    }
}
