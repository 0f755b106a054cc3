/*
 * Hosts the local status and decoder message panels as two tabs and drives the real-time session
 * they share. clear resets each registered panel, then starts two-way communication subscribed to
 * every FspOperation and passes each incoming data object to every panel's decode. The
 * frame-closing listener first runs each panel's own closing listener and only then ends the
 * session, so a panel can still send tasks, such as the decoder panel resetting its type, before
 * communication stops.
 */
package css.device.cm.grv.localstatus;

import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.device.cm.grv.localstatus.fsp.FspOperation;
import css.device.cm.grv.localstatus.fsp.SessionCommand;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentCommandConfiguration;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.SessionException;
import css.device.common.service.session.Task;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;

public class LocalStatusMainPanel extends ServicePanel {

    private static final long serialVersionUID = -4319870622774473987L;
    private static final CssLogger LOG = CssLogger.getCssLogger(LocalStatusMainPanel.class);
    private static final String LOCAL_STATUS_TAB_NAME = "Local Status";
    private static final String DECODER_MESSAGES_TAB_NAME = "Decoder Message";

    public LocalStatusMainPanel() {
        setLayout(new BorderLayout());

        LocalStatusPanel localStatusPanel = new LocalStatusPanel();
        DecoderMessagePanel decoderMessagePanel = new DecoderMessagePanel();

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(LOCAL_STATUS_TAB_NAME, localStatusPanel );
        tabs.addTab(DECODER_MESSAGES_TAB_NAME, decoderMessagePanel);
        // Registering both panels lets clear, getStatusBarComponents and the closing listener
        // reach them through getRegisteredPanels.
        registerPanel(localStatusPanel, decoderMessagePanel);
        add(tabs, BorderLayout.CENTER);

    }

    @Override
    public void clear() {
        // Panels are reset before the session starts, so data from the new session finds them in
        // their initial state.
        for (ServiceInternalPanel panel : getRegisteredPanels()) {
            panel.clear();
        }

        Task task = new Task() {

            // Built on the first getCommands call and returned unchanged on later calls.
            private List<Command<?>> commands;
            @Override
            public CallbackAction getCallbackAction() {
                return (errorCode, results) -> {
                    // Any non-zero setup result shows an error popup and asks the frame to close.
                    if (errorCode != 0) {
                        LOG.warn("Real Time Status Session Error");
                        new ErrorPopup().display(-262182);
                        getFrameRequestClosingListener().actionPerformed();
                    }
                };
            }

            @Override
            public int getProtocolKey() {
                return 2002;
            }

            @Override
            public List<Command<?>> getCommands() {
                if (commands == null) {
                    commands = new ArrayList<>();
                    commands.add(AlignmentCommandConfiguration.PROTOCOL_CONNECTION_TYPE.generate(new Byte((byte)0)));
                    commands.add(AlignmentCommandConfiguration.TRANSMISSION_TYPE.generate(new Byte((byte)0)));
                    commands.add(SessionCommand.CRITICAL_MESSAGE_SUPPORT.generate(new Byte((byte)1)));
                }
                return commands;
            }
        };

        try {
            getSession().startTwoWayCommunication(
                    ((dataObject) -> {
                        if(dataObject == null) {
                            LOG.error("Data is null");
                            return;
                        }
                        int error = dataObject.getError();
                        // Only two error values are handled: one shows a popup and asks the frame
                        // to close, the other is logged as a device reset. In every case,
                        // including other values, the data is still passed on below.
                        if(error == 0) {
                            //do nothing
                        }else if(error == -262160) {
                            new ErrorPopup().display(-262160);
                            getFrameRequestClosingListener().actionPerformed();
                        }else if (error == -262184) {
                            LOG.info("Device is being reset");
                            //do nothing
                        }
                        for (ServiceInternalPanel panel : getRegisteredPanels()) {
                            // The cast requires the session to deliver FspRealTimeDataObject
                            // instances; any other type throws ClassCastException.
                            panel.decode((FspRealTimeDataObject) dataObject);
                        }
                    })
                    , new HashSet<>(EnumSet.allOf(FspOperation.class)), task);
        } catch (SessionException e) {
            // A session that cannot be started is treated like a failed setup, with an error popup
            // and a request to close the frame.
            LOG.warn("Cannot establish two way communication.", e);
            new ErrorPopup().display(-262182);
            getFrameRequestClosingListener().actionPerformed();
        }

    }

    @Override
    public Set<StatusBarComponent> getStatusBarComponents() {
        // A new set is built on each call from the components of every registered panel.
        Set<StatusBarComponent> statusBarComponents = new HashSet<>();
        for (ServiceInternalPanel panel : getRegisteredPanels()) {
            statusBarComponents.addAll(panel.getStatusBarComponents());
        }
        return statusBarComponents;
    }

    @Override
    public FrameClosingListener getFrameClosingListener() {
        return () -> {
            for (ServiceInternalPanel panel : getRegisteredPanels()) {
                FrameClosingListener panelListener = panel.getFrameClosingListener();
                // A panel may return no listener, in which case it is skipped.
                if(panelListener != null) {
                    panelListener.actionPerformed();
                }
            }
            getSession().terminateTwoWayCommunication(
                    new Task() {

                        @Override
                        public CallbackAction getCallbackAction() {
                            return (errorCode, results) -> {
                                if(errorCode !=  0) {
                                    LOG.warn("Error " + errorCode + " occurred while trying to close session");
                                }
                            };
                        }

                        @Override
                        public int getProtocolKey() {
                            return FspOperation.STOP_COMPARATOR_RTS_SESSION.getKey();
                        }

                    });
        };
    }

}
