package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.Convert;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;
import css.core.util.component.CssJTable;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.core.util.timesuspender.Ticker;
import css.core.util.timesuspender.TickerFactory;
import css.core.util.timesuspender.TimeSuspendedJLabel;
import css.device.cm.messages.CompositeRealTimeInformationSADCM;
import css.device.cm.messages.CompositeRealTimeInformationSStateCM;
import css.device.cm.screens.localstatustable.LocalStatusTable;
import css.device.cm.screens.localstatustable.LocalStatusTableModel;
import css.device.cm.screens.localstatustable.VotingCommand;
import css.device.cm.tables.CmTranslationInfoRules;
import css.device.common.screens.GenericScreen;
import css.device.common.screens.GenericScreenMaker;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import pnm.config.configwindow.XField;
import pnm.ui.UIInternalFrame;

/**
 * @description This is the Local Status tab that displays the Local Status
 *              panel as well as real time information about the subsites.
 */
public class CmLocalStatusScreen extends GenericScreen {
	private static final long serialVersionUID = 1L;
	/** Loggers for this class. */
	private static final CssLogger LOG = 
			CssLogger.getCssLogger(CmLocalStatusScreen.class);
	/** The number of subsites that are connected to the GRV. */
	private static final int GRV_CM_NUMBER_OF_SUBSITES = 96;
	/**
	 * Used when the comparator is conventional; the GRV8000 uses 96 and every other comparator
	 * uses 32. This count sets the table rows and the valid subsite range.
	 */
	private static final int CONV_CM_NUMBER_OF_SUBSITES = 64;
	private static final int TRUNK_CM_NUMBER_OF_SUBSITES = 32;
	
	/** The text for the cm state status. */
	private static final String CM_STATE_FIELD_LABEL = "Comparator State";
	private static final String CM_STATE_FIELD_TOOLTIP = "Current comparator state.";
	/** The text for the cm trunking state status. */
	private static final String TRUNKING_STATE_FIELD_LABEL = "Comparator Trunking State Activity";
	private static final String TRUNKING_STATE_FIELD_TOOLTIP = "Current trunking state.";
	/** The text for the Conventional Comparator repeater state. */
	private static final String CONVCM_REPEATER_STATE_LABEL = "Repeater State";
	private static final String CONVCM_REPEATER_STATE_TOOLTIP = "Current repeater state.";
	private static final String CONVCM_REPEATER_ACTIVITY_STATE_LABEL = "Repeater Activity State";
	private static final String CONVCM_REPEATER_ACTIVITY_STATE_TOOLTIP = "Current repeater activity state.";
	/** The text for the cm voice control assignment status. */
	private static final String CHANNEL_ASSIGNMENT_FIELD_LABEL = "Voice/Control/PDCH Channel Assignment";
	private static final String CHANNEL_ASSIGNMENT_FIELD_TOOLTIP = "Current assignment state.";
	/** The text for the cm voted subsite status. */
	private static final String VOTED_SUBSITE = "Voted Subsite";
	private static final String FORCE_VOTED_SUBSITE = "Force Voted Subsite";
	private static final String ACTIVE_SUBSITES = " Active Subsites";
	private static final String FAILED_SUBSITES = " Failed Subsites";
	private static final String VOTE_DISABLED_SUBSITES = " Vote Disabled Subsites";
	/** The text for the "update link delay" button. */
	private static final String UPDATE_LINK_DELAY_BUTTON_LABEL = "Update Link Delay";
	private static final String UPDATE_LINK_DELAY_BUTTON_TOOLTIP = "Updates Comparator Link Delays.";
	private static final String UPDATE_LINK_DELAY_BUTTON_STATUS_MSG = "Click the button to save the displayed Link Delays to the device configuration.";
	/** The text for the start V.52 test pattern button. */
	private static final String START_V52TEST_BUTTON_LABEL = "Start V.52 Test Pattern";
	/** The text for the start V.52 test pattern button Tooltip. */
	private static final String START_V52TEST_BUTTON_TOOLTIP = "Starts the V.52 Test Pattern transmission.";
	/** The text for the stop V.52 test pattern button. */
	private static final String STOP_V52TEST_BUTTON_LABEL = "Stop V.52 Test Pattern";
	/** The text for the stop V.52 test pattern button Tooltip. */
	private static final String STOP_V52TEST_BUTTON_TOOLTIP = "Stops the V.52 Test Pattern transmission.";
	/** The text for the V.52 test pattern button Status Message. */
	private static final String V52TEST_BUTTON_STATUS_MSG = "Click the button to initiate/terminate the V.52 pattern transmission.";
	/** The text for the start Phase 2 1031 test pattern button. */
	private static final String START_P2_1031_TEST_BUTTON_LABEL = "Start 1031 Hz Test Pattern";
	/** The text for the start Phase 2 1031 test pattern button Tooltip. */
	private static final String START_P2_1031_TEST_BUTTON_TOOLTIP = "Starts the " + 
			"Phase 2 1031 Hz Test Pattern transmission.";
	/** The text for the stop Phase 2 1031 test pattern button. */
	private static final String STOP_P2_1031_TEST_BUTTON_LABEL = "Stop 1031 Hz Test Pattern";
	/** The text for the stop Phase 2 1031 test pattern button Tooltip. */
	private static final String STOP_P2_1031_TEST_BUTTON_TOOLTIP = "Stops the " + 
			"1031 Hz Test Pattern transmission.";
	/** The text for the P2 1031 test pattern button Status Message. */
	private static final String P2_1031_TEST_BUTTON_STATUS_MSG = 
			"Click the button to initiate/terminate the 1031 Hz pattern transmission.";
	
	/** The name of the local status table. */
	private static final String LOCAL_STATUS_TABLE_NAME = "Local Status table";
	/** Keys for the button label HashMap. */
	private static final int START_TEST_BUTTON_LABEL = 0;
	/** Keys for the button label HashMap. */
	private static final int START_TEST_BUTTON_TOOLTIP = 1;
	/** Keys for the button label HashMap. */
	private static final int STOP_TEST_BUTTON_LABEL = 2;
	/** Keys for the button label HashMap. */
	private static final int STOP_TEST_BUTTON_TOOLTIP = 3;
	/** Keys for the button label HashMap. */
	private static final int TEST_BUTTON_STATUS_MSG = 4;
	
	/** Keys for the button errors HashMap. */
	private static final int START_TEST_ERROR_LABEL = 0;
	/** Keys for the button errors HashMap. */
	private static final int STOP_TEST_ERROR_LABEL = 1;
	
	
	/** Key for the button errors HashMap. */
	private static final int V52_TEST_BUTTON_INDEX = 0;
	/** Key for the button errors HashMap. */
	private static final int P2_1031_TEST_BUTTON_INDEX = 1;
	/** The ack values in the CM for the test pattern buttons. */
	private static final int INACTIVE_STATE_ACK = 0;
	
	/** The different state values for the CM state field. */
	private static final int CM_STATE_ENABLED = 0;
	/** The different state values for the CM state field. */
	private static final int CM_STATE_DISABLED_TEST_INACTIVE = 1;
	/** The different state values for the CM state field. */
	private static final int CM_STATE_DISABLED_V52_ACTIVE = 2;
	/** The different state values for the CM state field. */
	private static final int CM_STATE_OUTBOUND_DISABLED_V52_ACTIVE = 3;
	/** The different state values for the CM state field. */
	private static final int CM_STATE_OUTBOUND_DISABLED_V52_INACTIVE = 4;
	/** The different state values for the CM state field. */
	private static final int CM_STATE_DISABLED_1031_ACTIVE = 5;
	/** The different state values for the CM State field. */
	private static final HashMap<Integer, String> c_mapCmState =
			new HashMap<Integer, String>();
	/** The different state values for the Trunk State field. */
	private static final HashMap<Integer, String> c_mapTrunkState =
				new HashMap<Integer, String>();
	/** The different state values for the CM Voice/Control Assignment field. */
	private static final HashMap<Integer, String> c_mapChannelAssignment =
			new HashMap<Integer, String>();
	/** Voice/Control Assignment state 4 (TDMA Voice Channel assigned) has multiple sub values. */
	private static final int TDMA_CHANNEL_ASSIGNMENT_VALUE = 4;
	/**
	 * Maps the second channel-assignment byte, used only when the first byte is 4 (TDMA).
	 */
	private static final HashMap<Integer, String> c_mapTdmaState =
			new HashMap<Integer, String>();
	
	/** The different state values for MOTOTRBO Comparator Repeater State */
	private static final HashMap<Integer, String> c_mapRepeaterState =
			new HashMap<Integer, String>();
	private static final HashMap<Integer, String> c_mapRepeaterActivityState =
			new HashMap<Integer, String>();
	/** The different state values for the Subsite State Machine field. */
	private static final HashMap<Integer, String> c_mapSubsiteState =
			new HashMap<Integer, String>();
	/** The different state value for the MOT Subsites. */
	private static final int FAILED_SUBSITE_STATE_VALUE = 3;
	private static final int FDMA_VOICE_SUBSITE_STATE_VALUE = 4;
	private static final int TDMA_VOICE_SUBSITE_STATE_VALUE = 6;
	/** The different state values for MOTOTRBO Subsite State. */
	private static final HashMap<Integer, String> c_mapSubsiteTdmaState =
			new HashMap<Integer, String>();
	/** The different state values for the Subsite Voted Subsite field. */
	private static final HashMap<Integer, String> c_mapVotedSubsite =
			new HashMap<Integer, String>();
	
	/** The disable vote state, enabled. */
	private static final int DISABLE_VOTE_NO = 0;
	/** The disable vote state, disabled. */
	private static final int DISABLE_VOTE_YES = 1;
	/** The force vote state, not forced. */
	private static final int FORCE_VOTE_NO = 0;
	/** The force vote state, forced. */
	private static final int FORCE_VOTE_YES = 1;
	
	/** The Voted Subsite Voting state, value not voted. */
	private static final String NOT_VOTED_SUBSITE_VOTING_STATE = "Not Voted";
	
	/**
	 * Window and field names used to read the DFB capable setting before a test pattern starts.
	 */
	private static final String CM_CHANNEL_WINDOW = "cm_channel";
	private static final String CM_DFB_CAPABLE = "cmDfbCapable";
	private static final String CM_DFB_ENABLED_STRING = "1";
	private static final String CM_DFB_DISABLED_STRING = "0";
	/** Talkgroup ID is discovered. */
	private static final int TG_KNOWN = 1;
	
	/**
	 * Key 0 is V.52 and key 1 is 1031 Hz. Each array is indexed by the START_/STOP_ label
	 * constants.
	 */
	private static final HashMap<Integer, String[]> c_mapButtonStrings =
			new HashMap<Integer, String[]>();
	/**
	 * Each array holds the start error code at index 0 and the stop error code at index 1.
	 */
	private static final HashMap<Integer, Integer[]> c_mapButtonErrors = 
			new HashMap<Integer, Integer[]>();
	/**
	 * Filled by buildScreen. It stays empty until then, and the button handlers only log while it
	 * is empty.
	 */
	private static final HashMap<Integer, JButton> c_mapButtons = 
			new HashMap<Integer, JButton>();
	
	/** The object containing the state of all the subsites active reporting. */
	private static final SubsitesVotedState c_oVotedSubsite = new SubsitesVotedState();
	/** The set containing the numbers of all the subsites that have the force vote enabled. */
	private static final Set<Integer> c_setForceVotedSubsite = new SingleSubSiteSet();
	/** The set containing the numbers of all the active subsites. */
	private static final Set<Integer> c_setActiveSubsites = new SubSitesListSet();
	/** The set containing the numbers of all the failed subsites. */
	private static final Set<Integer> c_setFailedSubsites = new SubSitesListSet();
	/** The set containing the numbers of all the vote disabled subsites. */
	private static final Set<Integer> c_setVoteDisabledSubsites = new SubSitesListSet();
	
	/**
	 * Starts at the trunking count until buildScreen selects the count for the comparator type.
	 */
	private int m_nNumberOfSubsites = TRUNK_CM_NUMBER_OF_SUBSITES;
	/** Popups used by this screen. */
	private ConfirmationPopup m_confirmPopup = new ConfirmationPopup();
	private InfoPopup m_infoPopup = new InfoPopup();
	private ErrorPopup m_errPopup = new ErrorPopup();
	/** The label for the CM Status - state field. */
	private JLabel m_cmState;
	/** The value for the current CM state field. */
	private JLabel m_cmStateValue;
	
	private JLabel m_cmTrunkingAct;
	private JLabel m_cmTrunkingActValue;
	/** The label for the voice action field. */
	private JLabel m_cmVoiceCtrlAssgn;
	/** The value for the current action field. */
	private JLabel m_cmVoiceCtrlAssgnValue;
	/** The label for the Voted Subsite tied to the voting action. */
	private JLabel m_cmVotedSubsite;
	/** The value for the currently Voted Subsite returned through voting. */
	private JLabel m_cmVotedSubsiteValue;
	/** The label for the Forced Voted Subsite tied to the force voting action. */
	private JLabel m_cmForceVotedSubsite;
	/** The value for the currently Forced Voted Subsite returned through 
	 * voting. 
	 */
	private JLabel m_cmForceVotedSubsiteValue;
	/** The label for the Active Subsites from which you can read the total underneath. */
	private JLabel m_cmActiveSubsites;
	/** The value for the currently Active Subsites. */
	private JLabel m_cmActiveSubsitesValue;
	/** The Total value for the currently Active Subsites. */
	private JLabel m_cmActiveSubsitesTotal;
	/** The label for the Failed Subsites from which you can read the total underneath. */
	private JLabel m_cmFailedSubsites;
	/** The value for the currently Failed Subsites. */
	private JLabel m_cmFailedSubsitesValue;
	/** The Total value for the currently Failed Subsites. */
	private JLabel m_cmFailedSubsitesTotal;
	/** The label for the Vote Disabled Subsites from which you can read the total underneath. */
	private JLabel m_cmVoteDisabledSubsites;
	/** The value for the currently Vote Disabled Subsites. */
	private JLabel m_cmVoteDisabledSubsitesValue;
	/** The Total value for the currently Vote Disabled Subsites. */
	private JLabel m_cmVoteDisabledSubsitesTotal;

	/** The label for the repeater state of the Conventional Comparator. */
	private JLabel m_convcmRepeaterStateLbl;
	/** The value of the repeater state of the Conventional Comparator. */
	private JLabel m_convcmRepeaterStateValue;
	
	private JLabel m_convcmRepeaterActivityState;
	
	private JLabel m_convcmRepeaterActivityStateValue;
	
	/* Display labels for inbound and outbound talkgroup ID fields. */
	/** Inbound Talkgroup ID tied to the CM. */
	private JLabel m_convcmInboundTgLbl;
	/** Inbound Talkgroup ID value. */
	private JLabel m_convcmInboundTgValue;
	/** Outbound Talkgroup ID tied to the CM. */
	private JLabel m_convcmOutboundTgLbl;
	/** Outbound Talkgroup ID value. */
	private JLabel m_convcmOutboundTgValue;
	/** "Update Link Delay" button. */
	public javax.swing.JButton m_updateLinkDelayBtn;
	/** Start V.52 test pattern button. */
	public javax.swing.JButton m_v52TestPatternBtn;
	/** Start Phase 2 1031 test pattern button. */
	public javax.swing.JButton m_vP21031TestPatternBtn;
	/**
	 * The CssJTable containing the  
	 *  All Subsites Reporting Section information. */
	private CssJTable m_table;
	/** The voting command to force vote the subsite. */
	public VotingCommand m_forceVoteCommand = null;
	/** The voting command to disable the voting of the subsite. */
	public VotingCommand m_disableVoteCommand = null;
	/** Flag - Are we in Conventional CM state? */
	private boolean m_isConvCMApp = false;
	/**
	 * Constructor for the Comparator Local Status.
	 */
	public CmLocalStatusScreen() {
		LOG.enter("CmLocalStatusScreen");
		setLayout(new GridBagLayout());
		LOG.exit("CmLocalStatusScreen");
	}

	/**
	 * Populate the rest of the panel with fields. No window locking is done by
	 * this method.
	 * 
	 * @param window   the window this screen is shown in.
	 * @param listener the status bar listener.
	 * @param maker    the screen maker.
	 */
	public void buildScreen(Object window, StatusBarListener listener, 
			GenericScreenMaker maker) {
		LOG.enter("buildScreen", new Object[]{window, listener, maker});
		m_isConvCMApp = CmStatusPanelScreen.isConventionalComparator();
		// The subsite count decides the table row count and the VotingCommand sizes. It has to be
		// set before either of those is built, because both are built from it below.
		if (true == CmStatusPanelScreen.isConventionalComparator())
		{
			m_nNumberOfSubsites = CONV_CM_NUMBER_OF_SUBSITES; 
		} 
		else if (true == CmStatusPanelScreen.isGRV8000Comparator())
		{
			m_nNumberOfSubsites = GRV_CM_NUMBER_OF_SUBSITES; 
		}
		else
		{
			m_nNumberOfSubsites = TRUNK_CM_NUMBER_OF_SUBSITES; 
		}
		m_window = (UIInternalFrame) window;
		// New commands are created on every build, replacing any that initialize created earlier.
		m_forceVoteCommand = new VotingCommand(m_nNumberOfSubsites);
		m_disableVoteCommand = new VotingCommand(m_nNumberOfSubsites);
		m_forceVoteCommand.setWindow(m_window);
		m_disableVoteCommand.setWindow(m_window);
		initializeLocalStatusLabelComponents(TickerFactory.getServiceTicker());
		GridBagAdder.add(this, createStatusPanelLayout(), 0, 0, 1.0, 0.0,
				1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 5, 5, 5, 0, 0);
		GridBagAdder.add(this, createSummaryPanelLayout(), 0, 1, 1.0, 0.0,
				1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0, 5, 0, 0);
		/* "Update Link Delay" button. */
		m_updateLinkDelayBtn = new javax.swing.JButton();
		m_updateLinkDelayBtn.setText(UPDATE_LINK_DELAY_BUTTON_LABEL);
		m_updateLinkDelayBtn.setToolTipText(UPDATE_LINK_DELAY_BUTTON_TOOLTIP);
		/* Start V.52 test pattern button. */
		m_v52TestPatternBtn = new javax.swing.JButton();
		m_v52TestPatternBtn.setText(START_V52TEST_BUTTON_LABEL);
		m_v52TestPatternBtn.setToolTipText(START_V52TEST_BUTTON_TOOLTIP);
		/* Start Phase 2 1031 test pattern button. */
		m_vP21031TestPatternBtn = new javax.swing.JButton();
		m_vP21031TestPatternBtn.setText(START_P2_1031_TEST_BUTTON_LABEL);
		m_vP21031TestPatternBtn.setToolTipText(START_P2_1031_TEST_BUTTON_TOOLTIP);
		
		// c_mapButtons is static, so each build replaces the entries with this screen's buttons.
		// All handlers that look up buttons act on the most recently built screen.
		c_mapButtons.put(V52_TEST_BUTTON_INDEX, m_v52TestPatternBtn);
		c_mapButtons.put(P2_1031_TEST_BUTTON_INDEX, m_vP21031TestPatternBtn);
		
		/** Populate the body panel with the table. */
		m_table = new LocalStatusTable(new LocalStatusTableModel(
				m_nNumberOfSubsites));
		m_table.setName(LOCAL_STATUS_TABLE_NAME);
		 /** Statically set the width and height of the incoming script table. */
		m_table.setPreferredScrollableViewportSize(new Dimension(595, 265));
		// The listener acts on mousePressed, so the table selection used below is the one after
		// the click.
		m_table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) { }
			public void mouseEntered(MouseEvent arg0) { }
			public void mouseExited(MouseEvent arg0) { }
			public void mousePressed(MouseEvent arg0) { 
				LOG.enter("mousePressed");
				// The selected row and column are read from the table selection, not from the
				// event position.
				int nColNum = m_table.getSelectedColumn();
				int nRowNum = m_table.getSelectedRow();
				if (-1 != nRowNum) {
					// Only attempt to run a voting command if: the cursor is
					// in a voting related column (force vote or
					// disable vote) and, if the corresponding cell
					// is editable (in other words, not grayed out due to
					// outstanding votes).
					if ((LocalStatusTableModel.FORCE_VOTE_COLUMN == nColNum) 
							|| (LocalStatusTableModel.DISABLE_VOTE_COLUMN == nColNum)) {
						// A cell that is not editable is skipped, which blocks a second vote
						// command while one is still outstanding.
						if (m_table.getModel().isCellEditable(nRowNum,
								nColNum)) {
							// Get the force voting command.
							VotingCommand oVotingCommand = m_forceVoteCommand; 
							// Switch to the disable voting command if the user
							// selected the disable vote column.
							if (LocalStatusTableModel.DISABLE_VOTE_COLUMN == nColNum) {
								oVotingCommand = m_disableVoteCommand;
							}
							// Table rows start at 0 but subsite numbers start at 1.
							oVotingCommand.processVotingCommand(nRowNum + 1);
						}
					}
				}
				LOG.exit("mousePressed");
			}
			public void mouseReleased(MouseEvent arg0) { }
		});
		final JScrollPane sBody = new JScrollPane();
		
		sBody.setViewportView(m_table);
		sBody.setPreferredSize(m_table.getPreferredScrollableViewportSize());
		GridBagAdder.add(this, sBody, 0, 5, 1.0, 1.0, 1,
				1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 10,
				5, 5, 5, 0, 0);
		final JPanel sButtonPanel = new JPanel();
		sButtonPanel.setLayout(new GridBagLayout());
		GridBagConstraints oButtonConstraints = new GridBagConstraints();
		/* Add "Update Link Delay" button. */
		oButtonConstraints.gridx = 0;
		oButtonConstraints.gridy = 0;
		oButtonConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		oButtonConstraints.fill = GridBagConstraints.BOTH;
		oButtonConstraints.insets = new Insets(5, 5, 5, 50);
		oButtonConstraints.weightx = 0.0;
		oButtonConstraints.weighty = 0.0;
		sButtonPanel.add(m_updateLinkDelayBtn, oButtonConstraints);
		/* Add "Start V.52 Test Pattern" button. */
		oButtonConstraints = new GridBagConstraints();
		oButtonConstraints.gridx = 1;
		oButtonConstraints.gridy = 0;
		oButtonConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		oButtonConstraints.fill = GridBagConstraints.BOTH;
		oButtonConstraints.insets = new Insets(5, 50, 5, 5);
		oButtonConstraints.weightx = 0.0;
		oButtonConstraints.weighty = 0.0;
		sButtonPanel.add(m_v52TestPatternBtn, oButtonConstraints);
		/* Add "Start 1031 Hz Test Pattern" button. */
		/*Conventional Comparator does not implement Phase 2 1031Hz*/
		if (false == m_isConvCMApp)
		{
			oButtonConstraints = new GridBagConstraints();
			oButtonConstraints.gridx = 1;
			oButtonConstraints.gridy = 1;
			oButtonConstraints.anchor = GridBagConstraints.LINE_END;
			oButtonConstraints.fill = GridBagConstraints.BOTH;
			oButtonConstraints.insets = new Insets(5, 50, 5, 5);
			oButtonConstraints.weightx = 0.0;
			oButtonConstraints.weighty = 0.0;
			sButtonPanel.add(m_vP21031TestPatternBtn, oButtonConstraints);
		}
		// The button row keeps the size its buttons need as its minimum, so it stays visible when
		// the screen's content is wider than the frame.
		sButtonPanel.setMinimumSize(sButtonPanel.getPreferredSize());
		GridBagAdder.add(this, sButtonPanel, 0, 6, 1.0, 0.0,
				1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, 5, 5, 5, 5, 0, 0);
		
		
		
		// Add the status bar mouse listeners to all the buttons declared above.
		listener.registerComponent(m_updateLinkDelayBtn,
				UPDATE_LINK_DELAY_BUTTON_STATUS_MSG);
		// The status messages come from c_mapButtonStrings, which the static block fills before
		// any instance exists.
		listener.registerComponent(m_v52TestPatternBtn,
				c_mapButtonStrings.get(V52_TEST_BUTTON_INDEX)[TEST_BUTTON_STATUS_MSG]);
		listener.registerComponent(m_vP21031TestPatternBtn,
				c_mapButtonStrings.get(P2_1031_TEST_BUTTON_INDEX)[TEST_BUTTON_STATUS_MSG]);
		LOG.exit("buildScreen");
	}

	/**
	 * Creates the summary panel to house the Subsites summary.
	 * 
	 * @return the summary panel.
	 */
	private JPanel createSummaryPanelLayout() {
		final JPanel sPanel = new JPanel();
		sPanel.setLayout(new GridBagLayout());
		/* Add the "Voted Subsite" field title. */
		sPanel.add(m_cmVotedSubsite, getSummaryPanelGridBagCnstrs(0, 0, 1));
		/* Create a border for the summary section. */
		sPanel.setBorder(BorderFactory.createTitledBorder("Subsites summary"));
		/* Add the "Voted Subsite" field value. */
		sPanel.add(m_cmVotedSubsiteValue, getSummaryPanelGridBagCnstrs(1, 0, 1));
		/* Add the "Force Voted Subsite" field title. */
		sPanel.add(m_cmForceVotedSubsite, getSummaryPanelGridBagCnstrs(2, 0, 1));
		/* Add the "Force Voted Subsite" field value. */
		sPanel.add(m_cmForceVotedSubsiteValue, getSummaryPanelGridBagCnstrs(3, 0, 1));
		/* Add the "Active Subsites" fields. */
		/* Create and populate a temporary panel for joining 2 labels together. */
		JPanel oTmpLabelPanel = new JPanel();
		oTmpLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		oTmpLabelPanel.add(m_cmActiveSubsitesTotal);
		oTmpLabelPanel.add(m_cmActiveSubsites);
		sPanel.add(oTmpLabelPanel, getSummaryPanelGridBagCnstrs(0, 1, 1));
		/* Add the "Active Subsites Value" field value. */
		sPanel.add(m_cmActiveSubsitesValue, getSummaryPanelGridBagCnstrs(1, 1, 3));
		/* Add the "Failed Subsites" fields. */
		/* Create and populate a temporary panel for joining 2 labels together. */
		oTmpLabelPanel = new JPanel();
		oTmpLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		oTmpLabelPanel.add(m_cmFailedSubsitesTotal);
		oTmpLabelPanel.add(m_cmFailedSubsites);
		sPanel.add(oTmpLabelPanel, getSummaryPanelGridBagCnstrs(0, 2, 1));
		/* Add the "Failed Subsites Value" field value. */
		sPanel.add(m_cmFailedSubsitesValue, getSummaryPanelGridBagCnstrs(1, 2, 3));
		/* Add the "Vote Disabled Subsites" fields. */
		/* Create and populate a temporary panel for joining 2 labels together. */
		oTmpLabelPanel = new JPanel();
		oTmpLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		oTmpLabelPanel.add(m_cmVoteDisabledSubsitesTotal);
		oTmpLabelPanel.add(m_cmVoteDisabledSubsites);
		sPanel.add(oTmpLabelPanel, getSummaryPanelGridBagCnstrs(0, 3, 1));
		/* Add the "Vote Disabled Subsites Value" field value. */
		sPanel.add(m_cmVoteDisabledSubsitesValue, getSummaryPanelGridBagCnstrs(1, 3, 3));
		/* Add spacers to each column to guarantee a minimum width. */
		sPanel.add(Box.createRigidArea(new Dimension(150, 1)),
				getSummaryPanelGridBagCnstrs(0, 4, 1));
		sPanel.add(Box.createRigidArea(new Dimension(100, 1)),
				getSummaryPanelGridBagCnstrs(1, 4, 1));
		sPanel.add(Box.createRigidArea(new Dimension(150, 1)),
				getSummaryPanelGridBagCnstrs(2, 4, 1));
		sPanel.add(Box.createRigidArea(new Dimension(100, 1)),
				getSummaryPanelGridBagCnstrs(3, 4, 1));
		/* Set the fill spacer to take up the rest of the space. */
		GridBagConstraints oGbc = getSummaryPanelGridBagCnstrs(4, 4, 1);
		oGbc.weightx = 1.0;
		sPanel.add(Box.createRigidArea(new Dimension(1, 1)), oGbc);
		return sPanel;
	}

	/**
	 * Creates the small static labels and dynamic data label and sets them
	 *         with initial values.
	 * @param ticker Ticker to use for labels that support it.
	 */
	private void initializeLocalStatusLabelComponents(final Ticker ticker) {
		/* Create a border for the labels. */
		final Border oValEmptyBorder = BorderFactory.createEmptyBorder(1, 3, 1,
				2);
		final Border oValBeveledBorder = BorderFactory.createBevelBorder(
				BevelBorder.LOWERED, getBackground().brighter(), getBackground()
						.darker());
		/*
		 * Add the "Comparator State" label to a local variable variable since
		 * it does not change at runtime (under either text or color).
		 */
		m_cmState = new JLabel();
		m_cmState.setText(CM_STATE_FIELD_LABEL);
		m_cmState.setToolTipText(CM_STATE_FIELD_TOOLTIP);
		/* Initialize and manage the "Comparator State" Value field. */
		m_cmStateValue = new TimeSuspendedJLabel(ticker);
		m_cmStateValue.setText("N/A");
		m_cmStateValue.setBorder(BorderFactory.createCompoundBorder(oValBeveledBorder,
				oValEmptyBorder));
		/*
		 * Add the "Comparator Trunking State Activity" label to a local variable since it does not
		 * change at runtime (under either text or color).
		 */
		m_cmTrunkingAct = new JLabel();
		m_cmTrunkingAct.setText(TRUNKING_STATE_FIELD_LABEL);
		m_cmTrunkingAct.setToolTipText(TRUNKING_STATE_FIELD_TOOLTIP);
		/* Initialize and manage the "Comparator Trunking State Activity Value" field. */
		m_cmTrunkingActValue = new TimeSuspendedJLabel(ticker);
		m_cmTrunkingActValue.setText("N/A");
		m_cmTrunkingActValue.setBorder(BorderFactory.createCompoundBorder(
				oValBeveledBorder, oValEmptyBorder));
		/*
		 * Add the "Comparator Voice/Control assignment" label to a local variable since it does not
		 * change at runtime (under either text or color).
		 */
		m_cmVoiceCtrlAssgn = new JLabel();
		m_cmVoiceCtrlAssgn.setText(CHANNEL_ASSIGNMENT_FIELD_LABEL);
		m_cmVoiceCtrlAssgn.setToolTipText(CHANNEL_ASSIGNMENT_FIELD_TOOLTIP);
		/* Initialize and manage the "Comparator Voice/Control Assignment Value" field. */
		m_cmVoiceCtrlAssgnValue = new TimeSuspendedJLabel(ticker);
		m_cmVoiceCtrlAssgnValue.setText("N/A");
		m_cmVoiceCtrlAssgnValue.setName(CHANNEL_ASSIGNMENT_FIELD_LABEL);
		m_cmVoiceCtrlAssgnValue
				.setBorder(BorderFactory.createCompoundBorder(
						oValBeveledBorder, oValEmptyBorder));
		/*
		 * Add the "Voted Subsite" label to a local variable since it does not
		 * change at runtime (under either text or color).
		 */
		m_cmVotedSubsite = new JLabel();
		m_cmVotedSubsite.setText(VOTED_SUBSITE);
		/* Initialize and manage the "Voted Subsite Value" field. */
		m_cmVotedSubsiteValue = new TimeSuspendedJLabel(ticker);
		m_cmVotedSubsiteValue.setText("N/A");
		m_cmVotedSubsiteValue.setBorder(BorderFactory.createCompoundBorder(
				oValBeveledBorder, oValEmptyBorder));
		/*
		 * Add the "Force Voted Subsite" label to a local variable since it does
		 * not change at runtime (under either text or color).
		 */
		m_cmForceVotedSubsite = new JLabel();
		m_cmForceVotedSubsite.setText(FORCE_VOTED_SUBSITE);
		/* Initialize and manage the "Force Voted Subsite Value" field. */
		m_cmForceVotedSubsiteValue = new TimeSuspendedJLabel(ticker);
		m_cmForceVotedSubsiteValue.setText("N/A");
		m_cmForceVotedSubsiteValue.setBorder(BorderFactory.createCompoundBorder(
				oValBeveledBorder, oValEmptyBorder));
		/* Initialize the "Active Subsites Total" field. */
		m_cmActiveSubsitesTotal = new TimeSuspendedJLabel(ticker);
		m_cmActiveSubsitesTotal.setText("0");
		/*
		 * Add the "Active Subsites" label to a local variable since it does not
		 * change at runtime (under either text or color).
		 */
		m_cmActiveSubsites = new JLabel();
		m_cmActiveSubsites.setText(ACTIVE_SUBSITES);
		/* Initialize and manage the "Active Subsites Value" field. */
		m_cmActiveSubsitesValue = new TimeSuspendedJLabel(ticker);
		m_cmActiveSubsitesValue.setText("N/A");
		m_cmActiveSubsitesValue.setBorder(BorderFactory.createCompoundBorder(
				oValBeveledBorder, oValEmptyBorder));
		/* Initialize the "Failed Subsites Total" field. */
		m_cmFailedSubsitesTotal = new TimeSuspendedJLabel(ticker);
		m_cmFailedSubsitesTotal.setText("0");
		/*
		 * Add the "Failed Subsites" label to a local variable since it does not
		 * change at runtime (under either text or color).
		 */
		m_cmFailedSubsites = new JLabel();
		m_cmFailedSubsites.setText(FAILED_SUBSITES);
		/* Initialize and manage the "Failed Subsites Value" field. */
		m_cmFailedSubsitesValue = new TimeSuspendedJLabel(ticker);
		m_cmFailedSubsitesValue.setText("N/A");
		m_cmFailedSubsitesValue.setBorder(BorderFactory.createCompoundBorder(
				oValBeveledBorder, oValEmptyBorder));
		/* Initialize the "Vote Disabled Subsites Total" field. */
		m_cmVoteDisabledSubsitesTotal = new TimeSuspendedJLabel(ticker);
		m_cmVoteDisabledSubsitesTotal.setText("0");
		/*
		 * Add the "Vote Disabled Subsites" label to a local variable since it does
		 * not change at runtime (under either text or color).
		 */
		m_cmVoteDisabledSubsites = new JLabel();
		m_cmVoteDisabledSubsites.setText(VOTE_DISABLED_SUBSITES);
		/* Initialize and manage the "Vote Disabled Subsites Value" field. */
		m_cmVoteDisabledSubsitesValue = new TimeSuspendedJLabel(ticker);
		m_cmVoteDisabledSubsitesValue.setText("N/A");
		m_cmVoteDisabledSubsitesValue.setBorder(BorderFactory.createCompoundBorder(
				oValBeveledBorder, oValEmptyBorder));
		// Conventional Comparator display
				/*
				 * Add the "Repeater State" label to a local variable since
				 * it does not change at runtime (under either text or color).
				 */
				m_convcmRepeaterStateLbl = new JLabel();
				m_convcmRepeaterStateLbl.setText(CONVCM_REPEATER_STATE_LABEL);
				m_convcmRepeaterStateLbl.setToolTipText(
						CONVCM_REPEATER_STATE_TOOLTIP);
				/* Initialize and manage the "Repeater State Value" field. */
				m_convcmRepeaterStateValue = 
						new TimeSuspendedJLabel(ticker);
				m_convcmRepeaterStateValue.setText("N/A");
				m_convcmRepeaterStateValue.setBorder(
						BorderFactory.createCompoundBorder(
								oValBeveledBorder, oValEmptyBorder));
				m_convcmRepeaterActivityState = new JLabel();
				m_convcmRepeaterActivityState.setText(
						CONVCM_REPEATER_ACTIVITY_STATE_LABEL);
				m_convcmRepeaterActivityState.setToolTipText(
						CONVCM_REPEATER_ACTIVITY_STATE_TOOLTIP);
				/* Initialize and manage the Conventional Comparator's
				 * "Repeater Activity State Value" field. */
				m_convcmRepeaterActivityStateValue = 
						new TimeSuspendedJLabel(ticker);
				m_convcmRepeaterActivityStateValue.setText("N/A");
				m_convcmRepeaterActivityStateValue.setBorder(
						BorderFactory.createCompoundBorder(
								oValBeveledBorder, oValEmptyBorder));
				/* Inbound TG ID Label and Displayed value. */
				m_convcmInboundTgLbl = new JLabel();
				m_convcmInboundTgLbl.setText("Receive Talkgroup ID");
				m_convcmInboundTgLbl.setToolTipText(
						"Current receive Talkgroup ID.");
				/* Initialize and manage the Inbound Talkgroup ID field. */
				m_convcmInboundTgValue = new TimeSuspendedJLabel(ticker);
				m_convcmInboundTgValue.setText(" ");
				m_convcmInboundTgValue.setBorder(
						BorderFactory.createCompoundBorder(
								oValBeveledBorder, oValEmptyBorder));
				/* Outbound TG ID Label and Displayed value. */
				m_convcmOutboundTgLbl = new JLabel();
				m_convcmOutboundTgLbl.setText("Transmit Talkgroup ID");
				m_convcmOutboundTgLbl.setToolTipText(
						"Current transmit Talkgroup ID.");
				/* Initialize and manage the Outbound Talkgroup ID field. */
				m_convcmOutboundTgValue = new TimeSuspendedJLabel(ticker);
				m_convcmOutboundTgValue.setText(" ");
				m_convcmOutboundTgValue.setBorder(
						BorderFactory.createCompoundBorder(
								oValBeveledBorder, oValEmptyBorder));
	}

	/**
	 * Creates the panel to house the Comparator State and the other station
	 * status fields.
	 * 
	 * @return the Status panel.
	 */
	private JPanel createStatusPanelLayout() {
		/*
		 * Create the panel that will contain all the real time data. This
		 * includes the Comparator state and voice control assignment dynamic
		 * value.
		 */
		final JPanel sPanel = new JPanel();
		/*
		 * Create and set the layout on the panel that contains the Comparator state
		 * and voice control assignment dynamic value.
		 */
		sPanel.setLayout(new GridBagLayout());
		sPanel.setBorder(BorderFactory.createTitledBorder("Station Status"));
		/*
		 * Add the "Comparator State" fields. This includes the label title on the
		 * left and the value on the right.
		 */
		int nRow = 0; 
		/*
		 * Add the "Comparator State Title" field.
		 */
		
		GridBagConstraints oGbc = getStatusPanelGridBagCnstrsForLabel(nRow);
	
		sPanel.add(m_cmState, oGbc);
		/*
		 * Add the "Comparator State value" field.
		 */
		
		oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
		
		sPanel.add(m_cmStateValue, oGbc);
		nRow++;
		/*
		 * Add the "Comparator trunking activity" fields. This includes the label
		 * title on the left and the value on the right.
		 */
		
		oGbc = getStatusPanelGridBagCnstrsForLabel(nRow);
		if (true == m_isConvCMApp)
		{
		sPanel.add(m_convcmRepeaterStateLbl, oGbc);
		}
		else
		{
			sPanel.add(m_cmTrunkingAct, oGbc);
		}
		/*
		 * Add the "Comparator Trunking activity" field.
		 */
		oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
		
		if (true == m_isConvCMApp)
		{
			sPanel.add(m_convcmRepeaterStateValue, oGbc);
		}
		else
		{
		sPanel.add(m_cmTrunkingActValue, oGbc);
		}
		nRow++;
		if (true == m_isConvCMApp)
		{
			oGbc = getStatusPanelGridBagCnstrsForLabel(nRow);
			sPanel.add(m_convcmInboundTgLbl, oGbc);
			
			oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
			sPanel.add(m_convcmInboundTgValue, oGbc);
			nRow++;
			
			oGbc = getStatusPanelGridBagCnstrsForLabel(nRow);
			sPanel.add(m_convcmOutboundTgLbl, oGbc);
			
			oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
			sPanel.add(m_convcmOutboundTgValue, oGbc);
			nRow++;
			
		}
		oGbc = getStatusPanelGridBagCnstrsForLabel(nRow);
		if (true == m_isConvCMApp)
		{
			sPanel.add(m_convcmRepeaterActivityState, oGbc);
		}
		else
		{
			sPanel.add(m_cmVoiceCtrlAssgn, oGbc);
		}
		/*
		 * Add the "Comparator voice control assignment" field.
		 */
		
		oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
		
		if (true == m_isConvCMApp)
		{
			sPanel.add(m_convcmRepeaterActivityStateValue, oGbc);
		}
		else
		{
			sPanel.add(m_cmVoiceCtrlAssgnValue, oGbc);
		}
		nRow++;
		/*
		 * Add the "placeholder" spacer.
		 */
		
		oGbc = getStatusPanelGridBagCnstrsForLabel(nRow);
		sPanel.add(Box.createRigidArea(new Dimension(150, 1)), oGbc);
		
		oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
		sPanel.add(Box.createRigidArea(new Dimension(170, 1)), oGbc);
		oGbc = getStatusPanelGridBagCnstrsForVal(nRow);
		oGbc.gridx = 2;
		oGbc.weightx = 1.0;
		sPanel.add(Box.createRigidArea(new Dimension(1, 1)), oGbc);
		return sPanel;
	}

	/**
	 * This private helper method builds a GridBagConstraints object that can only be used for
	 * Status panel data field values.
	 * 
	 * @param gridy The row (y) to add a Status panel field to.
	 * 
	 * @return The required object.
	 */
	private GridBagConstraints getStatusPanelGridBagCnstrsForVal(int gridy)
	{
		GridBagConstraints oGbc = new GridBagConstraints();
		/* Add the "Comparator voice control assignment" field value. */
		oGbc.gridx = 1;
		oGbc.gridy = gridy;
		oGbc.anchor = GridBagConstraints.WEST;
		oGbc.fill = GridBagConstraints.BOTH;
		oGbc.insets = new Insets(3, 5, 3, 5);
		oGbc.weightx = 0.0;
		oGbc.weighty = 0.0;
		return oGbc;
	}
	
	/**
	 * This private helper method builds a GridBagConstraints object that can only be used for
	 * Status panel data field labels.
	 * 
	 * @param gridy The row (y) to add a Status panel field to.
	 * 
	 * @return The required object.
	 */
	private GridBagConstraints getStatusPanelGridBagCnstrsForLabel(int gridy)
	{
		GridBagConstraints oGbc = new GridBagConstraints();
		/* Add the "Comparator voice control assignment" field label. */
		oGbc.gridx = 0;
		oGbc.gridy = gridy;
		oGbc.anchor = GridBagConstraints.CENTER;
		oGbc.fill = GridBagConstraints.BOTH;
		oGbc.insets = new Insets(3, 5, 3, 5);
		oGbc.weightx = 0.0;
		oGbc.weighty = 0.0;
		return oGbc;
	}
	
	/**
	 * This private helper method builds a GridBagConstraints object that can only be used for
	 * Summary panel fields.
	 * 
	 * @param gridx The column (x) to add a Summary panel field to.
	 * @param gridy The row (y) to add a Summary panel field to.
	 * @param gridwidth The number of columns the field spans.
	 * 
	 * @return The required object.
	 */
	private GridBagConstraints getSummaryPanelGridBagCnstrs(int gridx, int gridy, int gridwidth)
	{
		GridBagConstraints oGbc = new GridBagConstraints();
		oGbc.gridx = gridx;
		oGbc.gridy = gridy;
		oGbc.anchor = GridBagConstraints.CENTER;
		oGbc.fill = GridBagConstraints.BOTH;
		oGbc.insets = new Insets(3, 5, 3, 5);
		oGbc.weightx = 0.0;
		oGbc.weighty = 0.0;
		oGbc.gridwidth = gridwidth;
		return oGbc;
	}

	public void initialize() {
		LOG.enter("initialize");
		// initialize may run before buildScreen. In that case the commands are sized with the
		// default subsite count, 32.
		if (null == m_forceVoteCommand)
		{
			m_forceVoteCommand = new VotingCommand(m_nNumberOfSubsites); 
		}
		if (null == m_disableVoteCommand)
		{
			m_disableVoteCommand = new VotingCommand(m_nNumberOfSubsites); 
		}
		m_forceVoteCommand.setWindow(m_window);
		m_disableVoteCommand.setWindow(m_window);
		m_cmStateValue.setText("N/A");
		m_cmTrunkingActValue.setText("N/A");
		m_cmVoiceCtrlAssgnValue.setText("N/A");
		m_convcmRepeaterStateValue.setText("N/A");
		m_convcmRepeaterActivityStateValue.setText("N/A");
		m_convcmInboundTgValue.setText(" ");
		m_convcmOutboundTgValue.setText(" ");
		// The summary sets are static and shared by every instance, so clearing them here resets
		// them for all screens.
		c_oVotedSubsite.clear();
		c_setForceVotedSubsite.clear();
		c_setActiveSubsites.clear();
		c_setVoteDisabledSubsites.clear();
		c_setFailedSubsites.clear();
		m_cmVotedSubsiteValue.setText("N/A");
		m_cmForceVotedSubsiteValue.setText("N/A");
		m_cmActiveSubsitesValue.setText("N/A");
		m_cmActiveSubsitesTotal.setText("0");
		m_cmFailedSubsitesValue.setText("N/A");
		m_cmFailedSubsitesTotal.setText("0");
		m_cmVoteDisabledSubsitesValue.setText("N/A");
		m_cmVoteDisabledSubsitesTotal.setText("0");
		/* Reset the V.52 Test Pattern/Phase 2 1031 Test Pattern buttons. */
		m_v52TestPatternBtn.setEnabled(true);
		m_vP21031TestPatternBtn.setEnabled(true);
		m_updateLinkDelayBtn.setEnabled(true);
		// reload the table to clear to zero out cached values.
		m_table.setModel(new LocalStatusTableModel(m_nNumberOfSubsites));
		LOG.exit("initialize");
	}

	/**
	 * Builds the parameters used to start the real time status session.
	 * <p>
	 * The callee needs to unlock the window as part of the call back or no
	 * input will be passed to the window.
	 * 
	 * @return 4 element array of objects: three byte codes followed by the
	 *         real time translation structure that is used to drive the
	 *         translation of the real time information.
	 */
	public Object[] startSession() {
		LOG.enter("startSession");
		/* Start service 0. */
		final Object[] oSA = { new Byte((byte) 0),
				new Byte((byte) 0),
				new Byte((byte) 0x01),
				CmTranslationInfoRules.cmRealTimeStatusRules(getFailedSubsiteMapBytes()) };
		LOG.exit("startSession", oSA);
		return oSA;
	}

	/**
	 * Event handler for completed processing this method implements unlocking
	 * the window once the processing of starting a session is complete.
	 * 
	 * @param iStatus the error status from Start Real Time Status.
	 */
	public void handleStartSession(final int iStatus) {
		LOG.enter("handleStartSession", new Object[]{iStatus});
		// On failure the window is closed, and it is still unlocked afterwards.
		if (iStatus != 0) {
			LOG.warn("Real Time Status Session Error");
			/* Error received when starting the session. */
			m_errPopup.display(-262182);
			close();
		}
		m_window.unlockWindow();
		LOG.exit("handleStartSession");
	}
	
	/**
	 * Call back handling for the end of the real time status session.
	 * 
	 * @param iStatus the error status from End Session.
	 */
	public void handleStopSession(final int iStatus) {
		LOG.enter("handleStopSession", new Object[]{iStatus});
		// Message to tell the user if something goes wrong.
		if (iStatus != 0) {
			LOG.warn("Received error " + iStatus + " while trying to close session");
		}
		LOG.exit("handleStopSession");
	}
	
	/**
	 * Call back handling for the Get Link Delay method on the PCA class.
	 * 
	 * @param iStatus the error status from Get Link Delay.
	 * @param oData   the bitmap of the subsites that failed.
	 */
	public void handleLinkDelays(final int iStatus, final byte[] oData) {
		LOG.enter("handleLinkDelays", new Object[]{iStatus, oData});
		// A null bitmap is handled like a failed status; handleError sends null here. The button
		// is re-enabled below whichever branch runs.
		if (iStatus != 0 || null == oData) {
			LOG.warn("Link Delay Command Error");
			// Error received when trying to update the link delay.
			m_errPopup.display(-393417);
		} else {
			// obtain the list of failed subsites.
			final String sFailureCode = getFailedSubsitesString(oData);
			// An empty failure list means no bit was set, so the success message is shown.
			if (sFailureCode.length() != 0) {
				// Error received when trying to update the link delay.
				m_errPopup.display(-393416, new String[] { sFailureCode + "\n" });
			} else {
				// Display the success message
				m_infoPopup.display(-393418);
			}
			
			
		}
		m_updateLinkDelayBtn.setEnabled(true);
		LOG.exit("handleLinkDelays");
	}
	
	/**
	 * Call back handling for the Disable Vote OID. This method's purpose is to
	 * restore the proper state on the table cell if the underlying OID fails to
	 * be set. This table cell gets grayed out not just when a set occurs but
	 * also while the server waits for the remaining votes to come in so the
	 * client's table reflects what actually has occurred.
	 * 
	 * @param iStatus   the status returned.
	 * @param oSubsite  the subsite affected.
	 */
	public void handleDisableVotePort(final int iStatus, final Integer oSubsite) {
		LOG.enter("handleDisableVotePort", new Object[]{iStatus, oSubsite});
		// handleError passes a null subsite, so error callbacks skip the state comparison and only
		// unlock the window.
		if ((iStatus != 0) && (null != oSubsite)) {
			final LocalStatusTableModel oTableModel = 
					(LocalStatusTableModel) m_table.getModel();
			/* Get the most recent value of the table cell so we can check
			 * if the incoming value we actually tried to set is less recent. */
			Object oLastTableState = oTableModel.getRecentValueAt(
					oSubsite - 1, LocalStatusTableModel.DISABLE_VOTE_COLUMN);
			Boolean oAttemptedState = Boolean.valueOf(
					m_disableVoteCommand.getLastState());
			// If the latest reported value already matches what was requested, the failure is
			// treated as already resolved and no popup is shown.
			if (oAttemptedState.equals(oLastTableState)) {
				LOG.trace(
						"handleDisableVotePort - the most recent value we received is "
						+ "the same as we actually tried to set");
			} else {
				/* Voting Error: Error when trying to mute the subsite. */
				m_errPopup.display(-393220);
				LOG.warn("Disable Vote Command Error");
			}
		}
		/* Unlock the window as soon as we get a response from a set. */
		m_window.unlockWindow();
		LOG.exit("handleDisableVotePort");
	}
	
	/**
	 * Call back for the Force Vote OID. This method's purpose is to restore
	 * the proper state on the table cell if the underlying OID fails to be
	 * set. This table cell gets grayed out not just when a set occurs but
	 * also while the server waits for the remaining votes to come in so the
	 * client's table reflects what actually has occurred.
	 * 
	 * @param iStatus   the status returned.
	 * @param oSubsite  the subsite affected.
	 */
	public void handleForceVotePort(final int iStatus, final Integer oSubsite) {
		LOG.enter("handleForceVotePort", new Object[]{iStatus, oSubsite});
		if ((iStatus != 0) && (null != oSubsite)) {
			final LocalStatusTableModel oTableModel = 
					(LocalStatusTableModel) m_table.getModel();
			/* Get the most recent value of the table cell so we can check
			 * if the incoming value we actually tried to set is less recent. */
			Object oLastTableState = oTableModel.getRecentValueAt(
					oSubsite - 1, LocalStatusTableModel.FORCE_VOTE_COLUMN);
			Boolean oAttemptedState = Boolean.valueOf(
					m_forceVoteCommand.getLastState());
			if (oAttemptedState.equals(oLastTableState)) {
				LOG.trace(
						"handleForceVotePort - the most recent value we received is "
						+ "the same as we actually tried to set");
			} else {
				/* Voting command Error: Error when trying to force the subsite. */
				m_errPopup.display(-393219);
				LOG.warn("Force Vote Command Error");
			}
		}
		/* Unlock the window as soon as we get a response from a set. */
		m_window.unlockWindow();
		LOG.exit("handleForceVotePort");
	}

	/**
	 * Dispatches an error received for one of this screen's requests to the
	 * matching handler.
	 * 
	 * @param iError    the error value.
	 * @param sDataType the source of the error.
	 */
	public void handleError(final int iError, final String sDataType) {
		LOG.enter("handleError", new Object[]{iError, sDataType});
		// The data-type names are compared ignoring case. An unmatched name does nothing, and in
		// that case the window is not unlocked.
		if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sHandleStartSession)) {
			handleStartSession(iError);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sHandleStopSession)) {
			handleStopSession(iError);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sHandleLinkDelays)) {
			handleLinkDelays(iError, null);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sHandleDisableVotePort)) {
			handleDisableVotePort(iError, null);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sHandleForceVotePort)) {
			handleForceVotePort(iError, null);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sUpdateStartV52TestPattern)) {
			updateStartTestPattern(iError, null, V52_TEST_BUTTON_INDEX);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sUpdateStopV52TestPattern)) {
			updateStopTestPattern(iError, null, V52_TEST_BUTTON_INDEX);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sUpdateStart1031TestPattern)) {
			updateStartTestPattern(iError, null, P2_1031_TEST_BUTTON_INDEX);
		} else if (sDataType.equalsIgnoreCase(CmLocalStatusScreenMaker.sUpdateStop1031TestPattern)) {
			updateStopTestPattern(iError, null, P2_1031_TEST_BUTTON_INDEX);
		}
		LOG.exit("handleError");
	}
	
	/**
	 * Disable the Update Link Delay Button.
	 */
	public void disableUpdateDelayBtn() {
		LOG.enter("disableUpdateDelayBtn");
		m_updateLinkDelayBtn.setEnabled(false);
		LOG.exit("disableUpdateDelayBtn");
	}
	
	/**
	 * @return the size of the comparator's failed subsite map: a bit per subsite, and 8 bytes (64
	 *         bits) on the GCM 8000
	 */
	private int getFailedSubsiteMapBytes() {
		return Math.max(8, m_nNumberOfSubsites / 8);
	}

	/**
	 * Parse the failed subsite map into a printable list of the failed
	 * subsites. The first byte holds the most significant 8 bits; the lowest
	 * bit stands for subsite 1.
	 * 
	 * @param oBytes the byte array of address mappings
	 * 
	 * @return a printable list of the failed subsites
	 */
	private String getFailedSubsitesString(final byte[] oBytes) {
		// Turns the failed-subsite bitmap (8 bytes on the GCM 8000, 12 on the GRV8000) into a
		// printable list such as "1, 3". Any array that is null or not of the comparator's map size
		// gives back an empty string, which callers read as "no failures".
		LOG.enter("getFailedSubsitesString", new Object[]{oBytes});
		// The fixed size of the RTS object, one bit per resource.
		final int BYTES_IN_RTS_OBJECT = getFailedSubsiteMapBytes();
		// The bitmap handles 8 resources a byte.
		final int MAX_RESOURCES = BYTES_IN_RTS_OBJECT * 8;
		String sPrintableString = "";
		// Check for output byte. 
		if ((null != oBytes) && (BYTES_IN_RTS_OBJECT == oBytes.length)) {
			// Assemble the bitmap, first byte most significant, so the last byte is in bits 0-7.
			BigInteger nFailedSubsites = new BigInteger(1, oBytes);
			// Begin with the 0 index (1 in the Actual CM). 
			int nTmp = 0; 
			// Bit n stands for subsite n + 1. For example, a last byte of 0x05 with the other
			// bytes at zero sets bits 0 and 2, which reports subsites 1 and 3.
			while (nTmp < MAX_RESOURCES){
				// Evaluate the right most bit to determine whether or not the 
				// this bit is to be affected.
				if (nFailedSubsites.testBit(0)) {
					// Each hit is written with a leading ", ", so the string starts with an extra
					// separator that is trimmed after the loop.
					sPrintableString += ", " + (nTmp + 1);
				}
				// Shift the Failed Subsite mask to check the next bit.
				nFailedSubsites = nFailedSubsites.shiftRight(1);
				nTmp++;
			}
			// check that we have resources to return.
			if(sPrintableString.length() != 0) {
				// Removes only the leading comma, so ", 1, 3" becomes " 1, 3" and keeps its
				// leading space.
				sPrintableString = sPrintableString.substring(1);
			}
		} else {
			LOG.warn("Unexpected byte array received.");
		}
		LOG.exit("getFailedSubsitesString", sPrintableString);
		return sPrintableString;
	}

	/**
	 * Implementation that handles the real time call back.
	 * 
	 * @param oData Object containing the data that was returned.
	 */
	public void realTimeUpdate(final Object oData) {
		LOG.enter("realTimeUpdate", new Object[]{oData});
		// String containing Temporary Talkgroup ID from the CM.
		String sTalkgroupId = "";
		int nTalkgroupId = 0;
		int nTalkgroupKnownState = 0;
		int nTmpByteVal = 0;
		// Real Time Data object containing information for display.
		final RealTimeDataObject oObject = (RealTimeDataObject) oData;
		final int iStatus = oObject.getError();
		// check for subsystem error.
		if (0 != iStatus) {
		

			// A device reset is only traced here. Closing is left to other code.
			if (-262184 == iStatus) {
				LOG.trace(new Object[]{"realTimeUpdate - Enter CmLocalStatusScreen:realTimeUpdate.",
					"realTimeUpdate: Closing window because device was reset"});	
			}
			else {
				if (-262160 == iStatus) {
					/* Real Time Status Update Error. */
					popupError(-262160);
					close();
				}
				else {
					LOG.trace("realTimeUpdate - Received error in realtime data object");
				}
			}
		} else {
			try {
				if (oObject instanceof CompositeRealTimeInformationSStateCM) {
					// Used for the all Subsites Reporting Section data.
					CompositeRealTimeInformationSStateCM oRange = (CompositeRealTimeInformationSStateCM) oObject;
					// Subsite numbers outside 1 to the configured count are logged and skipped,
					// because they would index rows that do not exist.
					for (int nCnt = 0; nCnt < oRange.getSubsitesNumber(); 
							nCnt++) {
						int nSubsite = oRange.getSubSiteNumber(nCnt);
						// check the range of subsite.
						if ((nSubsite >= 1) && (nSubsite <= m_nNumberOfSubsites)) {
							/* all subsites active report */
							// Set the Voted Subsite and Vote Disabled fields.
							setVoteDisabled(nSubsite, oRange.getVoteDisable(nCnt));
							setVotedSubSite(nSubsite, oRange.getVotedSubsiteFdma(nCnt),
									oRange.getVs0(nCnt), oRange.getVs1(nCnt));
							// Set the Force Voted Subsite field.
							setForceVote(nSubsite, oRange.getForceVote(nCnt));
							// Set the State Machine, TDMA Slot 0 and TDMA Slot 1 fields.
							setSubSiteState(nSubsite, oRange.getSubSiteState(nCnt),
									oRange.getLvc0(nCnt), oRange.getLvc1(nCnt));
						} else {
							// Subsite number out of range.
							LOG.warn("Wrong number of Subsites!");
						}
					}
					// fire a repaint of the repaint manager.
					m_table.repaint();
				} 
				else 
					if (oObject instanceof CompositeRealTimeInformationSADCM) {
						// Used for the all Subsites Reporting Section data.
						CompositeRealTimeInformationSADCM oRange = (CompositeRealTimeInformationSADCM) oObject;
						// Retrieve the number of subsite records. 
						final int iNumberOfSubsites = oRange.getSubsitesNumber(); 
						// Loop through each subsite as indicated above.
						for (int nCnt = 0; nCnt < iNumberOfSubsites; 
								nCnt++) {
							// Retrieve the subsite number.
							final int iSubsiteNum = oRange.getSubSiteNumber(nCnt);
							// Check for subsite code.
							if ((iSubsiteNum >= 1) && (iSubsiteNum <= this.m_nNumberOfSubsites)) {
                               /* subsite alias and Link delay active report */
                                setSubsiteLinkDelay(iSubsiteNum, oRange.getLinkDelay(nCnt));
                                // Column 1 of the subsite's row receives the alias.
                                setSubSiteAlias(iSubsiteNum, oRange.getSubsiteAlias(nCnt));
							} else {
								// Subsite number out of range.
								LOG.warn("Wrong number of Subsites!");
							}
						}
						// fire a repaint of the repaint manager.
						m_table.repaint();
					} else {
						// Process each named real time data field in turn.
						byte[] aBytes;
						for (int iCnt = 0; iCnt < oObject.getSize(); iCnt++) {
							/* get the incoming name. */
							final String sName = oObject.getName(iCnt);
							/* get the incoming data. */
							aBytes = (byte[]) oObject.getValue(iCnt);
							/* store the first value of this data type. */
							nTmpByteVal = aBytes[0];
							if (sName.equals("rtsComparatorStateV52")) {
								String sCmState = c_mapCmState.get(new Integer(nTmpByteVal));
								/* update the CM state field. */
								if (null == sCmState) {
									sCmState = "N/A";
								}
								else {
									// The button states are only updated for codes that are in the
									// map; unknown codes leave the buttons as they were.
									updateComparatorStateDependencies(nTmpByteVal);
								}
								m_cmStateValue.setText(sCmState);
							} else if (sName.equals("rtsCmTrunkingState")) {
								String sTrunkState = c_mapTrunkState.get(new Integer(nTmpByteVal));
								if (null == sTrunkState) {
									sTrunkState = "N/A";
								}
								m_cmTrunkingActValue.setText(sTrunkState);
							} else if (sName.equals("rtsCmChannelAssignment")) {
								final byte nAssgnVal = (byte) nTmpByteVal;
								// The channel assignment uses a second byte for the TDMA detail,
								// which this reads, so this field needs at least 2 bytes.
								nTmpByteVal = aBytes[1];
								String sAssgmnt = c_mapChannelAssignment
										.get(new Integer(nAssgnVal));
								if (null == sAssgmnt) {
									sAssgmnt = "N/A";
								} else {
									// Handle the TDMA Subsite special case.
									if (TDMA_CHANNEL_ASSIGNMENT_VALUE == nAssgnVal) {
										final String sTdmaAssgmnt = c_mapTdmaState
												.get(new Integer(nTmpByteVal));
										if (null == sTdmaAssgmnt) {
											// A TDMA assignment with an unknown detail byte shows
											// "N/A", not just the assignment text.
											sAssgmnt = "N/A";
										} else {
											sAssgmnt += " " + sTdmaAssgmnt;
										}
									}
								}
								/* update the VC Assignment field. */
								m_cmVoiceCtrlAssgnValue.setText(sAssgmnt);
							}
							/* handle the incoming last fail message information. */
							else if (sName.equals("rtsFailedSubSitesMap")) {
								// The failed-subsite map goes through the same handler as a link
								// delay response, so it shows the link delay popups and re-enables
								// the Update Link Delay button.
								handleLinkDelays(iStatus, aBytes);
							}
							else  if (sName.equals("rtsConvCMRepeaterState")) {
								String sCmRepeaterState = c_mapRepeaterState.get(new Integer(nTmpByteVal));
								/* update the repeater state field. */
								if (null == sCmRepeaterState) {
									sCmRepeaterState = "N/A";
								}
								m_convcmRepeaterStateValue.setText(sCmRepeaterState);
							}
							else if (sName.equals("sInboundTgId")) {
								updateTgIdField(aBytes, m_convcmInboundTgValue);
							}
							else if (sName.equals("sOutboundTgId")) {
								updateTgIdField(aBytes, m_convcmOutboundTgValue);
							}
							else if (sName.equals("rtsConvCMRepeaterActivityState")) {
								String sCmRepeaterState = 
										c_mapRepeaterActivityState.get(
												new Integer(nTmpByteVal));
								/* update the repeater activity state field. */
								if (null == sCmRepeaterState) {
									sCmRepeaterState = "N/A";
								}
								m_convcmRepeaterActivityStateValue.setText(sCmRepeaterState);
							}
							else {
								LOG.info("realTimeUpdate: no processing defined for: "
									+ sName);
							}
						}
					}
			} catch (NotFoundException oException) {
				LOG.error("realTimeUpdate - Name not found.",
						oException);
			}
		}
		LOG.exit("realTimeUpdate");
	}
	private void updateTgIdField(final byte[] aBytes, final JLabel oDisplayField) {
		// The first byte is the known flag, and bytes 1-2 hold the ID, so at least 3 bytes are
		// read when the flag equals TG_KNOWN.
		if (TG_KNOWN == aBytes[0]) {
			// Copy the TG ID from the bytes received.
			byte[] aTgIdBytes = new byte[2];
			aTgIdBytes[0] = aBytes[1]; 
			aTgIdBytes[1] = aBytes[2];
			// Encode this data back into a Java integer.
			Integer oTgId = Convert.toInteger(aTgIdBytes);
			// Display the TGID data in decimal and hex.
			oDisplayField.setText(
					String.format(Locale.ENGLISH, "%d (hex: %04X)", oTgId, oTgId));
		}
		else {
			// Since there is no Talkgroup ID tied to the CM clear the field.
			oDisplayField.setText(" ");
		}
	}
	/**
	 * Updates the GUI based on the outcome of a Start Test Pattern command.
	 * 
	 * @param iStatus The status of the command: 0 - Success; otherwise - Failure.
	 * @param oAck The ACK status of the operation. This method works with:
	 * 				ACK = 0 - failure.
	 * 				ACK != 0 - success.
	 * @param nButtonIndex The test pattern button the command belongs to.
	 */
	private void updateStartTestPattern(final int iStatus, final Integer oAck,
			final int nButtonIndex) {
		LOG.enter("updateStartTestPattern",
				new Object[]{iStatus, nButtonIndex});
		JButton oButtonPressed = c_mapButtons.get(nButtonIndex);
		// With indices 0 and 1, (index + 1) % 2 picks the other test button: 0 gives 1 and 1 gives
		// 0. Adding a third button would break this pairing.
		JButton oButtonOther = c_mapButtons.get((nButtonIndex + 1) % 2);
		String[] sButtonPressedLabels = c_mapButtonStrings.get(nButtonIndex);
		// If buildScreen has not run yet, c_mapButtons is empty and the method only logs. The
		// window then stays locked and the cursor keeps its current shape.
		if ((null != oButtonPressed) && (null != oButtonOther) 
				&& (null != sButtonPressedLabels)) {
			Integer[] aButtonErrors = c_mapButtonErrors.get(nButtonIndex);
			// A non-zero status means the command itself failed. The ACK is ignored in that case,
			// and handleError sends a null ACK on this path.
			if (iStatus != 0) {
				LOG.warn("Error starting the Test in the CM.");
				if (null != aButtonErrors) {
					final Integer oStartError = aButtonErrors[START_TEST_ERROR_LABEL];
					if (null != oStartError) {
						// Error received when trying to start the Test pattern.
						m_errPopup.display(oStartError.intValue());
					}
					else {
						LOG.warn("Should not go here!");
					}
				}
				else {
					LOG.warn("Should not go here!");
				}
				/* Testing did not get started.  
				 * Re-enable the pressed Test button. */
				oButtonPressed.setEnabled(true);
				/* The other button stays disabled for V.52 on a Conventional
				 * Comparator, otherwise it is re-enabled.
				 */
				if ((nButtonIndex == V52_TEST_BUTTON_INDEX) && 
						(true == m_isConvCMApp))
				{
					// On a Conventional Comparator the 1031 Hz button stays disabled, as it does
					// in updateComparatorStateDependencies.
					oButtonOther.setEnabled(false);
				} 
				else
				{
					oButtonOther.setEnabled(true);
				}
			} 
			else {
				// An ACK of 0 means the test pattern did not start.
				if ((null != oAck) && (INACTIVE_STATE_ACK == oAck.intValue())) {
					if (null != aButtonErrors) {
						final Integer oStartError = aButtonErrors[START_TEST_ERROR_LABEL];
						if (null != oStartError) {
							// Error received when trying to start the V.52 or 1031 Test pattern.
							m_errPopup.display(oStartError.intValue());
						}
						else {
							LOG.warn("Should not go here!");
						}
					}
					else {
						LOG.warn("Should not go here!");
					}
					/* The other button stays disabled for V.52 on a Conventional
					 * Comparator, otherwise it is re-enabled.
					 */
					if ((nButtonIndex == V52_TEST_BUTTON_INDEX) && 
							(true == m_isConvCMApp))
					{
						oButtonOther.setEnabled(false);
					}
					else
					{
						oButtonOther.setEnabled(true);
					}
				}
			}
			// The pressed button is always re-enabled here, whatever the result. Its Start/Stop
			// text is not changed by this method; it follows the comparator state reported through
			// updateComparatorStateDependencies.
			oButtonPressed.setEnabled(true);
			/* Change the cursor back to its original state. */
			m_window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			/* Unlock the window after the start Test request is processed. */
			m_window.unlockWindow();
			// grabFocus is called after unlockWindow so that focus returns to the button the user
			// pressed.
			oButtonPressed.grabFocus();
		}
		else {
			LOG.warn("oButtonPressed or oButtonOther or sButtonPressedLabels is null");
		}
		LOG.exit("updateStartTestPattern");
	}
	
	/**
	 * Updates the GUI based on the outcome of the Start V.52 Test Pattern command.
	 * 
	 * @param iStatus The status of the command: 0 - Success; otherwise - Failure.
	 * @param oAck The ACK status of the operation. This method works with:
	 * 				ACK = 0 - failure.
	 * 				ACK != 0 - success.
	 */
	public void updateStartV52TestPattern(final int iStatus, final Integer oAck) {
		LOG.enter("updateStartV52TestPattern", new Object[]{iStatus, oAck});
		updateStartTestPattern(iStatus, oAck, V52_TEST_BUTTON_INDEX);
		LOG.exit("updateStartV52TestPattern");
	}
	
	/**
	 * Updates the GUI based on the outcome of the Start Phase 2 1031 Test Pattern command.
	 * 
	 * @param iStatus The status of the command: 0 - Success; otherwise - Failure.
	 * @param oAck The ACK status of the operation. This method works with:
	 * 				ACK = 0 - failure.
	 * 				ACK != 0 - success.
	 */
	public void updateStart1031TestPattern(final int iStatus, final Integer oAck) {
		LOG.enter("updateStart1031TestPattern", new Object[]{iStatus, oAck});
		updateStartTestPattern(iStatus, oAck, P2_1031_TEST_BUTTON_INDEX);
		LOG.exit("updateStart1031TestPattern");
	}
	
	/**
	 * Updates the GUI based on the outcome of a Stop Test Pattern command.
	 * 
	 * @param iStatus The status of the command: 0 - Success; otherwise - Failure.
	 * @param oAck The ACK status of the operation.
	 * @param nButtonIndex The test pattern button the command belongs to.
	 */
	private void updateStopTestPattern(final int iStatus, final Integer oAck,
			final int nButtonIndex) {
		LOG.enter("updateStopTestPattern",
				new Object[]{iStatus, nButtonIndex});
		JButton oButtonPressed = c_mapButtons.get(nButtonIndex);
		// Picks the other button with the same 0/1 pairing as in updateStartTestPattern.
		JButton oButtonOther = c_mapButtons.get((nButtonIndex + 1) % 2);
		String[] sButtonPressedLabels = c_mapButtonStrings.get(nButtonIndex);
		if ((null != oButtonPressed) && (null != oButtonOther) 
				&& (null != sButtonPressedLabels)) {
			if (iStatus != 0) {
				LOG.warn("Error stopping the Test in the CM.");
				// Error received when trying to stop the Test pattern.
				m_errPopup.display(c_mapButtonErrors.get(nButtonIndex)[STOP_TEST_ERROR_LABEL].intValue());
				/* Testing did not get stopped.  
				 * 	Re-enable the pressed Stop Test button. 
				 * 	Disable the other Test button.
				 */
				oButtonPressed.setEnabled(true);
				oButtonOther.setEnabled(false);
			}
			// After a successful stop, the other button is left as it was. It is enabled again
			// when the next comparator state arrives.
			oButtonPressed.setEnabled(true);
			/* Change the cursor back to its original state. */
			m_window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			/* Unlock the window after the stop Test request is processed. */
			m_window.unlockWindow();
			oButtonPressed.grabFocus();
		}
		else {
			LOG.warn("oButtonPressed or oButtonOther or sButtonPressedLabels is null");
		}
		LOG.exit("updateStopTestPattern");
	}
	
	/**
	 * Updates the GUI based on the outcome of the End V.52 Test Pattern command.
	 * 
	 * @param iStatus The status of the command: 0 - Success; otherwise - Failure.
	 * @param oAck The ACK status of the operation.
	 */
	public void updateStopV52TestPattern(final int iStatus, final Integer oAck) {
		LOG.enter("updateStopV52TestPattern", new Object[]{iStatus, oAck});
		updateStopTestPattern(iStatus, oAck, V52_TEST_BUTTON_INDEX);
		LOG.exit("updateStopV52TestPattern");
	}
	
	/**
	 * Updates the GUI based on the outcome of the End 1031 Test Pattern command.
	 * 
	 * @param iStatus The status of the command: 0 - Success; otherwise - Failure.
	 * @param oAck The ACK status of the operation.
	 */
	public void updateStop1031TestPattern(final int iStatus, final Integer oAck) {
		LOG.enter("updateStop1031TestPattern", new Object[]{iStatus, oAck});
		updateStopTestPattern(iStatus, oAck, P2_1031_TEST_BUTTON_INDEX);
		LOG.exit("updateStop1031TestPattern");
	}
	
	private boolean isStopTestPattern(final int nButtonIndex) {
		LOG.enter("isStopTestPattern", new Object[]{nButtonIndex});
		JButton oButtonPressed = c_mapButtons.get(nButtonIndex);
		String[] sButtonPressedLabels = c_mapButtonStrings.get(nButtonIndex);
		boolean sReturnStatus = false;
		if ((null != oButtonPressed) && (null != sButtonPressedLabels)) {
			// The button text tells start and stop apart. It only reads as the stop label while
			// the comparator state reports that pattern as active.
			if (oButtonPressed.getText().equalsIgnoreCase(
					sButtonPressedLabels [STOP_TEST_BUTTON_LABEL])) {
				sReturnStatus = true;
				/*
				 * Disable the pressed button until a response from the CM is
				 * returned.
				 */
				oButtonPressed.setEnabled(false);
				// The wait cursor is reset in updateStopTestPattern once the response, or an
				// error, arrives.
				m_window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
		else {
			LOG.warn("oButtonPressed or sButtonPressedLabels is null");
		}
		LOG.exit("isStopTestPattern", sReturnStatus);
		return sReturnStatus;
	}
	

	/**
	 * Checks if the user wants to Stop the V.52 Test Pattern. This is verified by checking the text
	 * on the button that was pressed.
	 * 
	 * @return true if the user wants to stop, false otherwise.
	 */
	public boolean isStopV52TestPattern() {
		LOG.enter("isStopV52TestPattern");
		boolean sReturnStatus = isStopTestPattern(V52_TEST_BUTTON_INDEX);
		LOG.exit("isStopV52TestPattern", sReturnStatus);
		return sReturnStatus;
	}
	
	/**
	 * Checks if the user wants to Stop the 1031 Test Pattern. This is verified by checking the text
	 * on the button that was pressed.
	 * 
	 * @return true if the user wants to stop, false otherwise.
	 */
	public boolean isStop1031TestPattern() {
		LOG.enter("isStop1031TestPattern");
		boolean sReturnStatus = isStopTestPattern(P2_1031_TEST_BUTTON_INDEX);
		LOG.exit("isStop1031TestPattern", sReturnStatus);
		return sReturnStatus;
	}
	
	/**
	 * Checks if the user wants to Start a Test Pattern. This is verified by checking the text
	 *  on the button that was pressed.
	 * 
	 * @param nButtonIndex The button that was pressed.
	 * @return true if the user wants to start, false otherwise.
	 */
	private boolean isStartTestPattern(final int nButtonIndex) {
		LOG.enter("isStartTestPattern", new Object[]{nButtonIndex});
		JButton oButtonPressed = c_mapButtons.get(nButtonIndex);
		JButton oButtonOther = c_mapButtons.get((nButtonIndex + 1) % 2);
		String[] sButtonPressedLabels = c_mapButtonStrings.get(nButtonIndex);
		/* Initially set the sReturnStatus to false. */
		boolean sReturnStatus = false;
		if ((null != oButtonPressed) && (null != oButtonOther) 
				&& (null != sButtonPressedLabels)) {
			/* Get the text of the selected button. */
			final String sButtonText = oButtonPressed.getText();
			/* Check if the text on the button is Start Test Pattern. */
			if (sButtonText.equalsIgnoreCase(
					sButtonPressedLabels [START_TEST_BUTTON_LABEL])) {
				// A Conventional Comparator skips the DFB check and starts right away.
				if (true == m_isConvCMApp)
				{
					sReturnStatus = true;
				}
				else
				{
					// Get the CM DFB capable field to determine if warning is necessary.
					final String sDFBCapable = getDFBValue();
					// A missing DFB field, or any value other than "1" or "0", leaves the result
					// false, so no test is started.
					if (null != sDFBCapable) {
						/* If the DFB Capable submenu field is Enabled a Warning is 
						 * displayed.
						 */
						if (sDFBCapable.equals(CM_DFB_ENABLED_STRING)) {
							/* DFB Enabled message */
							m_confirmPopup.display(-393421);
							// When DFB is enabled, the test starts only if the user confirms the
							// warning.
							sReturnStatus = m_confirmPopup.getStatus();
						} 
						else {
							/* 
							 * If the DFB Capable submenu field is Disabled a Warning 
							 * isn't necessary.
							 */
							if (sDFBCapable.equals(CM_DFB_DISABLED_STRING)) {
								sReturnStatus = true;
							}
						}
					}
				}
			}
			// Both buttons are disabled so that only one test pattern request is outstanding. They
			// are enabled again in updateStartTestPattern.
			if (sReturnStatus) {
				/*
				 * Disable both test pattern buttons until a response from
				 * the CM is returned.
				 */
				m_window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				oButtonPressed.setEnabled(false);
				/* Disable the other button. */
				oButtonOther.setEnabled(false);
			}
		} 
		else {
			LOG.warn("oButtonPressed or oButtonOther or sButtonPressedLabels is null");
		}
		LOG.exit("isStartTestPattern", sReturnStatus);
		return sReturnStatus;
	}
	/**
	 * Allows the app to know whether the user wants to run the V.52 test pattern.
	 * 
	 * @return true if the user wants to start, false otherwise.
	 */
	public boolean isStartV52TestPattern() {
		LOG.enter("isStartV52TestPattern");
		boolean sReturnStatus = isStartTestPattern(V52_TEST_BUTTON_INDEX);
		LOG.exit("isStartV52TestPattern", sReturnStatus);
		return sReturnStatus;
	}
	/**
	 * Allows the app to know whether the user wants to run the Phase 2 1031 Hz test pattern.
	 * 
	 * @return true if the user wants to start, false otherwise.
	 */
	public boolean isStart1031TestPattern() {
		LOG.enter("isStart1031TestPattern");
		boolean sReturnStatus = isStartTestPattern(P2_1031_TEST_BUTTON_INDEX);
		LOG.exit("isStart1031TestPattern", sReturnStatus);
		return sReturnStatus;
	}
	
	/**
	 * Reads the current value of the CM DFB capable field.
	 * 
	 * @return The current value of the field, or null if it was not found.
	 */
	private String getDFBValue() {
		LOG.enter("getDFBValue");
		/* Set the default return status to NULL. */
		XField m_xDFBEnable = null;
		// Returns the raw configured text. isStartTestPattern only acts on "1" or "0".
		String sReturnStatus = null;
		/* Get the required field from the channel window. */
		m_xDFBEnable = CSSUtilities.getField(CM_CHANNEL_WINDOW, CM_DFB_CAPABLE);
		if (null != m_xDFBEnable) {
			sReturnStatus = m_xDFBEnable.get_current_value();
		}
		else {
			LOG.warn("Couldn't find field: " + CM_DFB_CAPABLE);
			/* Couldn't find field error. */
			m_errPopup.display(-393227);
		}
		LOG.exit("getDFBValue", sReturnStatus);
		return sReturnStatus;
	}
	
	/**
	 * Handle the state machine changes for the Test pattern updates and CM Reset.
	 * 
	 * @param nCmStateCode The Comparator State.
	 */
	private void updateComparatorStateDependencies(final int nCmStateCode) {
		LOG.enter("updateComparatorStateDependencies", new Object[]{nCmStateCode});
		// In this method the V.52 button is always the "pressed" button and the 1031 Hz button is
		// the "other", whichever button the user actually clicked.
		final int nButtonIndex = V52_TEST_BUTTON_INDEX;
		JButton oButtonPressed = c_mapButtons.get(nButtonIndex);
		JButton oButtonOther = c_mapButtons.get((nButtonIndex + 1) % 2);
		String[] sButtonPressedLabels = c_mapButtonStrings.get(nButtonIndex);
		String[] sButtonOtherLabels = c_mapButtonStrings.get((nButtonIndex + 1) % 2);
		// Only the V.52 labels are null-checked. The button lookups assume buildScreen has already
		// filled c_mapButtons.
		if (null != sButtonPressedLabels) {	
			/* CM State Machine Validations - comparator buttons (btn1 and btn2) */
			switch (nCmStateCode) {
			case CM_STATE_ENABLED :
			case CM_STATE_DISABLED_TEST_INACTIVE :
				/* CM in normal mode */
				oButtonPressed.setText(sButtonPressedLabels[START_TEST_BUTTON_LABEL]);
				oButtonPressed.setToolTipText(sButtonPressedLabels[START_TEST_BUTTON_TOOLTIP]);
				oButtonPressed.setEnabled(true);
				oButtonOther.setText(sButtonOtherLabels[START_TEST_BUTTON_LABEL]);
				// Here the 1031 Hz button's tooltip is set to its label text, not to its tooltip
				// string.
				oButtonOther.setToolTipText(sButtonOtherLabels[START_TEST_BUTTON_LABEL]);
				/* If it's a Conventional Comparator, disable the other 
				 *   button. */
				if (true == m_isConvCMApp) {
					oButtonOther.setEnabled(false);
				} else {
					oButtonOther.setEnabled(true);
				}
				break;
			case CM_STATE_DISABLED_V52_ACTIVE :
			case CM_STATE_OUTBOUND_DISABLED_V52_ACTIVE :
			case CM_STATE_OUTBOUND_DISABLED_V52_INACTIVE :
				/* CM has V.52 Test Pattern enabled */
				oButtonPressed.setText(sButtonPressedLabels[STOP_TEST_BUTTON_LABEL]);
				oButtonPressed.setToolTipText(sButtonPressedLabels[STOP_TEST_BUTTON_TOOLTIP]);
				oButtonPressed.setEnabled(true);
				/* Disable the P2 1031 hz button to prevent multiple test patterns. */
				oButtonOther.setText(sButtonOtherLabels[START_TEST_BUTTON_LABEL]);
				oButtonOther.setToolTipText(sButtonOtherLabels[START_TEST_BUTTON_LABEL]);
				oButtonOther.setEnabled(false);
				break;
			// In this state the V.52 button is disabled, and the 1031 Hz button switches to its
			// Stop label.
			case CM_STATE_DISABLED_1031_ACTIVE :
				/* CM has P2 1031 Hz Test Pattern enabled */
				/* Disable the V.52 button to prevent multiple test patterns. */
				oButtonPressed.setText(sButtonPressedLabels[START_TEST_BUTTON_LABEL]);
				oButtonPressed.setToolTipText(sButtonPressedLabels[START_TEST_BUTTON_TOOLTIP]);
				oButtonPressed.setEnabled(false);
				/* The 1031 Hz button becomes the stop button. */
				oButtonOther.setText(sButtonOtherLabels[STOP_TEST_BUTTON_LABEL]);
				oButtonOther.setToolTipText(sButtonOtherLabels[STOP_TEST_BUTTON_LABEL]);
				oButtonOther.setEnabled(true);
				break;
			}
		}
		else {
			LOG.warn("sButtonPressedLabels is null");
		}
		LOG.exit("updateComparatorStateDependencies");
	}
	/**
	 * Updates the Local Status Table link delay field.
	 * 	
	 * @param nSubsite The Subsite.
	 * @param nLinkDelay The link delay.
	 */
	private void setSubsiteLinkDelay(final int nSubsite, final int nLinkDelay) {
		LOG.enter("setSubsiteLinkDelay", new Object[]{nSubsite, nLinkDelay});
		// Row index is subsite - 1, because subsites are numbered from 1 and table rows from 0.
		m_table.setValueAt(Integer.toString(nLinkDelay),
				nSubsite - 1, LocalStatusTableModel.LINK_DELAY_COLUMN);
		LOG.exit("setSubsiteLinkDelay");
	}

	/**
     * Updates the Local Status Table Subsite Alias field.
     *
     * @param iSubsite The Subsite.
     * @param sSubsiteAlias The subsite alias.
     */
    private void setSubSiteAlias(final int iSubsite, final String sSubsiteAlias) {
        LOG.enter("setSubSiteAlias", new Object[] { iSubsite, sSubsiteAlias });
        if (null != sSubsiteAlias) {
            // Column 1 holds the subsite alias. A null alias leaves the cell as it was.
            m_table.setValueAt(sSubsiteAlias, iSubsite - 1, LocalStatusTableModel.ALIAS_COLUMN);
        } else {
            LOG.warn("setSubSiteAlias - cannot update subsite alias with null");
        }
        LOG.exit("setSubSiteAlias");
    }

	/**
	 * Updates the Local Status Table Vote Disabled field.
	 * 
	 * @param nSubsite The Subsite.
	 * @param nDisableVote If the Vote is enabled/disabled. 
	 */
	private void setVoteDisabled(final int nSubsite, final int nDisableVote) {
		LOG.enter("setVoteDisabled", new Object[]{nSubsite, nDisableVote});
		boolean sModified = false;
		// Column 4 is the disable-vote column, which is also checked in mousePressed. Any value
		// other than 0 or 1 changes neither the table nor the set.
		if (DISABLE_VOTE_NO == nDisableVote) {
			/* Set the vote disable column to false. */
			m_table.setValueAt(Boolean.FALSE, nSubsite - 1, LocalStatusTableModel.DISABLE_VOTE_COLUMN);
			/* Remove the subsite from the Vote Disabled Subsite set. */
			sModified |= c_setVoteDisabledSubsites.remove(nSubsite);
			/* Tell the disable vote command that it is not currently being voted disabled. */
			m_disableVoteCommand.setSubsiteState(nSubsite, false);
		} else if (DISABLE_VOTE_YES == nDisableVote) {
			/* Set the vote disable column to true. */
			m_table.setValueAt(Boolean.TRUE, nSubsite - 1, LocalStatusTableModel.DISABLE_VOTE_COLUMN);
			/* Add the subsite to the Vote Disabled Subsite set. */
			sModified |= c_setVoteDisabledSubsites.add(nSubsite);
			/* Tell the disable vote command that it is being voted disabled. */
			m_disableVoteCommand.setSubsiteState(nSubsite, true);
		}
		/* Update the value on the label. */
		if (true == sModified) {
			// The summary labels are only rewritten when the set actually changed, so unchanged
			// periodic reports do not touch them.
			m_cmVoteDisabledSubsitesValue.setText(c_setVoteDisabledSubsites.toString());
			/* Update the total.on the label. */
			m_cmVoteDisabledSubsitesTotal.setText(Integer.toString(
					c_setVoteDisabledSubsites.size()));
		}
		LOG.exit("setVoteDisabled");
	}
	/**
	 * Updates the Local Status Table Voted Subsite field.
	 * 
	 * @param nSubsite The Subsite.
	 * @param nVotedSubsite The type of voting taking place(TDMA or FDMA).
	 * @param nVS0 Vote Subsite 0.
	 * @param nVS1 Vote Subsite 1.
	 */
	private void setVotedSubSite(final int nSubsite, final int nVotedSubsite,
			final int nVS0, final int nVS1) {
		LOG.enter("setVotedSubSite",
				new Object[]{nSubsite, nVotedSubsite, nVS0, nVS1});
		/* String for the onscreen display. */
		String sVotedSubsite = "Voted ";
		
		/* init modified flag */
		boolean sModified = false;
		
		/* If nVotedSubsite = 0, then the subsite was voted TDMA. */
		if (0 == nVotedSubsite) {
			/* Display the TDMA header. */
			sVotedSubsite += "TDMA ";
			/* Break down the sub levels of vote. */
			/* TDMA LVC 0 not voted. */
			if (0 == nVS0) {
				/* If the subsite was not voted. */
				if (0 == nVS1) {
					/* Set the text for the voted subsite column. */
					sVotedSubsite = NOT_VOTED_SUBSITE_VOTING_STATE;
					/* Update this subsite in the voted state object. */
					sModified |= c_oVotedSubsite.setNotVotedState(nSubsite);
				}
				/* TDMA LVC 1 only voted subsite. */
				else {
					sVotedSubsite += "Logical channel 1";
					/* Update this subsite in the voted state object. */
					sModified |= c_oVotedSubsite.setTdmaState(nSubsite, nVS0, nVS1);
				}
			}
			/* At least TDMA LVC 0 was voted. */
			else {
				sVotedSubsite += "Logical channel 0";
				/* TDMA LVC 1 also voted. */
				if (0 != nVS1) {
					sVotedSubsite += " and 1";
				}
				/* Update this subsite in the voted state class. */
				sModified |= c_oVotedSubsite.setTdmaState(nSubsite, nVS0, nVS1);
			}
		}
		/* Otherwise the subsite was voted FDMA. */
		else {
			/* Set the voted subsite text. */
			sVotedSubsite += "FDMA";
			/* Update this subsite in the voted state object. */
			sModified |= c_oVotedSubsite.setFdmaState(nSubsite);
		}
		/* Update the subsite on the local status table. */
		m_table.setValueAt(sVotedSubsite, nSubsite - 1, LocalStatusTableModel.VOTED_PORT_COLUMN);
		/* Update the voted subsite on the label. */
		if (true == sModified) {
			m_cmVotedSubsiteValue.setText(c_oVotedSubsite.toString());
		}
		LOG.exit("setVotedSubSite");
	}
	
	/**
	 * Updates the Local Status Table Force Vote field.
	 * 
	 * @param nSubsite The Subsite.
	 * @param nForcedVote If the Vote is forced.
	 * 
	 */
	private void setForceVote(final int nSubsite, final int nForcedVote) {
		LOG.enter("setForceVote", new Object[]{nSubsite, nForcedVote});
		/* init modified flag */
		boolean sModified = false;
		/* Not forced. */
		if (FORCE_VOTE_NO == nForcedVote) {
			/* Set the forced vote subsite to false. */
			m_table.setValueAt(Boolean.FALSE, nSubsite - 1, LocalStatusTableModel.FORCE_VOTE_COLUMN);
			/* Remove this subsite from the Force Voted Subsite set. */
			sModified |= c_setForceVotedSubsite.remove(nSubsite);
			/* Tell the force vote command that it is not being force voted. */
			m_forceVoteCommand.setSubsiteState(nSubsite, false);
		} 
		/* Forced. */
		else if (FORCE_VOTE_YES == nForcedVote) {
			/* Set the forced vote subsite to true. */
			m_table.setValueAt(Boolean.TRUE, nSubsite - 1, LocalStatusTableModel.FORCE_VOTE_COLUMN);
			/* Add this subsite to the Force Voted Subsite set. */
			sModified |= c_setForceVotedSubsite.add(nSubsite);
			/* Tell the force vote command that it is being force voted. */
			m_forceVoteCommand.setSubsiteState(nSubsite, true);
		}
		/* Update the value on the label. */
		if (true == sModified) {
			m_cmForceVotedSubsiteValue.setText(
					c_setForceVotedSubsite.toString());
		}
		LOG.exit("setForceVote");
	}
	/**
	 * Updates the Local Status Table Subsite State field.
	 * 
	 * @param nSubsite The Subsite.
	 * @param nSubsiteState The state of the subsite.
	 * @param nLvc0 Logical channel 0 in TDMA mode.
	 * @param nLvc1 Logical channel 1 in TDMA mode.
	 */
	private void setSubSiteState(final int nSubsite, final int nSubsiteState,
			final int nLvc0, final int nLvc1) {
		LOG.enter("setSubSiteState");
		/* Get the subsite state text based on the state code. */
		String sSubsiteState = c_mapSubsiteState.get(nSubsiteState);
		/* Check if the hashmap returned a valid state. */
		if (null == sSubsiteState) {
			sSubsiteState = "N/A";
		} 
		/* Check if the subsite is 0, 1, or 2 TDMA. */
		else {
			if (TDMA_VOICE_SUBSITE_STATE_VALUE == nSubsiteState) {
				// The index is lvc0 * 2 + lvc1. For example, lvc0 = 1 and lvc1 = 0 gives 2, which
				// is "Logical channel 0: Voice / Logical channel 1: Idle". Values other than 0 or
				// 1 fall outside 0-3 and show "N/A".
				final String sTdmaState =  c_mapSubsiteTdmaState
						.get((nLvc0 << 1) + nLvc1);
				if (null == sTdmaState) {
					sSubsiteState = "N/A";
				} else {
					// The TDMA detail is appended directly to "TDMA" with no separator.
					sSubsiteState += sTdmaState;
				}
			}
		}
		/* Set the subsite state text. */
		m_table.setValueAt(sSubsiteState, nSubsite - 1, LocalStatusTableModel.STATE_COLUMN);
		/* Control the Active and Failed Subsites sets. */
		boolean bAddActive = false; 
		boolean bAddFailed = false;
		
		/* Add the Subsite to Failed? Remove from the Active? */
		if (FAILED_SUBSITE_STATE_VALUE == nSubsiteState) {
			bAddActive = c_setActiveSubsites.remove(nSubsite);
			bAddFailed = c_setFailedSubsites.add(nSubsite);
		} 
		/* Add the Subsite to Active? Remove from the Failed? */
		else if ((nSubsiteState >= FDMA_VOICE_SUBSITE_STATE_VALUE)
				&& (nSubsiteState <= TDMA_VOICE_SUBSITE_STATE_VALUE)) {
			bAddActive = c_setActiveSubsites.add(nSubsite);
			bAddFailed = c_setFailedSubsites.remove(nSubsite);
		}
		/* Add the Subsite to neither Active nor Failed. */
		else {
			bAddActive = c_setActiveSubsites.remove(nSubsite);
			bAddFailed = c_setFailedSubsites.remove(nSubsite);
		}
		/* If the Active Subsite set changed. */
		if (bAddActive) {
			m_cmActiveSubsitesValue.setText(c_setActiveSubsites.toString());
			m_cmActiveSubsitesTotal.setText(Integer.toString(
					c_setActiveSubsites.size()));
		}
		/* If the Failed Subsite set changed. */
		if (bAddFailed) {
			m_cmFailedSubsitesValue.setText(c_setFailedSubsites.toString());
			m_cmFailedSubsitesTotal.setText(Integer.toString(
					c_setFailedSubsites.size()));
		}
		LOG.exit("setSubSiteState");
	}

	static {
		/* Configure the Comparator Status string to be displayed. */
		c_mapCmState.put(new Integer(CM_STATE_ENABLED), "Enabled");
		c_mapCmState.put(new Integer(CM_STATE_DISABLED_TEST_INACTIVE), "Disabled and Test Pattern inactive");
		c_mapCmState.put(new Integer(CM_STATE_DISABLED_V52_ACTIVE), "Disabled and V.52 active");
		c_mapCmState.put(new Integer(CM_STATE_OUTBOUND_DISABLED_V52_ACTIVE), "Comparator (outbound traffic) disabled and V.52 active");
		c_mapCmState.put(new Integer(CM_STATE_OUTBOUND_DISABLED_V52_INACTIVE), "Comparator (outbound traffic) disabled and V.52 inactive");
		c_mapCmState.put(new Integer(CM_STATE_DISABLED_1031_ACTIVE), "Comparator disabled and P2 1031 active");
		
		// Configure the trunking state to be a displayed value.
		c_mapTrunkState.put(new Integer(0), "Standby Idle");
		c_mapTrunkState.put(new Integer(1), "Wide Area Trunking");
		c_mapTrunkState.put(new Integer(2), "Site Trunking");
		c_mapTrunkState.put(new Integer(3), "Site Failsoft");
		
		/* Configure the Comparator Channel Assignment/Voice Control string to be displayed. */
		c_mapChannelAssignment.put(new Integer(0), "Idle");
		c_mapChannelAssignment.put(new Integer(1), "Control Channel assigned");
		c_mapChannelAssignment.put(new Integer(2), "FDMA Voice Channel assigned");
		c_mapChannelAssignment.put(new Integer(3), "PDCH Channel assigned");
		c_mapChannelAssignment.put(new Integer(4), "TDMA Voice Channel assigned");
		// Configure the MOT conventional repeater state to be a displayed value.
		c_mapRepeaterState.put(new Integer(1), "Disabled");
		c_mapRepeaterState.put(new Integer(2), "Repeater Set Up");
		c_mapRepeaterState.put(new Integer(3), "Repeater Knocked Down");
		c_mapRepeaterState.put(new Integer(5),"TG Repeat Disabled");
		
		c_mapRepeaterActivityState.put(new Integer(0), "IDLE");
		c_mapRepeaterActivityState.put(new Integer(1), "VOICE");
		c_mapRepeaterActivityState.put(new Integer(3), "Console Priority");
		c_mapRepeaterActivityState.put(new Integer(12),"TSBK");
		
		/* Configure the TDMA values to be a displayed value. */
		c_mapTdmaState.put(new Integer(0), "Logical channel 0: Idle    / Logical channel 1: Idle");
		// In this map, value 1 means logical channel 0 is carrying voice. In
		// c_mapSubsiteTdmaState, value 1 means logical channel 1 is, because that index is built
		// as lvc0 * 2 + lvc1.
		c_mapTdmaState.put(new Integer(1), "Logical channel 0: Voice / Logical channel 1: Idle");
		c_mapTdmaState.put(new Integer(2), "Logical channel 0: Idle    / Logical channel 1: Voice");
		c_mapTdmaState.put(new Integer(3), "Logical channel 0: Voice / Logical channel 1: Voice");
								
		/* Configure the Subsite State String State to be displayed. */
		c_mapSubsiteState.put(new Integer(1), "Idle");
		c_mapSubsiteState.put(new Integer(2), "Disabled");
		c_mapSubsiteState.put(new Integer(3), "Failed");
		c_mapSubsiteState.put(new Integer(4), "FDMA Voice");
		c_mapSubsiteState.put(new Integer(5), "Data");
		c_mapSubsiteState.put(new Integer(6), "TDMA");
		
		//Configure the Subsite State TDMA State to be displayed.
		c_mapSubsiteTdmaState.put(new Integer(0), "Logical channel 0: Idle    / Logical channel 1: Idle");
		c_mapSubsiteTdmaState.put(new Integer(1), "Logical channel 0: Idle    / Logical channel 1: Voice");
		c_mapSubsiteTdmaState.put(new Integer(2), "Logical channel 0: Voice / Logical channel 1: Idle");
		c_mapSubsiteTdmaState.put(new Integer(3), "Logical channel 0: Voice / Logical channel 1: Voice");
				
		// Configure the Subsite Voted Subsite String State to be displayed.
		c_mapVotedSubsite.put(new Integer(1), "Voted FDMA");
		c_mapVotedSubsite.put(new Integer(2), "Not Voted");
		c_mapVotedSubsite.put(new Integer(3), "Voted TDMA logical channel 0");
		c_mapVotedSubsite.put(new Integer(4), "Voted TDMA logical channel 1");
		c_mapVotedSubsite.put(new Integer(5), "Voted TDMA logical channel 0 and 1");
		
		/*
		 * Initialize a HashMap containing the Start and Stop V.52 Test Pattern
		 * Button labels.
		 */
		
		c_mapButtonStrings.put(V52_TEST_BUTTON_INDEX, 
				new String[]{START_V52TEST_BUTTON_LABEL, 
						START_V52TEST_BUTTON_TOOLTIP, 
						STOP_V52TEST_BUTTON_LABEL,
						STOP_V52TEST_BUTTON_TOOLTIP,
						V52TEST_BUTTON_STATUS_MSG});
		
		/* Initialize a HashMap containing the Start and Stop 1031 Test Pattern Button labels. */
		c_mapButtonStrings.put(P2_1031_TEST_BUTTON_INDEX, 
				new String[]{START_P2_1031_TEST_BUTTON_LABEL, 
						START_P2_1031_TEST_BUTTON_TOOLTIP, 
						STOP_P2_1031_TEST_BUTTON_LABEL,
						STOP_P2_1031_TEST_BUTTON_TOOLTIP,
						P2_1031_TEST_BUTTON_STATUS_MSG});
		
		/* Initialize a HashMap containing the Start and Stop V.52 Test Pattern Button errors. */
		c_mapButtonErrors.put(V52_TEST_BUTTON_INDEX, 
				new Integer[]{new Integer(-393419), 
						new Integer(-393420)});
		
		/* Initialize a HashMap containing the Start and Stop 1031 Test Pattern Button errors. */
		c_mapButtonErrors.put(P2_1031_TEST_BUTTON_INDEX, 
				new Integer[]{new Integer(-393422), 
						new Integer(-393423)});
		
	}
}
