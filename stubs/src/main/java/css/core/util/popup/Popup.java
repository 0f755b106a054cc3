/* Stand-in for the host service application's framework (css.core): message texts and modal dialogs. */
package css.core.util.popup;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The base of the popups: texts by code or key (loaded by PopupProperties) and dialogs shown on the event thread. */
public class Popup
{
    static final Properties MESSAGES = new Properties();

    /** @return the text for the code, or the code as text */
    public static String getMessageString(int code)
    {
        return getText(Integer.toString(code));
    }

    /** @return the text for the key, or the key itself */
    public static String getText(String key)
    {
        return MESSAGES.getProperty(String.valueOf(key), key);
    }

    /** Runs the supplier on the event thread and returns its result. */
    public static <T> T onEdt(Supplier<T> s)
    {
        if (SwingUtilities.isEventDispatchThread()) return s.get();
        AtomicReference<T> r = new AtomicReference<>();
        try
        {
            SwingUtilities.invokeAndWait(() -> r.set(s.get()));
        } catch (InterruptedException | InvocationTargetException e)
        {
            throw new IllegalStateException(e);
        }
        return r.get();
    }

    /** Shows the text in a modal message dialog over the parent (null = none). */
    public static void show(Component parent, String text, String title, int type)
    {
        onEdt(() -> { JOptionPane.showMessageDialog(parent, text, title, type); return null; });
    }

    /** @return true when the user answered Yes to the text for the key, asked over the parent (null = none) */
    public static boolean confirm(Component parent, String key)
    {
        return onEdt(() -> JOptionPane.showConfirmDialog(parent, getText(key), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
    }
}
