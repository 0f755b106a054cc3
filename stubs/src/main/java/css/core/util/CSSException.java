/* Stand-in for the host service application's framework (css.core): the host's checked exception. */
package css.core.util;

/** A failed host operation. */
public class CSSException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CSSException(String msg)
    {
        super(msg);
    }
}
