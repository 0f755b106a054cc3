/* Stand-in for the host service application's framework (pnm): the host's internal frame. */
package pnm.ui;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/** A resizable, closable, iconifiable internal frame that can block its input while a request runs. */
public class UIInternalFrame extends JInternalFrame
{
    private static final long serialVersionUID = 1L;

    public UIInternalFrame(String title)
    {
        super(title, true, true, true, true);
        JComponent glass = new JComponent()
        {
            private static final long serialVersionUID = 1L;
        };
        glass.addMouseListener(new MouseAdapter()
        {
        });
        glass.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                e.consume();
            }
        });
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setGlassPane(glass);
    }

    /** Shows a wait cursor and blocks mouse and keys. */
    public void lockWindow()
    {
        setLocked(true);
    }

    public void unlockWindow()
    {
        setLocked(false);
    }

    private void setLocked(boolean locked)
    {
        Runnable r = () ->
        {
            getGlassPane().setVisible(locked);
            if (locked) getGlassPane().requestFocusInWindow();
        };
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }
}
