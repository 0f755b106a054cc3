/*
 * Builds a tabbed panel whose tabs do the actual display work, then acts as the entry point for
 * device callbacks: registration and deregistration results, real-time packets and method
 * failures. Real-time packets are scanned for their state, cause and date-time entries, and the
 * state entry's name picks the tab method that receives them. The tabs are created only in
 * buildScreen, so it must run before initialize, realTimeUpdate or handleError. The log-closing
 * handler is registered with ScreenManager and consulted together with the History tab to decide
 * whether the log is closed.
 */
package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.GridBagAdder;
import css.device.cm.tables.CmOidTable;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;
import css.device.common.service.ScreenManager;
import css.device.common.util.LoggerClosingHandler;

import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import pnm.ui.UIInternalFrame;

/**
 * This screen displays the status of the Console Manager and its sub sites in
 * three tabs: Comparator, Subsite and History. Real time data received from the
 * device is routed to the tab that shows it.
 */

public class CmStatusPanelScreen extends GenericScreen implements CmOidTable {

	private static final long serialVersionUID = -3613858886873920498L;

	/**
	 * Default cause sent to the tabs when a packet has a state and a date-time but no cause entry.
	 */
	private static String NO_REASON = "1";
	
	/**
	 * When a subsite or power-supply state arrives with this value and no cause entry,
	 * UNCONFIGURED_CAUSE is sent instead of NO_REASON.
	 */
	private static String UNCONFIGURED_STATE = "4";
	private static String UNCONFIGURED_CAUSE = "4";

	/**
	 * Registered in buildScreen and again in initialize, where it is reset first; isLogClosed asks
	 * it about the History tab.
	 */
	private LoggerClosingHandler m_oLoggerClosingHandler = new LoggerClosingHandler("log_close_confirmation");

	private static final CssLogger LOG = CssLogger.getCssLogger(CmStatusPanelScreen.class);

	/**
	 * The three tabs stay null until buildScreen runs; isActive guards against that, but the other
	 * methods do not.
	 */
	public ComparatorTab m_comparator;
	public SubsiteTab m_subsite;
	public HistoryTab m_history;

	protected String m_tableRows[];
	protected int m_numberOfSubsites;
	
	private JTabbedPane m_tabbedPane;
	private static final String sComparatorTabName = "Comparator";
	private static final String sSubSiteTabName = "Subsite";
	private static final String sHistoryTabName = "History";
	/**
	 * Entry names are matched against State and Cause by case-sensitive substring, but against
	 * nmaDateTime by case-insensitive whole-string equality.
	 */
	private static final String sState = "State";
	private static final String sCause = "Cause";
	private static final String sNmaDateTime = "nmaDateTime";
	private static final String sNmaDeviceState = "nmaDeviceState";

	/**
	 * Constructor
	 */
	public CmStatusPanelScreen()
	{
		LOG.enter("CmStatusPanelScreen");
		
		// Needed because buildScreen places the tabbed pane with GridBagAdder.
		setLayout(new GridBagLayout());
		
		LOG.exit("CmStatusPanelScreen");
	}

	/**
	 * Builds widgets, lays them out and adds to panel
	 * 
	 * @param objWindow
	 *            window
	 * @param oStatusBarManager
	 *            status bar
	 * @param screenMaker
	 *            screen maker
	 */
	@Override
	public void buildScreen(Object objWindow, StatusBarListener oStatusBarManager, GenericScreenMaker screenMaker) {
		LOG.enter("buildScreen", new Object[] { objWindow, oStatusBarManager, screenMaker });
		
		// The window object must be a UIInternalFrame, or this cast throws ClassCastException.
		m_window = (UIInternalFrame) objWindow;
		ScreenManager.registerPrecloseOperation(m_oLoggerClosingHandler);

		m_tabbedPane = new JTabbedPane();

		// History is created first because the Subsite and Comparator tabs take it as a
		// constructor argument.
		m_history = new HistoryTab(this);
		m_subsite = new SubsiteTab(this, m_history);
		m_comparator = new ComparatorTab(this, m_history);

		// Create the tab pages add its content
		m_comparator.buildScreen(m_window, oStatusBarManager);
		m_subsite.buildScreen(m_window, oStatusBarManager);
		m_history.buildScreen(m_window, oStatusBarManager);

		// Add the tab pages
		m_tabbedPane.addTab(sComparatorTabName, m_comparator);
		m_tabbedPane.addTab(sSubSiteTabName, m_subsite);
		m_tabbedPane.addTab(sHistoryTabName, m_history);

		GridBagAdder.add(this, m_tabbedPane, 0, 0, 1.0, 1.0, 1, 1, 10, 1, 0, 0, 0, 0, 0, 0);

		LOG.exit("buildScreen");
	}

	/**
	 * Initializes the tabs and selects the first one.
	 */
	@Override
	public void initialize() {
		LOG.enter("initialize");
	
		m_oLoggerClosingHandler.reset(); // ensures the user will be asked to confirm the log close
		ScreenManager.registerPrecloseOperation(m_oLoggerClosingHandler);

		// Relies on buildScreen having created the tabs; called before it, these lines throw
		// NullPointerException.
		m_comparator.initialize();
		m_subsite.initialize();
		m_history.initialize();

		// Index 0 is the Comparator tab, the first one added in buildScreen.
		m_tabbedPane.setSelectedIndex(0);
		
		LOG.exit("initialize");
	}

	/**
	 * This method gets invoked when the device returns the results for
	 * Register method.
	 * 
	 * @param nResult
	 *            :int value indicating the status of Register method
	 */
	public void updateRegistration(int nResult) {
		LOG.enter("updateRegistration", new Object[] { Integer.toString(nResult) });
		
		// Zero means success and nothing happens; any other code shows an error and hides the
		// window, with -54 getting its own message code.
		if (0 != nResult) {
			LOG.info("Error in Registering with the Device. Closing the Screen");
			if (nResult == -54) {
				popupError(-262187);
			} else {
				popupError(-393366);
			}
			m_window.setVisible(false);
		}
		
		LOG.exit("updateRegistration");
	}

	/**
	 * This method gets invoked when the device returns the results for
	 * DeRegister method.
	 * 
	 * @param nResult
	 *            :nResult - int value indicating the status of DeRegister method
	 */
	public void updateDeRegistration(int nResult) {
		LOG.enter("updateDeRegistration", new Object[] { Integer.toString(nResult) });
		
		// Unlike a registration failure, this only shows an error and leaves the window as it is.
		if (nResult != 0) {
			LOG.info("Error in Deregistering with the Device. Closing the Screen anyways");
			popupError(-393367);
		}
		
		LOG.exit("updateDeRegistration");
	}

	/**
	 * This method gets called every time when the device sends a real time data
	 * for any of the registered objects. Based on the incoming data, the
	 * corresponding section gets updated.
	 * 
	 * @param data
	 *            - real time data packet object
	 */
	public void realTimeUpdate(Object data) {
		int nStateIndex = -1;
		int nCauseIndex = -1;
		int nDateTimeIndex = -1;
		String sName[] = null;

		LOG.enter("realTimeUpdate", new Object[] { data });
		
		RealTimeDataObject oRealTimeData = (RealTimeDataObject) data;
		sName = new String[oRealTimeData.getSize()];

		// Records the last index whose name contains State, else Cause, else equals nmaDateTime; a
		// name with both State and Cause counts as a state because that test runs first. A failed
		// lookup leaves "" in the slot, and "" matches none of the tests.
		for (int nCount = 0; nCount < sName.length; nCount++) {
			sName[nCount] = "";
			try {
				sName[nCount] = oRealTimeData.getName(nCount);
			} catch (NotFoundException e) {
				LOG.info("Got NotFoundException while retrieving Data ", e);
			}
			if (null != sName[nCount]) {
				if (sName[nCount].indexOf(sState) != -1) {
					nStateIndex = nCount;
				} else if (sName[nCount].indexOf(sCause) != -1) {
					nCauseIndex = nCount;
				} else if (sName[nCount].equalsIgnoreCase(sNmaDateTime)) {
					nDateTimeIndex = nCount;
				}
			}
		}

		// Full dispatch needs both a state and a date-time; a state alone is handled only for the
		// device-state entry further down.
		if ((nStateIndex != -1) && (nDateTimeIndex != -1)) {
			// These locals shadow the sState and sCause name constants for the rest of this block.
			String sState = "";
			String sCause = "";
			String sDateTime = "";
			try {
				sState = (String) oRealTimeData.getValue(nStateIndex);
				// With no cause entry, nCauseIndex is set to 0, so the first entry's name stands
				// in as the cause name. Example: packet [cmSubSiteState.3="4", nmaDateTime=t]
				// gives state index 0 and date-time index 1; the state equals UNCONFIGURED_STATE,
				// so the cause becomes UNCONFIGURED_CAUSE, and the cause name passed on is the
				// state name itself.
				if (nCauseIndex != -1) {
					sCause = (String) oRealTimeData.getValue(nCauseIndex);
				} else if ((nCauseIndex == -1)
						&& ((sName[nStateIndex].indexOf("cmSubSiteState") != -1) || (sName[nStateIndex].indexOf("cmPwrSupplyState") != -1))
						&& (sState.equals(UNCONFIGURED_STATE))) {
					nCauseIndex = 0;
					sCause = UNCONFIGURED_CAUSE;
				} else {
					nCauseIndex = 0;
					sCause = NO_REASON;
				}
				sDateTime = (String) oRealTimeData.getValue(nDateTimeIndex);

			} catch (NotFoundException e) {
				LOG.info("Got NotFoundException while retrieving Data ", e);
			}

			// Case-sensitive substring tests on the state entry's name, and the first test that
			// matches wins, so a new state name must not contain the text of a test placed above
			// it.
			if ((sName[nStateIndex].indexOf("cmState") != -1) || (sName[nStateIndex].indexOf("convCMGen2State") != -1)) {
				m_comparator.realTimeUpdateCMParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else if ((sName[nStateIndex].indexOf("cmPwrSupplyState") != -1) || (sName[nStateIndex].indexOf("cmPwrSupplyState") != -1)) {
				m_comparator.realTimeUpdatePSParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else if (sName[nStateIndex].indexOf("cmFanState") != -1) {
				m_comparator.realTimeUpdateFanParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else if ((sName[nStateIndex].indexOf("cmInfraLinkState") != -1) || (sName[nStateIndex].indexOf("convCMGen2InfraLinkState") != -1)) {
				m_comparator.realTimeUpdateInfraLinkParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else if ((sName[nStateIndex].indexOf("cmSubSiteState") != -1) || (sName[nStateIndex].indexOf("convCMGen2SubSiteState") != -1)) {
				m_subsite.realTimeUpdateSSParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else if (sName[nStateIndex].indexOf(sNmaDeviceState) != -1) {
				// The device-state entry passes only its value, without date-time or cause.
				m_comparator.realTimeUpdateRedAgent(sState);
			} else if (sName[nStateIndex].indexOf("brPlatStnCtrlBrdState") != -1) {
				m_comparator.realTimeUpdateSCBParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else if (sName[nStateIndex].indexOf("convCMGen2MainAltState") != -1) {
				m_comparator.realTimeUpdateMainAltParams(sDateTime, sName[nStateIndex], sState, sName[nCauseIndex], sCause);
			} else {
				LOG.debug("Couldn't Interpret the RealTimeData Packet correctly - unhandled state");
			}
		} else if (nStateIndex != -1) {
			try {
				String sState = (String) oRealTimeData.getValue(nStateIndex);
				if (sName[nStateIndex].indexOf(sNmaDeviceState) != -1) {
					m_comparator.realTimeUpdateRedAgent(sState);
				} else {
					LOG.debug("Couldn't Interpret the RealTimeData Packet correctly - unhandled state");
				}
			} catch (NotFoundException e) {
				LOG.debug("Got NotFoundException while retrieving Data ", e);
			}
		} else {
			LOG.debug("Couldn't Interpret the RealTimeData Packet correctly - undefined state and/or datetime");
		}

		LOG.exit("realTimeUpdate");
		
	}

	/**
	 * Instructs appropriate tab to handle specific errors.
	 * 
	 * @param iErrorCode
	 *            - error code
	 * @param szMethodFailedName
	 *            - method name
	 */
	public void handleError(int iErrorCode, String szMethodFailedName) {
		
		LOG.enter("handleError", new Object[] { Integer.toString(iErrorCode), szMethodFailedName });
		
		// Routes a failed device call by case-insensitive method name to the matching handler,
		// passing the error code with null data. Names that match none of the tests are ignored,
		// and a null name throws NullPointerException.
		if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateRegistrationMethod)) {
			// Goes through updateRegistration, so a non-zero code here also hides the window.
			updateRegistration(iErrorCode);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sGetInitialCmDataMethod)) {
			m_comparator.getInitialCmData(iErrorCode, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateCmParamsMethod)) {
			m_comparator.updateCmParams(iErrorCode, null, null, null, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdatePSParamsMethod)) {
			m_comparator.updatePSParams(iErrorCode, null, null, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateFanParamsMethod)) {
			m_comparator.updateFanParams(iErrorCode, null, null, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateSSParamsMethod)) {
			m_subsite.updateSSParams(iErrorCode, null, null, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateCmReqStateMethod)) {
			m_comparator.updateCmReqState(iErrorCode);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateDeRegistrationMethod)) {
			updateDeRegistration(iErrorCode);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateInfraLinkParamsMethod)) {
			m_comparator.updateInfraLinkParams(iErrorCode, null, null, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateSCBParamsMethod)) {
			m_comparator.updateSCBParams(iErrorCode, null, null, null);
		} else if (szMethodFailedName.equalsIgnoreCase(CommonCmStatusPanelScreenMaker.sUpdateMainAltParamsMethod)) {
			m_comparator.updateMainAltParams(iErrorCode, null, null, null);
		}
		
		LOG.exit("handleError");

	}

	/**
	 * Writes the initial data of all tabs to file
	 */
	public void startWriteToFile() {
		LOG.enter("startWriteToFile");
		
		// Each tab writes its own initial data, in the same order the tabs appear.
		m_comparator.writeInitDataToFile();
		m_subsite.writeInitDataToFile();
		m_history.writeInitDataToFile();
		
		LOG.exit("startWriteToFile");
	}

	/**
	 * Queries the log close state
	 * 
	 * @return true when the log is closed
	 */
	public boolean isLogClosed() {
		LOG.enter("isLogClosed");
		
		// The handler decides using the History tab, which holds the logged entries.
		boolean result = m_oLoggerClosingHandler.isLogClosed(m_history);
		
		LOG.exit("isLogClosed", Boolean.toString(result));
		
		return result;
	}

	/**
	 * Returns false before buildScreen has run; after that it returns the Comparator tab's active
	 * flag.
	 */
	public boolean isActive() {
		boolean result = false;
		if (null != m_comparator) {
			result = m_comparator.m_bIsActive;
		}

		return result;
	}
	
	/**
	 * Closes the screen
	 */
	public void closeScreen() {
		LOG.enter("closeScreen");
		
		// Does nothing if no window has been set. Otherwise the window is unlocked and the screen
		// is removed from ScreenManager before the window is hidden.
		if (m_window != null) {
			m_window.unlockWindow();
			ScreenManager.removeScreen(this);
			m_window.setVisible(false);
		}
		
		LOG.exit("closeScreen");
	}
	
	/**
	 * Determines GCM 8000 Conventional Comparator
	 * 
	 * @return True - GCM 8000 Conventional Comparator, False - otherwise
	 */
	public static boolean isConventionalComparator() {
		LOG.enter("isConventionalComparator");
		
		// Reads the device and hardware type from a system property, using "UNKNOWN" when it is
		// unset. It is static, so it can be called without a screen instance.
		boolean result = Devices.isGcm8000ConvPlatform(System.getProperty("css.core.deviceandhwtype", "UNKNOWN")); 
		
		LOG.exit("isConventionalComparator", Boolean.toString(result));
		
		return result;
	}
	
	/**
	 * Determines if it is GRV8000 Comparator
	 * 
	 * @return True - GRV8000 Comparator, False - otherwise
	 */
	public static boolean isGRV8000Comparator() {
		LOG.enter("isGRV8000Comparator");
		
		// Uses the same property and default as isConventionalComparator, but asks Devices about
		// the GRV8000 platform.
		boolean result = Devices.isGRV8000Platform(System.getProperty("css.core.deviceandhwtype", "UNKNOWN")); 
		
		LOG.exit("isGRV8000Comparator", Boolean.toString(result));
		
		return result;
	}
}
