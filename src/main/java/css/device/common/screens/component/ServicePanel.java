/*
 * Base for panels hosted by a service frame: it keeps the injected session and the frame's
 * close-request listener and forwards both to the sub-panels registered at that moment. Sub-panels
 * must therefore be registered before inject or addFrameRequestClosingListener is called. The
 * frame calls these in its constructor and on its first show, and panels registered later receive
 * neither.
 */
package css.device.common.screens.component;

import css.device.common.service.session.Session;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import pnm.util.Translator;

public abstract class ServicePanel extends JPanel implements Clearable {

    private static final long serialVersionUID = -1912489184248192044L;
    private Session session;
    private FrameRequestClosingListener closingListener;
    private List<ServiceInternalPanel> subPanelList = new ArrayList<ServiceInternalPanel>();

    /**
     * Pairs a component with the message the frame's status bar shows for it.
     */
    public class StatusBarComponent {

        private Component component;
        private String message;

        public StatusBarComponent(Component component, String message) {
            this.component = component;
            this.message = message;
        }

        public Component getComponent() {
            return component;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    public void inject(Session session) {
        this.session = session;
        for (ServiceInternalPanel subPanel : subPanelList) {
            subPanel.inject(session);
        }
    }

    protected Session getSession() {
        return session;
    }

    /**
     * Replaces the list rather than adding to it; the array-backed list has a fixed size.
     */
    protected void registerPanel(ServiceInternalPanel... subPanel) {
        subPanelList = Arrays.asList(subPanel);
    }

    /**
     * Keeps the caller's list itself, so later changes to it are seen when sessions and listeners
     * are forwarded.
     */
    protected void registerPanels(List<ServiceInternalPanel> subPanels) {
        subPanelList = subPanels;
    }
    
    /**
     * Returns a copy, so callers can't change the registered set through it.
     */
    protected List<ServiceInternalPanel> getRegisteredPanels() {
        return new ArrayList<ServiceInternalPanel>(subPanelList);
    }

    public abstract Set<StatusBarComponent> getStatusBarComponents();

    public abstract FrameClosingListener getFrameClosingListener();

    public void addFrameRequestClosingListener(FrameRequestClosingListener closingListener) {
        this.closingListener = closingListener;
        for (ServiceInternalPanel subPanel : subPanelList) {
            subPanel.addFrameRequestClosingListener(closingListener);
        }
    }

    public FrameRequestClosingListener getFrameRequestClosingListener() {
        return closingListener;
    }

    /**
     * Fluent helper: each setter changes the wrapped component and returns the wrapper, and build
     * returns that same component.
     */
    public class ComponentWrapper<T extends JComponent> {

        private T component;

        public ComponentWrapper(T component) {
            this.component = component;
        }

        public ComponentWrapper<T> setToolTipCode(String toolTipCode) {
            // The code is looked up through Translator before it is set as the tool tip.
            component.setToolTipText(Translator.defaultTranslate(6, toolTipCode));
            return this;
        }

        public ComponentWrapper<T> setBorder(Border border) {
            component.setBorder(border);
            return this;
        }

        public T build() {
            return component;
        }
    }
}
