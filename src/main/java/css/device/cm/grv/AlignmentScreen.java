package css.device.cm.grv;

import css.core.util.CssLogger;
import css.device.cm.grv.alignment.TxWirelineComponent;
import css.device.common.crossplatform.component.alignment.AlignmentModePanel;
import css.device.common.crossplatform.component.alignment.BatteryEqualizationInternalPanel;
import css.device.common.crossplatform.component.alignment.ReferenceOscillatorInternalPanel;
import css.device.common.crossplatform.component.alignment.RxWirelineComponent;
import css.device.common.crossplatform.component.alignment.WirelineSaveInternalPanel;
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
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;

/**
 * The Class AlignmentScreen is a container to encapsulate and display
 * alignment panels and their logic.
 */

public class AlignmentScreen implements OperationHandlerIfc {

	private static final CssLogger LOG = CssLogger.getCssLogger(AlignmentScreen.class);
	private static final String BATTERY_EQUALIZATION_TAB_LABEL = "Battery Equalization";
	private static final String REFERENCE_OSCILLATOR_ALIGNMENT_TAB_LABEL =
			"Reference Oscillator Alignment";
	private static final String WIRELINE_ALIGNMENT_TAB_LABEL = "Console Wireline Alignment";
	private static final String RX_WIRELINE_BORDER_LABEL =
			"Rx (Output) Wireline Level Line 2 (1 kHz)";
	private static final String AUDIO_OUT_LEVEL_LABEL = "Console Audio Out Level";
	private String name = "Alignment Screen";

	/** The internal frame to display components on the Alignment Screen. */
	private JInternalFrame frame;

	/** Creates and populates the components and panels. */
	private void init() {

		// The frame and its panels are built on the first call and again once the frame was closed
		// for good (a mode change closes every screen); other calls reuse them and only redo the
		// menu disabling and showing below, so panel state survives closing and reopening.
		if (frame == null || frame.isClosed()) {
			// Construct the tabbed pane
			ModePanel modePanel = new AlignmentModePanel() {
				private static final long serialVersionUID = -3165439027424313781L;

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
							// Both start commands are sent with a zero byte, in this order:
							// connection type first, then transmission type.
							commands.add(AlignmentCommandConfiguration.PROTOCOL_CONNECTION_TYPE
									.generate(new Byte((byte) 0x00)));
							commands.add(
									AlignmentCommandConfiguration.TRANSMISSION_TYPE.generate(new Byte((byte) 0x00)));
							return commands;
						}

						@Override
						public CallbackAction getCallbackAction() {
							// A non-zero status is only logged; the session is not stopped or
							// retried here.
							return (status, commands) -> {
								if (status != 0) {
									LOG.warn("Real Time Status Session Error");
								}
							};
						}

					};
				}

			};

			// Add the Battery Equalization panel
			modePanel.registerOnPane(new BatteryEqualizationInternalPanel(),
					BATTERY_EQUALIZATION_TAB_LABEL);

			// Add the Reference Oscillator Alignment panel
			modePanel.registerOnPane(new ReferenceOscillatorInternalPanel(),
					REFERENCE_OSCILLATOR_ALIGNMENT_TAB_LABEL);

			// Add the Wireline Alignment Panel
			final WirelineSaveInternalPanel wirelineAlignmentPanel = new WirelineSaveInternalPanel() {
				private static final long serialVersionUID = -5210554659650623055L;

			};
			// add the Rx Wireline component
			wirelineAlignmentPanel.add(new RxWirelineComponent() {
				private static final long serialVersionUID = 474268548229574641L;

				@Override
				protected String getBorderTitle() {
					return RX_WIRELINE_BORDER_LABEL;
				}

				@Override
				protected String getRxValueLabel() {
					return AUDIO_OUT_LEVEL_LABEL;
				}

			});

			// add the TX wireline component
			wirelineAlignmentPanel.add(new TxWirelineComponent());

			// Tabs appear in registration order, so the wireline tab comes third, after battery
			// equalization and reference oscillator.
			modePanel.registerOnPane(wirelineAlignmentPanel, WIRELINE_ALIGNMENT_TAB_LABEL);

			// Wrap in an internal frame
			this.frame = new ServiceInternalFrame<ModePanel>(modePanel, name) {
				private static final long serialVersionUID = 3517832736397315287L;

				@Override
				protected InternalFrameListener getFrameListener() {
					return new InternalFrameAdapter() {
						@Override
						public void internalFrameClosing(InternalFrameEvent e) {
							// Closing only hides the frame so the next init can show the same
							// instance again; it then re-enables the two menus that init disabled.
							e.getInternalFrame().setVisible(false);
							EngineUtilities.getMainApplicationWindow()
									.enableMenuItem("Test_And_Measurement_Screen");
							EngineUtilities.getMainApplicationWindow()
									.enableMenuItem("Local_Status_Screen");
						}
					};
				}
			};

			// Set the overall size of the UI container
			this.frame.setBounds(0, 0, 715, 565);
		}

		// Disable the Test And Measurement and Local Status menus
		EngineUtilities.getMainApplicationWindow().disableMenuItem("Test_And_Measurement_Screen");
		// These two menu items stay disabled while this screen is open, so only one of the three
		// screens is reachable at a time; the close handler must re-enable exactly the same items.
		EngineUtilities.getMainApplicationWindow().disableMenuItem("Local_Status_Screen");

		// Display this frame
		this.frame.setVisible(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pnm.util.OperationHandlerIfc#operationSelected(java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	public void operationSelected(String s, Object obj) {

		// Swing components must be built and shown on the event dispatch thread, so calls from
		// other threads are queued there instead of run directly.
		if (SwingUtilities.isEventDispatchThread()) {
			init();
		} else {
			SwingUtilities.invokeLater(() -> init());
		}
	}

}
