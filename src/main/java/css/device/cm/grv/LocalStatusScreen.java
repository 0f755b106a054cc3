package css.device.cm.grv;

import css.device.cm.grv.localstatus.LocalStatusMainPanel;
import css.device.common.screens.component.ServiceInternalFrame;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;

/**
 * Displays the Local Status panel in an internal frame.
 */
public class LocalStatusScreen implements OperationHandlerIfc {

	private String screenName = "Local Status Screen";

	/** The internal frame to display components on the Status Screen. */
	private JInternalFrame frame;

	/** Creates and populates the components and panels. */
	private void init() {

		// The frame is built on the first call and again once it was closed for good (a mode
		// change closes every screen); otherwise closing hides it, so later calls reopen the same
		// panel.
		if (frame == null || frame.isClosed()) {

			this.frame = new ServiceInternalFrame<LocalStatusMainPanel>(new LocalStatusMainPanel(),
					screenName) {
				private static final long serialVersionUID = 5050498663074127064L;

				@Override
				protected InternalFrameListener getFrameListener() {
					return new InternalFrameAdapter() {
						@Override
						public void internalFrameClosing(InternalFrameEvent e) {
							// Re-enables the two menu items that init disables, keeping the three
							// screens mutually exclusive.
							e.getInternalFrame().setVisible(false);
							EngineUtilities.getMainApplicationWindow()
									.enableMenuItem("Test_And_Measurement_Screen");
							EngineUtilities.getMainApplicationWindow()
									.enableMenuItem("Alignment_Screen");
						}
					};
				}
			};

			// Set the overall size of the UI container
			this.frame.setBounds(0, 0, 730, 866);
		}

		// Disable the Test And Measurement and Alignment menus
		EngineUtilities.getMainApplicationWindow().disableMenuItem("Test_And_Measurement_Screen");
		// The close handler re-enables these same items, so the two lists must stay matched.
		EngineUtilities.getMainApplicationWindow().disableMenuItem("Alignment_Screen");

		// Display this frame
		this.frame.setVisible(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pnm.util.OperationHandlerIfc#operationSelected(java.lang .String,
	 * java.lang.Object)
	 */
	public void operationSelected(String s, Object obj) {
		// Init touches Swing components, so it runs on the event dispatch thread, queued if called
		// from elsewhere.
		if (SwingUtilities.isEventDispatchThread()) {
			init();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					init();
				}
			});
		}
	}

}
