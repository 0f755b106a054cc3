/* Stand-in for the host service application's framework (pnm): the host's workspace navigator. */
package pnm.ui;

import java.beans.PropertyVetoException;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** Puts service screens on the main window's desktop. */
public class Navigator
{
    private final MainWindow m_window;

    public Navigator(MainWindow window)
    {
        m_window = window;
    }

    /** Adds the frame to the desktop when it is not there, then shows and selects it. */
    public void updateWorkspace(JInternalFrame frame, String title)
    {
        JDesktopPane desktop = m_window.getDesktop();
        if (frame.getParent() != desktop)
        {
            if (frame.getWidth() < 1) frame.pack();
            desktop.add(frame);
        }
        if (!frame.isVisible()) frame.setVisible(true);
        frame.toFront();
        try
        {
            frame.setSelected(true);
        } catch (PropertyVetoException e)
        {
            // the frame refused the selection; it stays shown
        }
    }
}
