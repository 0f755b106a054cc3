/*
 * Lays out a vertical stack of content rows above a fixed Save button row and a bottom spacer row,
 * and passes device-session events on to the rows that are wireline sub-panels. Every add, remove
 * or removeAll takes the save panel and spacers out, puts the content rows back at consecutive
 * grid rows, then returns the save panel and spacers below them, with lastPosition tracking the
 * last content row. Sub-panels added this way are kept in internalPanels, and inject, clear, mode,
 * state, decode, status bar and frame closing calls are forwarded to them. Save and refresh go out
 * as session tasks whose callbacks update those sub-panels.
 */
package css.device.common.crossplatform.component.alignment;

import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentCommandConfiguration;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentOperation;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Session;
import css.device.common.service.session.Task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class WirelineSaveInternalPanel<T> extends ServiceInternalPanel implements StateResponder {

    private static final long serialVersionUID = -3919606113732834293L;

    private static final CssLogger LOG = CssLogger.getCssLogger(WirelineSaveInternalPanel.class);

    /**
     * Receives every forwarded call. It is filled only by addImpl when the added component is a
     * WirelineServiceInternalPanel, and it is emptied by remove and removeAll.
     */
    private List<WirelineServiceInternalPanel<T>> internalPanels = new ArrayList<>();
    private JButton saveButton;
    private Component savePanel;
    /**
     * Bottom spacer row: the side columns take weightx 1 and the centre column none, so spare
     * width is split between the two 10-pixel sides and the content column stays centred at no
     * less than 610 pixels.
     */
    private Component leftLimiter          = Box.createRigidArea(new Dimension(10, 1));
    private Component centerLimiter       = Box.createRigidArea(new Dimension(610, 1));
    private Component rightLimiter         = Box.createRigidArea(new Dimension(10, 1));
    /**
     * Grid row of the last content row, or -1 when there is none; the save panel sits one row
     * below it and the spacers two rows below.
     */
    private int lastPosition          = -1;

    private static final String SAVE_BUTTON_LABEL = "Save";
    private static final String SAVE_BUTTON_TOOLTIP = "This button will save the current Wireline Levels to the device.";
    private static final String SAVE_BUTTON_MESSAGE = "Click the save button to save the set Wireline Levels.";
    private static final String UNABLE_TO_SAVE_WIRELINE_LEVELS_ERROR = "Unable to save Wireline Levels.";
    private static final String UNABLE_GET_WIRELINE_LEVELS_ERROR  = "Unable to get Wireline Levels from the device.";

    /**
     * The superclass setLayout is called because this class's own setLayout does nothing. With no
     * content yet, the save panel goes to row 0 and the spacers to row 1. createSavePanel must run
     * before addControllers, since it creates the button that receives the listener.
     */
    public WirelineSaveInternalPanel() {
        super.setLayout(new GridBagLayout());
        savePanel = createSavePanel();
        addComponent(savePanel, lastPosition + 1);
        addLimiters(lastPosition + 2);
        addControllers();
    }

    private void addComponent(Component comp, int gridy) {
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        // Only row 0 gets the 20-pixel top margin, so the first content row, or the save panel
        // when there is no content, sits lower than the rows under it.
        c.insets = (gridy == 0) ? new Insets(20, 5, 2, 5) : new Insets(2, 5, 2, 5);
        c.gridx = 1;
        c.gridy = gridy;
        c.gridwidth = 1;
        c.gridheight = 1;
        super.addImpl(comp, c, -1);
    }

    private void addLimiters(int gridy) {
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 5, 20, 5);
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.PAGE_END;
        c.gridwidth = 1;
        c.weightx = 1.0;
        // weighty 1 gives this row all spare height, which keeps the content rows and the save
        // panel at the top.
        c.weighty = 1.0;
        c.gridy = gridy;

        c.gridx = 0;
        super.addImpl(leftLimiter, c, -1);

        c.weightx = 0.0;
        c.gridx = 1;
        super.addImpl(centerLimiter, c, -1);

        c.weightx = 1.0;
        c.gridx = 2;
        super.addImpl(rightLimiter, c, -1);
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Allowed indexes are -1, to append, or 0 to lastPosition, to insert before that row.
        // These match container indexes because the save panel and spacers always follow the
        // content in the container's component list.
        if (index > this.lastPosition || (index < 0 && index != -1)) {
            throw new IllegalArgumentException("illegal component position");
        }

        // Example: with rows 0 to 2 and index 1, rows 1 and 2 are taken out and lastPosition drops
        // to 0. The new component becomes row 1, the old rows become 2 and 3, and the save panel
        // and spacers go to rows 4 and 5.
        List<Component> tmp = removeComponents(index);
        addComponent(comp, ++lastPosition);

        for (Component component : tmp) {
            addComponent(component, ++lastPosition);
        }

        addComponent(savePanel, lastPosition + 1);
        addLimiters(lastPosition + 2);

        // Sub-panels are appended to the end of internalPanels, so forwarding follows insertion
        // order, not row order, when a panel is inserted before existing rows.
        if (comp instanceof WirelineServiceInternalPanel) {
            internalPanels.add((WirelineServiceInternalPanel<T>) comp);
        }
    }

    /**
     * The save panel and all three limiters must already be in the container: each is removed by
     * its z-order before anything else. The content rows from the index on are taken out too,
     * through the superclass so they stay in the forwarding list, and returned in order.
     */
    private List<Component> removeComponents(int index) {
        super.remove(this.getComponentZOrder(savePanel));
        super.remove(this.getComponentZOrder(leftLimiter));
        super.remove(this.getComponentZOrder(centerLimiter));
        super.remove(this.getComponentZOrder(rightLimiter));
        List<Component> components = new ArrayList<>();

        // Nothing more is taken when appending, when there are no content rows, or when the index
        // is past the last row.
        if (index > lastPosition || lastPosition == -1 || index == -1) {
            return components;
        }

        // i stays fixed while index counts up to the old last row, so each pass takes whatever
        // component has shifted into slot i. In total, lastRow - index + 1 components are removed,
        // in row order.
        for (int i = index, lastRow = this.lastPosition; index <= lastRow; ++index) {
            components.add(getComponent(i));
            super.remove(i);
        }
        this.lastPosition -= components.size();

        return components;
    }

    /**
     * Keeps lastPosition and the forwarding list in step with the container. It assumes the index
     * refers to a content row. The rows below it move up one, with the save panel and limiters.
     */
    @Override
    public void remove(int index) {
        // Example: with rows 0 to 2, removing index 1 leaves lastPosition at 1.
        // removeComponents(1) then takes the old row 2, lowering lastPosition to 0, and re-adds it
        // as row 1; the save panel goes to row 2 and the spacers to row 3.
        Component component = getComponent(index);

        if (component instanceof WirelineServiceInternalPanel) {
            internalPanels.remove(component);
        }

        // Decremented before removeComponents runs, so its range check and loop see the count
        // without the removed row; removing the last row therefore takes nothing further.
        --lastPosition;
        super.remove(index);
        for (Component moved : removeComponents(index)) {
            addComponent(moved, ++lastPosition);
        }
        addComponent(savePanel, lastPosition + 1);
        addLimiters(lastPosition + 2);
    }

    /**
     * Removes the content; the save panel and the limiters stay, as in a new panel.
     */
    @Override
    public void removeAll() {
        internalPanels.clear();
        lastPosition = -1;
        // The save panel and spacers are removed along with everything else, so they are re-added
        // below.
        super.removeAll();
        addComponent(savePanel, lastPosition + 1);
        addLimiters(lastPosition + 2);
    }

    @Override
    public void setLayout(LayoutManager mgr) {
        // Ignored so the panel always keeps its grid bag layout.
    }

    @Override
    public LayoutManager getLayout() {
        // Returns a fresh instance on each call, not the manager that actually lays out this
        // panel.
        return new GridBagLayout();
    }

    private Component createSavePanel() {
        JPanel savePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.insets = new Insets(6, 5, 5, 5);
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        // Assigns the field used by addControllers, getStatusBarComponents and
        // setComponentsEnabled.
        saveButton = new ServicePanel.ComponentWrapper<>(new JButton(SAVE_BUTTON_LABEL))
                .setToolTipCode(SAVE_BUTTON_TOOLTIP).build();
        saveButton.setMnemonic(KeyEvent.VK_UNDEFINED);
        savePanel.add(saveButton, c);

        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.PAGE_END;
        c.gridy = 1;
        c.gridx = 0;
        // Fixed-width spacers under the button set its column widths to 180, 100 and 180 pixels,
        // which keeps the button centred.
        savePanel.add(Box.createRigidArea(new Dimension(180, 1)), c);
        c.gridx = 1;
        savePanel.add(Box.createRigidArea(new Dimension(100, 1)), c);
        c.gridx = 2;
        savePanel.add(Box.createRigidArea(new Dimension(180, 1)), c);
        return savePanel;
    }

    private void addControllers() {
        // Each click sends a save task through the current session. A status of 0 lets each
        // sub-panel persist its current values; any other status shows an error popup and leaves
        // the sub-panels untouched.
        saveButton.addActionListener(event -> getSession().send(new Task() {

            @Override
            public CallbackAction getCallbackAction() {
                return (status, results) -> {
                    if (status != 0) {
                        LOG.warn("Cannot get Wireline Levels.");
                        new ErrorPopup().display(UNABLE_TO_SAVE_WIRELINE_LEVELS_ERROR);
                    } else {
                        for (WirelineServiceInternalPanel<T> panel : internalPanels) {
                            panel.persistCurrentValues();
                        }
                    }
                };
            }

            @Override
            public int getProtocolKey() {
                return AlignmentOperation.WIRELINE_ALIGNMENT_LEVELS_SAVE_SET.getKey();
            }
        }));
    }

    @Override
    public void inject(Session session) {
        // Only sub-panels already added get the session; addImpl does not inject, so sub-panels
        // added later need their own inject call.
        super.inject(session);

        for (WirelineServiceInternalPanel wirelineServiceInternalPanel : internalPanels) {
            wirelineServiceInternalPanel.inject(session);
        }
    }

    @Override
    public void clear() {
        // The levels request always goes out; the alignment type is sent only while the panel is
        // showing.
        getSession().send(getWirelineTask());

        if (isShowing()) {
            getSession().send(getWirelineAlignmentTypeSendTask());
        }
    }

    private Task getWirelineTask() {
        return new Task() {

            @Override
            public CallbackAction getCallbackAction() {
                return (status, results) -> {
                    // Status 0 means the results hold the levels. The same lookup is repeated for
                    // each sub-panel, and the same array is passed to each.
                    if (status != 0) {
                        LOG.warn("Cannot get Wireline Levels.");
                        new ErrorPopup().display(UNABLE_GET_WIRELINE_LEVELS_ERROR);
                    } else {
                        for (WirelineServiceInternalPanel<T> panel : internalPanels) {
                            Byte[] wirelineLevels = AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_LEVELS.findValue(results);
                            panel.convertWirelineLevels(wirelineLevels);
                        }
                    }

                    // Every sub-panel is cleared whatever the status, after any levels have been
                    // converted.
                    for (WirelineServiceInternalPanel<T> panel : internalPanels) {
                        panel.clear();
                    }
                };
            }

            @Override
            public int getProtocolKey() {
                return AlignmentOperation.WIRELINE_ALIGNMENT_LEVELS_GET.getKey();
            }

            @Override
            public List<Command<?>> getCommands() {
                List<Command<?>> commands = new ArrayList<Command<?>>();
                // The request carries one command: the levels configuration generated with a null
                // argument.
                commands.add(AlignmentCommandConfiguration.WIRELINE_ALIGNMENT_LEVELS.generate(null));
                return commands;
            }

        };
    }

    public void passDataToInternalPanels(T data) {
        for (WirelineServiceInternalPanel<T> panel : internalPanels) {
            panel.setValuePassedFromExternalPanel(data);
        }
    }

    @Override
    public void setMode(DeviceMode mode) {
        for (WirelineServiceInternalPanel<T> panel : internalPanels) {
            panel.setMode(mode);
        }
    }

    @Override
    public StateChangeListener getStateChangeListener() {
        return state -> {
            // Selecting the panel resends the alignment type before the state reaches the
            // sub-panels; other states are only forwarded.
            if (state == StateChangeListener.State.SELECTED) {
                getSession().send(getWirelineAlignmentTypeSendTask());
            }

            for (WirelineServiceInternalPanel<T> panel : internalPanels) {
                panel.getStateChangeListener().stateChanged(state);
            }
        };
    }

    private Task getWirelineAlignmentTypeSendTask() {
        // Carries no commands of its own and only logs on failure. It is sent from clear while the
        // panel is showing, and on selection.
        return new Task() {
            @Override
            public int getProtocolKey() {
                return AlignmentOperation.WIRELINE_ALIGNMENT_TYPE_SET.getKey();
            }

            @Override
            public CallbackAction getCallbackAction() {
                return (status, results) -> {
                    if (status != 0) {
                        LOG.error("Cannot send wireline alignment type command.");
                    }
                };
            }
        };
    }

    @Override
    public void decode(FspRealTimeDataObject data) {
        for (WirelineServiceInternalPanel<T> panel : internalPanels) {
            panel.decode(data);
        }
    }

    @Override
    public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
        // Entries that are equal by equals appear only once in the set; the save button entry is
        // always included.
        Set<ServicePanel.StatusBarComponent> components = new HashSet<>();

        components.add(new ServicePanel.StatusBarComponent(saveButton, SAVE_BUTTON_MESSAGE));
        for (WirelineServiceInternalPanel<T> panel : internalPanels) {
            components.addAll(panel.getStatusBarComponents());
        }

        return components;
    }

    @Override
    public FrameClosingListener getFrameClosingListener() {
        return () -> {
            for (WirelineServiceInternalPanel<T> panel : internalPanels) {
                panel.getFrameClosingListener().actionPerformed();
            }
        };
    }

    /**
     * Only the save button is switched; the sub-panels are not touched.
     */
    protected void setComponentsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }
}
