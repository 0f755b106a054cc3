/*
 * Builds, on demand, an internal frame holding a mode panel with one tab, the analog test pattern
 * panel, and shows it on the Swing event thread. The mode panel supplies the mode notes, the full
 * set of measurement operations, the stop-session key, which modes are operable and a start task
 * of two commands. The frame field is shared state: init reuses it until it is closed, and its
 * close listener only hides it. While the screen is open the Alignment and Local Status menu items
 * stay disabled, and hiding the frame re-enables them.
 */
package css.device.cm.grv;

import css.core.util.CssLogger;
import css.core.util.popup.ConfirmationPopup;
import css.device.cm.grv.measurement.AnalogTestPatternPanel;
import css.device.cm.grv.measurement.fsp.MeasurementCommandConfiguration;
import css.device.cm.grv.measurement.fsp.MeasurementOperation;
import css.device.common.crossplatform.component.mode.ModePanel;
import css.device.common.crossplatform.component.mode.fsp.DeviceMode;
import css.device.common.screens.component.ServiceInternalFrame;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.Operation;
import css.device.common.service.session.Task;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;

/**
 * ASTRO and Analog test messages are sent over by this screen.
 */
public class TestAndMeasurementScreen implements OperationHandlerIfc {

	private static final CssLogger LOG =
			CssLogger.getCssLogger(TestAndMeasurementScreen.class);

	private static final String ASTRO_ANALOG_TEST_PATTERN_LABEL =
			"ASTRO/Analog Test Patterns";
	private String name = "Test And Measurement Screen";

	/** The internal frame to display components on the Test And Measurement Screen. */
	private JInternalFrame frame;

	/** Creates and populates the components and panels. */
	private void init() {

		// Built on the first call and again once the frame was closed for good (a mode change
		// closes every screen); otherwise the same frame and test panel are reused on every reopen,
		// so a running test pattern is still tracked after hiding.
		if (frame == null || frame.isClosed()) {
			// Construct the tabbed pane
			ModePanel modePanel = new ModePanel() {
				private static final long serialVersionUID =
						9067329729270471085L;

				private static final String SERVICEABLE_MODE_NOTE =
						"Note: When service and measurements are "
								+ "completed, return the station to Normal Mode.";

				private static final String NOT_SERVICEABLE_MODE_NOTE =
						"Note: The station must be set to Service Mode to transmit "
								+ "ASTRO and Analog  Test patterns";

				@Override
				public String getDefaultModeNote() {
					return NOT_SERVICEABLE_MODE_NOTE;
				}

				@Override
				public String getModeNote(DeviceMode mode) {
					// A mode whose isServiceable() is true gets the return-to-Normal-Mode note;
					// any other mode gets the same note as the default.
					return mode.isServiceable() ? SERVICEABLE_MODE_NOTE
							: NOT_SERVICEABLE_MODE_NOTE;
				}

				@Override
				public Set<Operation> getOperations() {
					// A new set of every MeasurementOperation constant is built on each call, so a
					// caller that changes it affects no other caller.
					return new HashSet<Operation>(
							EnumSet.allOf(MeasurementOperation.class));
				}

				@Override
				public Integer getStopSessionKey() {
					return MeasurementOperation.STOP_SESSION.getKey();
				}

				@Override
				public boolean isModeOperable(DeviceMode mode) {
					// Only CONFIGURATION, INITIAILIZATION and NA are refused; every other
					// DeviceMode value is operable, and a null mode also returns true because each
					// == test fails.
					boolean operable = true;
					if ((DeviceMode.CONFIGURATION == mode)
							|| (DeviceMode.INITIAILIZATION == mode)
							|| (DeviceMode.NA == mode)) {
						operable = false;
					}
					return operable;
				}

				@Override
				public Task getStartTask() {
					return new Task() {

						@Override
						public int getProtocolKey() {
							return MeasurementOperation.START_SESSION.getKey();
						}

						@Override
						public List<Command<?>> getCommands() {
							// The start task sends the connection type command first, then the
							// transmission type, each generated from a zero byte.
							List<Command<?>> commands =
									new ArrayList<Command<?>>();
							commands.add(
									MeasurementCommandConfiguration.PROTOCOL_CONNECTION_TYPE
											.generate(new Byte((byte) 0x00)));
							commands.add(
									MeasurementCommandConfiguration.TRANSMISSION_TYPE
											.generate(new Byte((byte) 0x00)));
							return commands;
						}

						@Override
						public CallbackAction getCallbackAction() {
							return (status, commands) -> {
								// A nonzero status is only logged; the session is neither retried
								// nor reported to the user.
								if (status != 0) {
									LOG.warn("Real Time Status Session Error");
								}
							};
						}

					};
				}

				@Override
				public Task getAdditionalTask() {
					return null;
				}
			};

			// The panel is kept in a final local so the close listener can ask whether a test
			// pattern is still running.
			final AnalogTestPatternPanel testPanel =
					new AnalogTestPatternPanel();
			// Add the AnalogTestPatternPanel
			modePanel.registerOnPane(testPanel, ASTRO_ANALOG_TEST_PATTERN_LABEL);

			// Wrap in an internal frame
			this.frame = new ServiceInternalFrame<ModePanel>(modePanel, name) {
				private static final long serialVersionUID =
						3517832736397315287L;
				private static final String RUNNIG_TEST_PATTERN_MESSAGE =
						"Test Pattern is running. Do you wish to close screen?";

				@Override
				protected InternalFrameListener getFrameListener() {
					return new InternalFrameAdapter() {
						@Override
						public void internalFrameClosing(
								InternalFrameEvent event) {
							// With a test running, the frame is hidden only when getStatus()
							// returns true after the popup is displayed; otherwise the close is
							// ignored and the other menus stay disabled.
							if (testPanel.isTestActive()) {
								ConfirmationPopup popup =
										new ConfirmationPopup();
								popup.display(RUNNIG_TEST_PATTERN_MESSAGE);
								if (popup.getStatus()) {
									hideFrame(event);
								}
							} else {
								hideFrame(event);
							}
						}

						private void hideFrame(InternalFrameEvent event) {
							// Hiding keeps the frame open, so the next init skips the rebuild and
							// shows the same panel; the two menus that init disabled are
							// re-enabled here.
							event.getInternalFrame().setVisible(false);
							EngineUtilities.getMainApplicationWindow()
									.enableMenuItem("Alignment_Screen");
							EngineUtilities.getMainApplicationWindow()
									.enableMenuItem("Local_Status_Screen");
						}
					};
				}
			};

			// Set the overall size of the UI container
			this.frame.setBounds(0, 0, 715, 279);
		}

		// Disable the Alignment and Local Status menus
		EngineUtilities.getMainApplicationWindow()
				.disableMenuItem("Alignment_Screen");
		// These run on every init call, including reuse, so the other two screens stay unavailable
		// until the close listener re-enables them.
		EngineUtilities.getMainApplicationWindow()
				.disableMenuItem("Local_Status_Screen");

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

		// init creates and shows Swing components, so a call from another thread is queued to the
		// event thread instead of running directly.
		if (SwingUtilities.isEventDispatchThread()) {
			init();
		} else {
			SwingUtilities.invokeLater(() -> init());
		}
	}

}
