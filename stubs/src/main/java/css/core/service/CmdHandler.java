/* Stand-in for the host service application's framework (css.core): runs rule-driven synchronous requests. */
package css.core.service;

import css.core.util.CssLogger;

/** Builds a request from a rule row and the caller's values and sends it through a multiplexer. */
public class CmdHandler
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CmdHandler.class);
    private final CmdHandlerRules m_rules;
    private final String m_name;
    private final ProtocolMultiplexer m_mux;

    public CmdHandler(CmdHandlerRules rules, String name, ProtocolMultiplexer mux)
    {
        m_rules = rules;
        m_name = name;
        m_mux = mux;
    }

    /**
     * Sends the rule's request with values[i] as parameter i (missing values null).
     * @return the reply; a request with error -1 when the rule is unknown
     */
    public DataObject processSyncRequest(int ruleId, Object[] values)
    {
        LOG.enter("processSyncRequest", ruleId, values);
        DataObject request = new DataObject();
        Object[] row = m_rules.getRule(ruleId);
        if (row == null)
        {
            request.setError(-1);
            LOG.exit("processSyncRequest", request);
            return request;
        }
        String[] names = (String[]) row[1];
        Object[] v = new Object[names.length];
        for (int i = 0; i < v.length && values != null && i < values.length; i++) v[i] = values[i];
        request.setSessionName(m_name);
        request.setProtocolKey((Integer) row[3]);
        request.addParameterNameArray(names);
        request.addParameterTypeArray((String[]) row[2]);
        request.addParameterValueArray(v);
        DataObject reply = m_mux.process(request);
        LOG.exit("processSyncRequest", reply);
        return reply;
    }
}
