/*
 * Hosts a service panel in an internal frame that registers with the screen manager while shown,
 * and hands the panel a session that blocks mouse input while requests are pending. A show after
 * construction or after a hide registers the screen, builds a fresh GlassSession, injects it into
 * the panel and clears the panel. Hiding fires the panel's closing listener and unregisters the
 * screen. Each task sent through the GlassSession is wrapped so the glass pane turns on with a
 * wait cursor when the task is sent. The pane turns off on the event thread when the device's
 * callback arrives, before the panel's own callback runs.
 */
package css.device.common.screens.component;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssLogger;
import css.device.common.service.ScreenManager;
import css.device.common.service.Serviceable;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Operation;
import css.device.common.service.session.Session;
import css.device.common.service.session.SessionException;
import css.device.common.service.session.SessionFactory;
import css.device.common.service.session.Task;
import css.device.common.service.session.UpdateListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputAdapter;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;
import pnm.util.Translator;

public abstract class ServiceInternalFrame<T extends ServicePanel & Clearable> extends JInternalFrame implements Serviceable {

    private static final long serialVersionUID = -2763308045336122674L;
    private static final CssLogger LOG = CssLogger.getCssLogger(ServiceInternalFrame.class);

    private GlassPane glass;
    private JPanel bottomPanel;
    private T mainPanel;
    private StatusBarListener statusBarListener;
    private Session session;
    /**
     * Fallback sizes that checkSize uses for any dimension under one pixel.
     */
    private static final int PREF_W = 600, PREF_H = 400;
    /**
     * True from a registering show until the next hide; it gates the one-time setup in setVisible
     * and the teardown on hide.
     */
    private boolean isRegistered = false;

    public ServiceInternalFrame(T mainPanel, String title) {
        setTitle(Translator.defaultTranslate(2, title));
        this.mainPanel = mainPanel;
        // A close request from the panel takes the same path as the frame's close button, so the
        // subclass listener, or the default one that hides the frame, decides what happens.
        this.mainPanel.addFrameRequestClosingListener(() -> {
            getDefaulFrameListener().internalFrameClosing(new InternalFrameEvent(this, InternalFrameEvent.INTERNAL_FRAME_CLOSING));
        });

        setResizable(true);
        setMaximizable(true);
        setClosable(true);
        setIconifiable(true);
        
        bottomPanel = new JPanel(new BorderLayout());
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // Closing is left to the frame listener: with the default listener the close button only
        // hides the frame, which goes through setVisible(false) and unregisters the screen.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(getDefaulFrameListener());
        UIStatusBar bar = new UIStatusBar();
        statusBarListener = new StatusBarListener(bar);
        getContentPane().add(bar, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(this.mainPanel), BorderLayout.CENTER);
        registerComponentsOnStatusBar(this.mainPanel.getStatusBarComponents());
        // The glass pane keeps the content pane so it can map mouse positions onto the components
        // beneath it.
        glass = new GlassPane(getContentPane());
        setGlassPane(glass);

    }

    protected abstract InternalFrameListener getFrameListener();

    protected void fireFrameClosingListeners() {
        mainPanel.getFrameClosingListener().actionPerformed();
    }

    /**
     * Asks the subclass for its listener on every call; a null result yields a fresh adapter that
     * only hides the frame on closing. It is called from this class's constructor, before a
     * subclass's own fields are set, so getFrameListener must not depend on them.
     */
    private InternalFrameListener getDefaulFrameListener() {
        InternalFrameListener frameListener = getFrameListener();
        if (frameListener == null) {
            frameListener = new InternalFrameAdapter() {
                @Override
                public void internalFrameClosing(InternalFrameEvent event) {
                    event.getInternalFrame().setVisible(false);
                }
            };
        }
        return frameListener;
    }

    /**
     * A null set is skipped; each entry ties a component to the message the status bar shows for
     * it.
     */
    private void registerComponentsOnStatusBar(Set<ServicePanel.StatusBarComponent> components) {
        if (components != null) {
            for (ServicePanel.StatusBarComponent component : components) {
                statusBarListener.registerComponent(component.getComponent(), component.getMessage());
            }
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            if (!isRegistered) {
                isRegistered = true;
                ScreenManager.registerScreen(this);
                EngineUtilities.getMainApplicationNavigator().updateWorkspace(this, getTitle());
                // A new session is made on every registering show, so nothing from an earlier
                // showing is reused; the panel receives it and is cleared before it is displayed.
                session = new GlassSession();
                mainPanel.inject(session);
                mainPanel.clear();
            }
            // These steps run on every show, including repeated setVisible(true) calls that skip
            // registration.
            toFront();
            requestFocusInWindow();
            try {
                setSelected(true);
            } catch (PropertyVetoException e1) {
                LOG.warn("Could not select internal frame.", e1);
            }

            // A frame shown without a size would be invisible, so checkSize fills in each missing
            // dimension.
            setSize(checkSize(getSize()));
            LOG.debug("Window has been set visible with parameters: size " + getSize() + " location " + getLocation());
        } else if (isRegistered) {
            fireFrameClosingListeners();
            ScreenManager.removeScreen(this);
        }

        // After a hide this is false, so the next show registers again with a new session.
        isRegistered = isVisible;
        super.setVisible(isVisible);
    }
    
    /**
     * Each dimension under one pixel becomes its default and the other is kept: 0x0 gives 600x400,
     * 800x0 gives 800x400 and 0x250 gives 600x250; a size of at least 1x1 is returned as is.
     */
    private Dimension checkSize(Dimension size) {
        if (size.getHeight() < 1) {
            LOG.debug("Improper size: " + getSize() + " preferred size: " + getPreferredSize());
            if (size.getWidth() < 1) {
                return new Dimension(PREF_W, PREF_H);
            } else {
                return new Dimension((int) size.getWidth(), PREF_H);
            }
        } else if (size.getWidth() < 1) {
            LOG.debug("Improper size: " + getSize() + " preferred size: " + getPreferredSize());
            return new Dimension(PREF_W, (int) size.getHeight());
        }
        return size;
    }

    //Class implements Serviceable object.//
    @Override
    public void setFrameIcon(Icon icon) {

    }

    /**
     * With saving, the frame is closed through setClosed, which a vetoable listener can refuse
     * (only logged); without it the frame is just hidden, and so unregistered, and can be shown
     * again. Either way the work runs on the event thread, at once if already there, otherwise
     * queued.
     */
    @Override
    public void closeScreen(final boolean isWithSaving) {
        Runnable runnable = () -> {
            if (isWithSaving) {
                try {
                    setClosed(true);
                } catch (PropertyVetoException e) {
                    LOG.warn("Service internal frame has not been disposed - veto exception occurred", e);
                }
            } else {
                setVisible(false);
            }
        };

        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Starting does nothing; registration and setup are done by setVisible.
     */
    @Override
    public void startScreen() {

    }

    @Override
    public String toString() {
        // Gives the fully qualified class name followed by the title in brackets.
        return getClass().getName() + "[" + getTitle() + "]";
    }

    /**
     * Decorates the session from SessionFactory so each request that carries a task blocks the
     * frame with the glass pane until its callback runs, and so updates and callbacks reach the
     * panel on the event thread.
     */
    private class GlassSession implements Session {
        private Session baseSession;

        public GlassSession() {
            this.baseSession = SessionFactory.INSTANCE.getSession();
        }

        @Override
        public void startTwoWayCommunication(UpdateListener updateListener, Set<Operation> correspondingOperations, Task messageSendingAction) throws SessionException {
            // Without a sending task nothing is started. Updates arriving off the event thread are
            // queued onto it. The pane is activated only after the base call returns, so a
            // SessionException leaves it inactive.
            if (messageSendingAction != null) {
                baseSession.startTwoWayCommunication(update -> {

                    if (SwingUtilities.isEventDispatchThread()) {
                        updateListener.updatePerformed(update);
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            updateListener.updatePerformed(update);
                        });
                    }
                }, correspondingOperations, new ExtendedTask(messageSendingAction));
                glass.activate(true);
            }
        }

        @Override
        public void terminateTwoWayCommunication(Task messageSendingAction) {
            baseSession.terminateTwoWayCommunication(messageSendingAction == null ? null : new ExtendedTask(messageSendingAction));
            // The pane is activated here and released when the wrapped task's callback runs;
            // without a task the session ends at once and there is nothing to wait for.
            glass.activate(messageSendingAction != null);
        }

        @Override
        public void send(Task messageSendingAction) {
            // A null task is ignored and the pane keeps its current state.
            if (messageSendingAction != null) {
                baseSession.send(new ExtendedTask(messageSendingAction));
                glass.activate(true);
            }
        }

        /**
         * Passes the protocol key and commands through unchanged and replaces only the callback.
         */
        private class ExtendedTask implements Task {

            private Task baseTask;

            private ExtendedTask(Task baseTask) {
                this.baseTask = baseTask;
            }

            @Override
            public CallbackAction getCallbackAction() {
                // Each call builds a new wrapper, and the wrapped task's own callback is looked up
                // only when the device answers.
                return (code, entries) -> {
                    if (SwingUtilities.isEventDispatchThread()) {
                        // Deactivation happens before the wrapped callback, so the callback may
                        // start a new request that re-activates the pane. A frame closed for good
                        // (a mode change closes every screen) drops the failures of its last
                        // requests: the device closed its session, so they would be stale popups.
                        glass.activate(false);
                        CallbackAction baseAction = baseTask.getCallbackAction();
                        // Code 0 is always delivered; any other code is delivered only while the
                        // frame isn't closed, e.g. code 3 on a closed frame is dropped.
                        if (baseAction != null && (code == 0 || !isClosed())) {
                            baseAction.actionPerformed(code, entries);
                        }
                    } else
                        SwingUtilities.invokeLater(() -> {
                            // Same steps as above, queued onto the event thread because the
                            // callback arrived on another thread.
                            glass.activate(false);
                            CallbackAction baseAction = baseTask.getCallbackAction();
                            if (baseAction != null && (code == 0 || !isClosed())) {
                                baseAction.actionPerformed(code, entries);
                            }
                        });
                };
            }

            @Override
            public int getProtocolKey() {
                return baseTask.getProtocolKey();
            }

            @Override
            public List<Command<?>> getCommands() {
                return baseTask.getCommands();
            }
        }
    }

    /**
     * Covers the content pane while a request is pending; being visible only while active, it
     * takes the mouse events then and drops them, so the panel can't be clicked.
     */
    private class GlassPane extends JComponent {

        private static final long serialVersionUID = -1216615652762609867L;
        private Container contentPane;
        /**
         * Read by the mouse listener to decide whether an event is forwarded.
         */
        protected boolean isActive = false;

        public GlassPane(Container contentPane) {
            this.contentPane = contentPane;
            GlassPaneMouseListener mouseListener = new GlassPaneMouseListener();
            addMouseListener(mouseListener);
            addMouseMotionListener(mouseListener);
        }

        /**
         * Switches the frame's cursor between wait and default and shows the pane only while
         * active.
         */
        public void activate(boolean isActive) {
            this.isActive = isActive;
            if (isActive) {
                ServiceInternalFrame.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            } else {
                ServiceInternalFrame.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            setVisible(isActive);
        }

        private class GlassPaneMouseListener extends MouseInputAdapter {

            public GlassPaneMouseListener() {
                super();
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                redispatchMouseEvent(e);
            }


            // While the glass pane is inactive, forward mouse events to the component beneath it
            private void redispatchMouseEvent(MouseEvent e) {
                if (!isActive) {
                    Point glassPanePoint = e.getPoint();
                    Container contentPane = GlassPane.this.contentPane;
                    Point containerPoint = SwingUtilities.convertPoint(
                            GlassPane.this,
                            glassPanePoint,
                            GlassPane.this.contentPane);
                    // Points above the content pane, such as over a menu bar, are not forwarded.
                    if (containerPoint.y >= 0) {
                        Component component =
                                SwingUtilities.getDeepestComponentAt(contentPane,
                                        containerPoint.x,
                                        containerPoint.y);
                        if (component != null) {
                            // The point is converted again into the target's own coordinates
                            // because a mouse event's position is relative to its source
                            // component.
                            Point componentPoint = SwingUtilities.convertPoint(
                                    GlassPane.this,
                                    glassPanePoint,
                                    component);
                            component.dispatchEvent(new MouseEvent(component,
                                    e.getID(),
                                    e.getWhen(),
                                    e.getModifiers(),
                                    componentPoint.x,
                                    componentPoint.y,
                                    e.getClickCount(),
                                    e.isPopupTrigger()));
                        }
                    }

                }
            }
        }

    }
}
