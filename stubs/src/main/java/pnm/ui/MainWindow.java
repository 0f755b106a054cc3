/* Stand-in for the host service application's framework (pnm): the host's main window. */
package pnm.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** The main window: a desktop for the service screens, a status bar and the "Service" menu (menu id "Service"). */
public class MainWindow extends JFrame
{
    private static final long serialVersionUID = 1L;
    private final JDesktopPane m_desktop = new JDesktopPane();
    private final UIStatusBar m_statusBar = new UIStatusBar();
    private final JMenu m_service = new JMenu("Service");
    private final Map<String, JMenuItem> m_items = new HashMap<>();

    public MainWindow()
    {
        super("Comparator Service");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JMenuBar bar = new JMenuBar();
        bar.add(m_service);
        setJMenuBar(bar);
        m_items.put("Service", m_service);
        getContentPane().add(m_desktop, BorderLayout.CENTER);
        getContentPane().add(m_statusBar, BorderLayout.SOUTH);
        setSize(1024, 768);
    }

    /** Adds an item to the Service menu under the given id. */
    public void addMenuItem(String id, String label, ActionListener action)
    {
        JMenuItem item = new JMenuItem(label);
        item.setName(id);
        item.addActionListener(action);
        m_service.add(item);
        m_items.put(id, item);
    }

    public void enableMenuItem(String id)
    {
        setMenuItemEnabled(id, true);
    }

    public void disableMenuItem(String id)
    {
        setMenuItemEnabled(id, false);
    }

    private void setMenuItemEnabled(String id, boolean enabled)
    {
        JMenuItem item = m_items.get(id);
        if (item != null) item.setEnabled(enabled);
    }

    public UIStatusBar getStatusBar()
    {
        return m_statusBar;
    }

    public JDesktopPane getDesktop()
    {
        return m_desktop;
    }
}
