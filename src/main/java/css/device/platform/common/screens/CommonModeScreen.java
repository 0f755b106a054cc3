package css.device.platform.common.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.Message;
import css.core.service.MessageIfc;
import css.core.service.Rule;
import css.core.service.SessionIfc;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.GridBagAdder;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.Popup;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;
import css.device.common.service.ScreenManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import pnm.ui.PnmDialog;
import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * Class CommonModeScreen. This screen shows the current mode of the station
 * and changes the mode of the station.
 */
public class CommonModeScreen extends GenericScreen {

	private final String FILE = "CommonModeScreen";

	private static final CssLogger LOG = CssLogger.getCssLogger(CommonModeScreen.class);

	private ErrorPopup m_errorPopup = new ErrorPopup();

	/** Current mode change button */
	public JButton m_changeModeBtn = new JButton("Change To Normal Mode");

	/** The device mode Text */
	public JLabel m_deviceModeLbl;

	/** Instance Id of normal mode */
	private String m_instanceId;

	public Mode m_CurrMode;

	/**
	 * Builds the screen
	 * 
	 * @param window the window frame
	 * @param listener listener for listening to status bar messages
	 */
	public void buildScreen(Object window, StatusBarListener listener, GenericScreenMaker maker) {
		Audit.audit(1011, FILE, "Enter buildScreen() arguments: g_window = " + window + ", g_statusBar = "
				+ listener);
		// Starts as UNKNOWN, so the change rules refuse to run until a mode has been read.
		m_CurrMode = Mode.UNKNOWN;
		m_window = (UIInternalFrame) window;
		this.m_screenMaker = maker;

		m_window.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				// The screen is removed from the manager before the frame is hidden.
				ScreenManager.removeScreen(CommonModeScreen.this);

				m_window.setVisible(false);
			}
		});

		setLayout(new GridBagLayout());

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new GridLayout(1, 2));

		GridBagAdder.add(this, northPanel, 0, 0, 0.0, 0.0, 1, 2, 17, 2, 0, 0, 0, 0, 0);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));

		GridBagAdder.add(this, panel, 0, 2, 0.0, 0.0, 1, 2, 17, 2, 0, 0, 0, 0, 0);

		JPanel modePanel = new JPanel();

		modePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel textLabel = new JLabel();
		textLabel.setText("  Current Station Mode");
		textLabel.setToolTipText("Station's Current Operational Mode");

		modePanel.add(textLabel);
		JLabel blankLabel = new JLabel("");
		blankLabel.setPreferredSize(new Dimension(50, 10));
		modePanel.add(blankLabel);
		m_deviceModeLbl = new JLabel("N/A");
		m_deviceModeLbl.setBackground(getBackground());
		m_deviceModeLbl.setPreferredSize(new Dimension(90, 20));

		modePanel.add(m_deviceModeLbl);

		northPanel.add(modePanel);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Stays disabled until a successful updateDeviceMode() enables it.
		m_changeModeBtn.setEnabled(false);
		buttonsPanel.add(m_changeModeBtn);
		panel.add(buttonsPanel);

		listener.registerComponent(m_changeModeBtn, "Click this button to change the station mode");

		Audit.audit(1012, FILE, "Exit buildScreen() ");
	}

	/**
	 * Initializes the screen.
	 */
	public void initialize() {
		Audit.audit(1009, FILE, "Enter initialize()");
		// Resets only the display. m_CurrMode keeps the last mode read, and the rule conditions
		// still use it.
		m_deviceModeLbl.setText("N/A");
		m_changeModeBtn.setEnabled(false);
		Audit.audit(1010, FILE, "Exit initialize()");
	}

	/**
	 * update Device Mode.
	 */
	public void updateDeviceMode(int g_error, Integer[] g_deviceMode, Integer[] g_instanceId) {
		Audit.audit(1009, FILE, "Enter updateDeviceMode(), " + "arguments: g_error = " + g_error
				+ "g_deviceMode " + g_deviceMode + "g_instanceId " + g_instanceId);
		// Unlocks whether or not the read failed, so an error still releases the window.
		m_window.unlockWindow();
		if (g_error != 0) {
			Audit.audit(1002, FILE, "Unable to get device mode ");
			// The popup appears only while the frame is shown. A failed read on a hidden screen is
			// only audited. The label and m_CurrMode keep their previous values.
			if (m_window.isVisible()) {
				m_errorPopup.display("Unable to get device Mode from the device");
			}
		} else {
			// Stored with a leading dot, e.g. instance 3 becomes ".3".
			m_instanceId = "." + g_instanceId[0];
			// Only the first element of each array is read. An empty array throws.
			m_CurrMode = Mode.getModeFor(g_deviceMode[0]);
			m_CurrMode.setComponents(m_deviceModeLbl, m_changeModeBtn);
			m_CurrMode.refreshButtons();
		}
		Audit.audit(1010, FILE, "Exit updateDeviceMode()");
	}

	public JButton getChangeModeButton() {
		LOG.enter("getChangeModeButton");
		LOG.exit("getChangeModeButton", m_changeModeBtn);
		return m_changeModeBtn;
	}

	/**
	 * Changes to service mode and perform the related operation.
	 */
	public class ChangeToServiceMode_Rule extends Rule {

		
		/**
		 * Verification by the user needs to be done before changing mode.
		 */
		public boolean condition(SessionIfc p_session) {
			LOG.enter("condition", new Object[]{p_session});
			boolean confirmed = false;

			// Only NORMAL or NORMAL2 can move to service mode. In any other mode no dialog is
			// shown and the rule does not run. The prompt wording depends on whether a reset will
			// follow.
			if (m_CurrMode.equals(Mode.NORMAL) || m_CurrMode.equals(Mode.NORMAL2)) {
				if (isResetOperationRequired()) {
					confirmed = PnmDialog.confirm(m_window, Popup.getMessageString(-327687));
				} else {
					confirmed = PnmDialog.confirm(m_window, Popup.getMessageString(-262161));
				}
			}

			LOG.exit("condition", Boolean.valueOf(confirmed));
			return confirmed;
		}

		/**
		 * Builds the change mode command to change to service mode.
		 */
		public MessageIfc getMessage(SessionIfc p_session) {
			LOG.enter("getMessage");
			Message msg = new Message();

			String CHANGE_TO_SERVICE_MODE = "2011";
             
			msg.setProtocolKey(Integer.parseInt(CHANGE_TO_SERVICE_MODE));

			// Locked while the command is built. update() unlocks it when the response arrives.
			m_window.lockWindow();

			LOG.exit("getMessage");
			return msg;
		}

		/**
		 * Handles the response of the change mode command.
		 */
		public boolean update(SessionIfc p_session, int p_state, MessageIfc p_message) {
			LOG.enter("update");
			m_window.unlockWindow();
			updateChangeModeDependencies(p_message.getError());
			LOG.exit("update");
			return true;
		}
	}

	/**
	 * Changes to normal mode and perform the related operation.
	 */
	public class ChangeToNormalMode_Rule extends Rule {
        
		
		/**
		 * Verification by the user need to be done before changing mode.
		 */
		public boolean condition(SessionIfc p_session) {
			LOG.enter("condition", new Object[]{p_session});
			boolean confirmed = false;

			// Only SERVICE or CONFIGURATION can move to normal mode. Otherwise the rule returns
			// false without asking.
			if (m_CurrMode.equals(Mode.SERVICE) || m_CurrMode.equals(Mode.CONFIGURATION)) {

				if (isResetOperationRequired()) {
					confirmed = PnmDialog.confirm(m_window, Popup.getMessageString(-327687));
				} else {
					confirmed = PnmDialog.confirm(m_window, Popup.getMessageString(-262161));
				}
			}

			LOG.exit("condition", Boolean.valueOf(confirmed));
			return confirmed;
		}

		/**
		 * Builds the change mode command to change to normal mode.
		 */
		public MessageIfc getMessage(SessionIfc p_session) {
			LOG.enter("getMessage");
			Message msg = new Message();

			String CHANGE_TO_NORMAL_MODE = "2010";

			msg.setProtocolKey(Integer.parseInt(CHANGE_TO_NORMAL_MODE));

			m_window.lockWindow();

			LOG.exit("getMessage");
			return msg;
		}

		/**
		 * Handles the response of the change mode command.
		 */
		public boolean update(SessionIfc p_session, int p_state, MessageIfc p_message) {
			LOG.enter("update");
			m_window.unlockWindow();
			updateChangeModeDependencies(p_message.getError());
			LOG.exit("update");
			return true;
		}
	}

	/**
	 * Checks whether a mode change requires a reset: always for 3600
	 * applications, otherwise only in configuration mode.
	 * 
	 * @return true if a reset is required, otherwise false
	 */
	public boolean isResetOperationRequired() {
		LOG.enter("isResetOperationRequired");
		// An unset device type property is passed on as "UNKNOWN".
		boolean required = Devices.is3600Application(System.getProperty("css.core.deviceandhwtype", "UNKNOWN"))
				|| m_CurrMode.equals(Mode.CONFIGURATION);
		LOG.exit("isResetOperationRequired");
		return required;
	}

	/**
	 * Suspends the screen manager after a successful mode change, or displays
	 * an error otherwise.
	 * 
	 * @param g_error the error code sent in the return message
	 */
	public void updateChangeModeDependencies(int g_error) {
		LOG.enter("updateNormalModeDependencies", new Object[]{Integer.valueOf(g_error)});
		// m_CurrMode is not updated by the change rules, so the reset decision here uses the mode
		// from before the change.
		if (g_error == 0) {
			// Change reset related values
			if (isResetOperationRequired()) {
				ScreenManager.suspend(true);
			} else {
				ScreenManager.suspend(false);
			}
		} else {
			LOG.warn("Unable to Change mode");
			// Unlike a failed mode read, this popup is shown even when the frame is hidden.
			m_errorPopup.display(-327684);
		}

		LOG.exit("updateNormalModeDependencies");
	}

	/**
	 * Enum for Mode
	 * 
	 */

	public enum Mode {
		NORMAL(2) {
			/**
			 * This method sets the screen to normal mode
			 */
			public void refreshButtons() {
				oText.setText("Normal");
				setButtonToService(true);
			}
		},
		CONFIGURATION(4) {
			/**
			 * This method sets the screen to configuration mode
			 */
			public void refreshButtons() {
				oText.setText("Configuration");
				setButtonToNormal(true);
			}
		},
		SERVICE(5) {
			/**
			 * This method sets the screen to service mode
			 */
			public void refreshButtons() {
				oText.setText("Service");
				setButtonToNormal(true);
			}
		},
		RESET(6) {
			/**
			 * This method sets the screen to reset mode
			 */
			public void refreshButtons() {
				oText.setText("Reset");
				setButtonToNormal(false);
			}
		},
		NORMAL2(7) {
			/**
			 * This method sets the screen to normal2 mode
			 */
			public void refreshButtons() {
				// Shown to the user the same way as NORMAL.
				oText.setText("Normal");
				setButtonToService(true);
			}
		},
		INITIALIZATION(8) {
			/**
			 * This method sets the screen to initialization mode
			 */
			public void refreshButtons() {
				oText.setText("Initialization");
				setButtonToNormal(false);
			}
		},
		UNKNOWN(-1) {
			/**
			 * This method sets the screen to unknown mode
			 */
			public void refreshButtons() {
				oText.setText("Unknown");
				setButtonToNormal(false);
			}
		};

		private int iMode;

		public JLabel oText;

		public JButton oButton;

		/**
		 * Writes to oText and oButton, so setComponents() must run on the same constant first.
		 * Otherwise both fields are still null.
		 */
		public abstract void refreshButtons();

		Mode(int iMode) {
			this.iMode = iMode;
		}

		/**
		 * Enum constants are singletons, so this label and button are shared by every screen that
		 * uses this constant. The last call wins, and each refresh must call this again before
		 * refreshButtons().
		 */
		public void setComponents(JLabel oText, JButton oButton) {
			this.oText = oText;
			this.oButton = oButton;
		}

		public void setButtonToNormal(boolean isEnabled) {
			oButton.setText("Change To Normal Mode");
			oButton.setToolTipText("Set the Station in Normal Mode");
			oButton.setEnabled(isEnabled);
		}

		public void setButtonToService(boolean isEnabled) {
			oButton.setText("Change To Service Mode");
			oButton.setToolTipText("Set the Station in Service Mode");
			oButton.setEnabled(isEnabled);
		}

		/**
		 * Returns the Mode object for the given integer
		 * 
		 * @param iMode the current mode
		 * @return Mode object
		 */
		public static Mode getModeFor(int iMode) {
			// Matches the device's numeric mode code, e.g. 5 gives SERVICE. Any code with no
			// constant, such as 3 or 0, falls through to UNKNOWN.
			for (Mode oMode : Mode.values()) {
				if (iMode == oMode.iMode)
					return oMode;
			}

			return Mode.UNKNOWN;
		}

		public int getMode() {
			return iMode;
		}
	}
}
