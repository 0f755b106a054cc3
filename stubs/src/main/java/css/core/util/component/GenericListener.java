/* Stand-in for the host service application's framework (css.core): a signal between a screen and its maker. */
package css.core.util.component;

/** A signal from a screen to its maker; nothing in the stand-in waits for it. */
public class GenericListener
{
    public void notifyGuiListener()
    {
    }
}
