package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.device.common.service.ScreenManager;
import css.device.common.service.Serviceable;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pnm.ui.UIInternalFrame;

/**
 * Base of the screens that a GenericScreenMaker builds: the screen lives in the maker's window,
 * and the maker calls its callbacks with the replies of the device.
 */
public abstract class GenericScreen extends JPanel implements Serviceable
{
    private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(GenericScreen.class);

    /** The window the screen is placed within. */
    protected UIInternalFrame m_window;

    /** The maker that built the screen and sends its requests. */
    protected GenericScreenMaker m_screenMaker;

    /**
     * Builds the screen's components within the window; the window is shown afterwards.
     */
    public abstract void buildScreen(Object window, StatusBarListener listener, GenericScreenMaker maker);

    /**
     * Resets the screen before the maker reads the device again.
     */
    public abstract void initialize();

    /**
     * Shows the error popup for the code while the window is visible.
     */
    protected void popupError(int code)
    {
        LOG.enter("popupError", new Object[]{Integer.valueOf(code)});
        // No popup appears for a reply that arrives after the window was hidden, or before it
        // exists.
        if (m_window != null && m_window.isVisible())
        {
            new ErrorPopup().display(code);
        }
        LOG.exit("popupError");
    }

    /**
     * Unlocks and hides the window and removes the screen from the ScreenManager.
     */
    public void close()
    {
        LOG.enter("close");
        // The screen leaves the manager even when there is no window.
        ScreenManager.removeScreen(this);
        if (m_window != null)
        {
            // The window is unlocked before it is hidden.
            m_window.unlockWindow();
            m_window.setVisible(false);
        }
        LOG.exit("close");
    }

    @Override
    public void closeScreen(boolean isWithSaving)
    {
        LOG.enter("closeScreen", new Object[]{Boolean.valueOf(isWithSaving)});
        // close touches Swing. From another thread it is queued, so closeScreen can return before
        // the screen has closed.
        if (SwingUtilities.isEventDispatchThread())
        {
            close();
        } else
        {
            SwingUtilities.invokeLater(this::close);
        }
        LOG.exit("closeScreen");
    }

    @Override
    public void startScreen()
    {
    }

    @Override
    public void setFrameIcon(Icon icon)
    {
    }
}
