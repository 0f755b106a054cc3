/* Stand-in for the host service application's framework (css.core): a rule session. */
package css.core.service;

/** The session a Rule runs in. */
public interface SessionIfc
{
}
