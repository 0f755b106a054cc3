/* Stand-in for the host service application's framework (css.core): the host's error codes (none is used). */
package css.core.util;

/** Host error codes. */
public interface CssErrorCodes
{
}
