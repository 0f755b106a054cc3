/* Stand-in for the host service application's framework (css.core): shows a component's help text on a status bar. */
package css.core.screens.tools;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import pnm.ui.UIStatusBar;

/** Puts a registered component's text on the status bar when it gains focus or the mouse enters it. */
public class StatusBarListener
{
    private final UIStatusBar m_bar;

    public StatusBarListener(UIStatusBar bar)
    {
        m_bar = bar;
    }

    public void registerComponent(Component c, String msg)
    {
        c.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                m_bar.update(msg);
            }
        });
        c.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                m_bar.update(msg);
            }
        });
    }
}
