/* Stand-in for the host service application's framework (css.core): the host's constants (none is used). */
package css.core.util;

/** Host constants. */
public interface CssConstants
{
}
