/* Stand-in for the host service application's framework (pnm): a menu operation's handler. */
package pnm.util;

/** Runs the operation the user picked from the host menu. */
public interface OperationHandlerIfc
{
    void operationSelected(String opName, Object opArg);
}
