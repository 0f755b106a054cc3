/* Stand-in for the host service application's framework (css.core): GridBagLayout helper. */
package css.core.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/** Adds a component to a GridBagLayout container with all its constraints. */
public final class GridBagAdder
{
    private GridBagAdder()
    {
    }

    public static void add(Container c, Component comp, int x, int y, double wx, double wy, int gw, int gh,
            int anchor, int fill, int top, int left, int bottom, int right, int ipadx, int ipady)
    {
        c.add(comp, new GridBagConstraints(x, y, gw, gh, wx, wy, anchor, fill, new Insets(top, left, bottom, right), ipadx, ipady));
    }

    /** The same with one internal padding for both directions. */
    public static void add(Container c, Component comp, int x, int y, double wx, double wy, int gw, int gh,
            int anchor, int fill, int top, int left, int bottom, int right, int ipad)
    {
        add(c, comp, x, y, wx, wy, gw, gh, anchor, fill, top, left, bottom, right, ipad, ipad);
    }
}
