/* Stand-in for the host service application's framework (css.core): the ASCII (serial console) handler. */
package css.core.protocol;

import css.core.service.DataObject;
import css.core.service.ProtocolHandler;

/** No ASCII device is attached here: every request is answered with error 1. */
public class AsciiHandler implements ProtocolHandler
{
    @Override
    public DataObject doOperation(DataObject request)
    {
        request.setError(1);
        return request;
    }
}
