/* Stand-in for the host service application's framework (css.core): a missing parameter or handle. */
package css.core.service;

/** Thrown when a named or indexed item is absent. */
public class NotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NotFoundException(String msg)
    {
        super(msg);
    }
}
