package css.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import css.core.appservices.cs.HostProperties;
import css.device.cm.screens.CmServiceMaker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import pnm.util.EngineUtilities;
import standin.ComparatorStandIn;

/** Shared test steps: start the comparator stand-in and the plug-in, wait, find and answer dialogs. */
public final class TestSupport
{
    private TestSupport()
    {
    }

    /** Starts (or restarts for another type) the comparator stand-in, shows the main window and starts the plug-in. */
    public static void start(String deviceType)
    {
        HostProperties.set("device.type", deviceType);
        System.setProperty("css.core.deviceandhwtype", deviceType);
        if (ComparatorStandIn.getState() != null && !deviceType.equals(ComparatorStandIn.getState().getDeviceType()))
        {
            ComparatorStandIn.stop();
        }
        ComparatorStandIn.start();
        onEdt(() -> EngineUtilities.getMainApplicationWindow().setVisible(true));
        // 0 means the plug-in started.
        assertEquals(0, new CmServiceMaker().initiateService());
    }

    /**
     * Runs a mode change made through the command manager and waits until its restart check has
     * seen the comparator back, so that no check outlives the test.
     */
    public static void throughRestart(Runnable change)
    {
        // Cleared first, so the wait below cannot match a message left by an earlier restart.
        onEdt(() -> EngineUtilities.getMainApplicationWindow().getStatusBar().update(""));
        change.run();
        // A restart is allowed up to 40 seconds.
        waitFor("the comparator restarted", 40000, () -> "Device is restarted successfully"
                .equals(EngineUtilities.getMainApplicationWindow().getStatusBar().getText()));
    }

    /** Runs the code on the event thread and waits for it. */
    public static void onEdt(Runnable code)
    {
        try
        {
            // Must not be called from the event thread, where invokeAndWait throws.
            SwingUtilities.invokeAndWait(code);
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to the timeout for the condition, checked on the event thread. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + timeoutMs;
        // An array, so the lambda run on the event thread can hand back its result.
        boolean[] met = {false};
        while (System.currentTimeMillis() < end)
        {
            // Checked on the event thread because conditions read Swing components.
            onEdt(() -> met[0] = condition.getAsBoolean());
            if (met[0]) return;
            sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /** @return the first component of the type under the root that matches, null when none */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match)
    {
        // Depth first in component order. A matching container is returned before its children are
        // searched.
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container child)
            {
                T found = find(child, type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits for a showing dialog with the button, clicks it and returns the dialog's texts.
     */
    public static String answerDialog(String button, long timeoutMs)
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end)
        {
            for (Window w : Window.getWindows())
            {
                // Only showing JDialogs are searched, so hidden dialogs left from earlier tests
                // are skipped.
                AbstractButton b = w instanceof JDialog d && d.isShowing()
                        ? find(d, AbstractButton.class, x -> button.equals(x.getText())) : null;
                if (b != null)
                {
                    // Texts are read before the click, since the click may close and empty the
                    // dialog.
                    String text = texts(w);
                    // Queued rather than waited for. A click that opens a modal dialog would
                    // otherwise block this thread.
                    SwingUtilities.invokeLater(b::doClick);
                    return text;
                }
            }
            sleep(100);
        }
        fail("no dialog with a " + button + " button");
        // fail always throws, so this is never reached.
        return null;
    }

    private static String texts(Container root)
    {
        StringBuilder sb = new StringBuilder();
        for (Component c : root.getComponents())
        {
            // Collects only JLabel texts, each followed by a space, in component order.
            if (c instanceof javax.swing.JLabel l && l.getText() != null) sb.append(l.getText()).append(' ');
            if (c instanceof Container child) sb.append(texts(child));
        }
        return sb.toString();
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
            // Keeps the interrupt flag set. The sleep then ends early.
            Thread.currentThread().interrupt();
        }
    }
}
