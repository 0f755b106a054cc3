/* Stand-in for the host service application's framework (pnm): a configuration-window field. */
package pnm.config.configwindow;

/** A named configuration field and its current value. */
public class XField
{
    private final String m_name;
    private String m_value;

    public XField(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName() { return m_name; }
    public String get_current_value() { return m_value; }
    public void set_current_value(String value) { m_value = value; }
}
