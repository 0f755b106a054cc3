/* Stand-in for the host service application's framework (pnm): access to the host's main window. */
package pnm.util;

import pnm.ui.MainWindow;
import pnm.ui.Navigator;

/** The main window (created on first use when the launcher has set none), its navigator and the class loader. */
public final class EngineUtilities
{
    private static MainWindow s_window;
    private static Navigator s_navigator;

    private EngineUtilities()
    {
    }

    public static synchronized void setMainApplicationWindow(MainWindow window)
    {
        s_window = window;
        s_navigator = new Navigator(window);
    }

    public static synchronized MainWindow getMainApplicationWindow()
    {
        if (s_window == null) setMainApplicationWindow(new MainWindow());
        return s_window;
    }

    public static synchronized Navigator getMainApplicationNavigator()
    {
        getMainApplicationWindow();
        return s_navigator;
    }

    public static ClassLoader getCssClassLoader()
    {
        return Thread.currentThread().getContextClassLoader();
    }
}
