/* Stand-in for the host service application's framework (css.core): the rule table of a CmdHandler. */
package css.core.service;

/** Rows {Integer ruleId, String[] parameter names, String[] parameter types, Integer protocol key}. */
public class CmdHandlerRules
{
    private final Object[][] m_rows;

    public CmdHandlerRules(Object[][] rows)
    {
        m_rows = rows;
    }

    /** @return the row of the rule, null when absent */
    public Object[] getRule(int ruleId)
    {
        for (Object[] row : m_rows) if (((Integer) row[0]) == ruleId) return row;
        return null;
    }
}
