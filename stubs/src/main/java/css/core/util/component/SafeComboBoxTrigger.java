/* Stand-in for the host service application's framework (css.core): decides whether a combo selection needs confirming. */
package css.core.util.component;

/** Tells a SafeComboBox whether a selection change is the user's, and so must be confirmed. */
public interface SafeComboBoxTrigger
{
    boolean isSafeSelect(Object oldValue, Object newValue);
}
