/* Stand-in for the host service application's framework (css.core): a rule's request message. */
package css.core.service;

/** A DataObject built by a Rule and sent through the service multiplexer. */
public class Message extends DataObject implements MessageIfc
{
}
