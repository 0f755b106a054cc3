/* Stand-in for the host service application's framework (css.core): loads message files. */
package css.core.util.popup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Loads a plug-in's message file (a properties resource: code or key = text) into the popups. */
public final class PopupProperties
{
    private PopupProperties()
    {
    }

    /** @return 0 when loaded, -1 when the resource is missing or unreadable */
    public static int addMessages(String resource)
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (cl != null ? cl : PopupProperties.class.getClassLoader()).getResourceAsStream(resource))
        {
            if (in == null) return -1;
            synchronized (Popup.MESSAGES)
            {
                Popup.MESSAGES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            return 0;
        } catch (IOException e)
        {
            return -1;
        }
    }
}
