package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.MessageIfc;
import css.core.service.Rule;
import css.core.util.CssLogger;
import css.device.common.service.ScreenManager;
import css.device.common.service.ServiceProtocolMultiplexer;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import pnm.ui.UIInternalFrame;
import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;

/**
 * Builds a GenericScreen in its own window, sends the screen's requests through a CmdHandler on a
 * worker thread, and hands each reply to the screen's callback, named by its method name, on the
 * event dispatch thread.
 */
public abstract class GenericScreenMaker
{
    private static final CssLogger LOG = CssLogger.getCssLogger(GenericScreenMaker.class);
    protected UIInternalFrame m_window;
    protected GenericScreen m_screen;
    protected CmdHandler m_cmdHandler;

    /** The window title. */
    protected abstract String getTitle();

    /** Creates the screen, not yet built. */
    protected abstract GenericScreen createScreen();

    /** The CmdHandlerRules rows: {Integer ruleId, String[] names, String[] types, Integer protocolKey}. */
    protected abstract Object[][] getRules();

    /** Sends the requests that fill the screen; called each time the screen is shown. */
    protected abstract void startRequests();

    /**
     * Creates the window, its status bar and the screen, then shows and initializes it.
     */
    public void buildService()
    {
        LOG.enter("buildService");
        m_window = new UIInternalFrame(getTitle());
        UIStatusBar statusBar = new UIStatusBar();
        m_screen = createScreen();
        m_screen.buildScreen(m_window, new StatusBarListener(statusBar), this);
        // A screen that placed itself within a container during buildScreen is not added again.
        if (m_screen.getParent() == null)
        {
            m_window.getContentPane().add(m_screen, BorderLayout.CENTER);
        }
        m_window.getContentPane().add(statusBar, BorderLayout.SOUTH);
        // The handler must exist before initialize, because startRequests sends through it.
        m_cmdHandler = new CmdHandler(new CmdHandlerRules(getRules()), getTitle(),
                ServiceProtocolMultiplexer.getServiceProtocolMultiplexer());
        // Packing after the components are added sizes the window to them.
        m_window.pack();
        initialize();
        LOG.exit("buildService");
    }

    /**
     * Shows the window again and reads the device again.
     */
    public void initialize()
    {
        LOG.enter("initialize");
        m_screen.initialize();
        // The screen is registered each time it is shown, so the manager can close it.
        ScreenManager.registerScreen(m_screen);
        EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window, getTitle());
        startRequests();
        LOG.exit("initialize");
    }

    public CmdHandler getCmdHandler()
    {
        return m_cmdHandler;
    }

    /**
     * Sends the rule's request with the values, then calls the screen's method.
     */
    protected void request(int ruleId, Object[] values, String methodName)
    {
        request(ruleId, values, m_screen, methodName);
    }

    /**
     * Sends the rule's request on a worker thread, then calls target.methodName(error, reply
     * values...) on the event dispatch thread. On an error the screen's handleError(int, String)
     * is called instead where the screen has one.
     */
    protected void request(final int ruleId, final Object[] values, final Object target, final String methodName)
    {
        LOG.enter("request", new Object[]{Integer.valueOf(ruleId), methodName});
        // Each request runs on its own thread, so replies can arrive in any order.
        new Thread(() -> {
            DataObject reply = processRequest(ruleId, values);
            SwingUtilities.invokeLater(() -> deliver(reply, target, methodName));
        }, getTitle() + " " + methodName).start();
        LOG.exit("request");
    }

    /**
     * Sends the rule's request with the values and waits for the reply; a reply without error
     * has its values converted to the rule's types.
     */
    protected DataObject processRequest(int ruleId, Object[] values)
    {
        DataObject reply = m_cmdHandler.processSyncRequest(ruleId, values);
        // A null reply or a reply with an error is passed on unconverted.
        if (reply != null && reply.getError() == 0)
        {
            reply.convertAllTypeToDefault();
        }
        return reply;
    }

    protected void deliver(DataObject reply, Object target, String methodName)
    {
        // A missing reply counts as error -1.
        int error = reply == null ? -1 : reply.getError();
        try
        {
            if (error != 0)
            {
                // Errors go to the screen's handleError even when the target is another object,
                // such as the maker. Only a screen without one lets the target get the error with
                // null values.
                Method handler = findMethod(m_screen, "handleError");
                if (handler != null)
                {
                    handler.invoke(m_screen, Integer.valueOf(error), methodName);
                    return;
                }
            }
            Method method = findMethod(target, methodName);
            // The callback needs an int first parameter for the error. A missing method or one
            // with no parameters fails here and is only logged.
            Object[] args = new Object[method.getParameterCount()];
            args[0] = Integer.valueOf(error);
            for (int i = 1; i < args.length; i++)
            {
                Object value = error == 0 ? reply.getParameterValue(i - 1) : null;
                // Reply value i-1 fills parameter i. A value of another type becomes null, for
                // example an Integer offered to a String[]. A primitive parameter therefore fails
                // the invoke.
                args[i] = method.getParameterTypes()[i].isInstance(value) ? value : null;
            }
            method.invoke(target, args);
        } catch (Exception e)
        {
            LOG.error("deliver - " + methodName, e); // NON-NLS-1$
        }
    }

    private static Method findMethod(Object target, String name)
    {
        // Only public methods are considered, inherited ones included. getMethods has no defined
        // order, so overloads of one name are ambiguous.
        for (Method method : target.getClass().getMethods())
        {
            if (method.getName().equals(name))
            {
                return method;
            }
        }
        return null;
    }

    /**
     * On a thread of its own, hands each real time object written into the pipe to the update on
     * the event dispatch thread, until the pipe ends. The writer may connect the pipe after its
     * reply, so its stream header is waited for first.
     */
    protected void readRealTime(final PipedInputStream pipe, final Consumer<Object> update)
    {
        LOG.enter("readRealTime");
        new Thread(() -> {
            // The ObjectInputStream constructor blocks until it has read the writer's header.
            try (ObjectInputStream in = waitForHeader(pipe))
            {
                // The loop ends only through an exception, such as the end of the pipe, which is
                // logged as the normal end.
                while (true)
                {
                    final Object data = in.readObject();
                    SwingUtilities.invokeLater(() -> update.accept(data));
                }
            } catch (IOException | ClassNotFoundException | InterruptedException e)
            {
                LOG.info("readRealTime - the real time data ended: " + e); // NON-NLS-1$
            }
        }, getTitle() + " real time").start();
        LOG.exit("readRealTime");
    }

    private static ObjectInputStream waitForHeader(PipedInputStream pipe) throws IOException, InterruptedException
    {
        // Waits at most 100 × 50 ms = 5 s, then opens the stream whether or not data has arrived.
        for (int i = 0; i < 100 && pipe.available() == 0; i++)
        {
            Thread.sleep(50);
        }
        return new ObjectInputStream(pipe);
    }

    /**
     * Runs a button's rule on a worker thread: when its condition holds, its message is sent,
     * named like the CmdHandler's requests, and the reply handed to its update on the event
     * dispatch thread.
     */
    protected void runRule(final Rule rule)
    {
        LOG.enter("runRule", new Object[]{rule});
        // The condition is checked on the calling thread, before any thread starts.
        if (!rule.condition(null))
        {
            LOG.exit("runRule");
            return;
        }
        final DataObject message = (DataObject) rule.getMessage(null);
        message.setSessionName(getTitle());
        new Thread(() -> {
            DataObject reply = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer().process(message);
            final MessageIfc result = reply instanceof MessageIfc ? (MessageIfc) reply : (MessageIfc) message;
            // The reply's error is copied onto the message, so the message carries it when the
            // message is what gets passed on.
            if (reply != message && reply != null)
            {
                message.setError(reply.getError());
            }
            // The update always gets status 0; the error travels in the result.
            SwingUtilities.invokeLater(() -> rule.update(null, 0, result));
        }, getTitle() + " rule").start();
        LOG.exit("runRule");
    }
}
