/* Stand-in for the host service application's framework (css.core): one step of a rule-driven exchange. */
package css.core.service;

/** Asks whether to run (condition), builds the request (getMessage) and handles the reply (update). */
public abstract class Rule
{
    public abstract boolean condition(SessionIfc session);

    public abstract MessageIfc getMessage(SessionIfc session);

    public abstract boolean update(SessionIfc session, int state, MessageIfc reply);
}
