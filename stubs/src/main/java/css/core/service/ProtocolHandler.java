/* Stand-in for the host service application's framework (css.core): one protocol's request handler. */
package css.core.service;

/** Answers a request for one protocol (FTP, SNMP or ASCII). */
public interface ProtocolHandler
{
    DataObject doOperation(DataObject request);
}
