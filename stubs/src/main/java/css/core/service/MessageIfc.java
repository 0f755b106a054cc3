/* Stand-in for the host service application's framework (css.core): a rule's reply status. */
package css.core.service;

/** The reply handed to Rule.update. */
public interface MessageIfc
{
    int getError();
}
