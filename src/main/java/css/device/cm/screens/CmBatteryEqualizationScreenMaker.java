/*
 * Builds the battery equalization screen and shows it. The screen is an alignment mode panel that
 * hosts a battery equalization panel inside a service frame, and the panel's start task opens the
 * alignment session. buildService creates the frame and ends by calling initialize. initialize
 * only makes the frame visible, so calling it before buildService would fail, since the frame does
 * not exist yet.
 */
package css.device.cm.screens;

import css.core.util.CssLogger;
import css.device.common.crossplatform.component.alignment.AlignmentModePanel;
import css.device.common.crossplatform.component.alignment.BatteryEqualizationInternalPanel;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentCommandConfiguration;
import css.device.common.crossplatform.component.alignment.fsp.AlignmentOperation;
import css.device.common.crossplatform.component.mode.ModePanel;
import css.device.common.screens.component.ServiceInternalFrame;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Task;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;

/**
 * Builds the Battery Equalization screen of the GCM 8000 comparators: the battery equalization
 * panel under the alignment mode panel, on the alignment session, in a service frame that closing
 * hides.
 */
public class CmBatteryEqualizationScreenMaker {

	private static final CssLogger LOG = CssLogger.getCssLogger(CmBatteryEqualizationScreenMaker.class);

	/**
	 * Stays null until buildService assigns it; initialize depends on it.
	 */
	private JInternalFrame m_frame;

	/** Builds the frame and shows it. */
	public void buildService() {
		LOG.enter("buildService");
		ModePanel modePanel = new AlignmentModePanel() {
			private static final long serialVersionUID = 6085236427131794012L;

			@Override
			public Task getStartTask() {
				return new Task() {

					@Override
					public int getProtocolKey() {
						return AlignmentOperation.START_SESSION.getKey();
					}

					@Override
					public List<Command<?>> getCommands() {
						List<Command<?>> commands = new ArrayList<Command<?>>();
						// The connection type and the transmission type are both sent as byte 0,
						// in this order.
						commands.add(AlignmentCommandConfiguration.PROTOCOL_CONNECTION_TYPE.generate(Byte.valueOf((byte) 0)));
						commands.add(AlignmentCommandConfiguration.TRANSMISSION_TYPE.generate(Byte.valueOf((byte) 0)));
						return commands;
					}

					@Override
					public CallbackAction getCallbackAction() {
						return (status, data) -> {
							// A nonzero status is only logged: the panel gets no signal and the
							// user sees no popup.
							if (status != 0) {
								LOG.warn("Alignment Session Error");
							}
						};
					}
				};
			}
		};
		// The panel is registered before the frame is built, so it is already on the mode panel
		// when the frame first shows.
		modePanel.registerOnPane(new BatteryEqualizationInternalPanel(), "Battery Equalization");
		m_frame = new ServiceInternalFrame<ModePanel>(modePanel, "Battery Equalization Screen") {
			private static final long serialVersionUID = -2960154786212950236L;

			@Override
			protected InternalFrameListener getFrameListener() {
				return null;
			}
		};
		// Fixed size of 715 by 565 pixels, placed at the parent's origin.
		m_frame.setBounds(0, 0, 715, 565);
		initialize();
		LOG.exit("buildService");
	}

	/** Shows the frame again, which reads the mode and the battery values again. */
	public void initialize() {
		LOG.enter("initialize");
		m_frame.setVisible(true);
		LOG.exit("initialize");
	}
}
