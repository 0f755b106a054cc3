package css.device.common.screens;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.protocol.ProtocolListener;
import css.core.protocol.ftp.FtpOperation;
import css.core.screens.tools.StatusBarListener;
import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.DateAndTimeConversion;
import css.core.util.ErrorLogUtilities;
import css.core.util.InformationScreen;
import css.core.util.component.CustomizedRowHeightTable;
import css.core.util.component.FilterableTableComponent;
import css.core.util.component.FilterableTableModel;
import css.core.util.component.GenericListener;
import css.core.util.component.MultiLineTextRenderer;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;
import css.device.common.service.ScreenManager;
import css.device.common.util.ErrorLogsDataHandler;
import css.device.common.util.StatusReportTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import pnm.ui.PnmDialog;
import pnm.ui.UIInternalFrame;
import pnm.util.EngineUtilities;
import pnm.util.ValidatePath;
import pnm.util.path.PathConstants;

/**
 * Common GUI Screen for displaying the station error and technician logs
 * 
 */
public class CommonStatusReportPanel extends GenericScreen {
	private static final CssLogger LOG = CssLogger.getCssLogger(CommonStatusReportPanel.class);
	
	private static final String SAVE_BUTTON_NAME = "Save Report";
	private static final String SAVE_BUTTON_STATUSMSG = "Click this button to save the report to a file";
	private static final String SAVE_BUTTON_TOOLTIP = "Saves the report to the file specified by the user.";
	
	private static final String SAVE_FILTERED_BUTTON_NAME = "Save Filtered Report";
	private static final String SAVE_FILTERED_BUTTON_TOOLTIP = "Saves the filtered report to the file specified by the user.";

	private static final String FILTER_TEXT_STATUSMSG = "Text used to filter data on the table";

	private static final long serialVersionUID = -1L;
	private static final String TIMEOUT_HAS_OCCURRED_WHILE_CSS_WAS_WAITING_FOR_THE_DEVICE_TO_BECOME_READY = "Timeout has occurred while CSS was waiting for the device to become ready.";
	private static final String DO_YOU_WANT_TO_RETRY_OPERATION = "Do you want to retry operation?";
	private final String LOCAL_ERRORLOG_FILE = PathConstants.CSS_TEMPDIR_CHAIN.toString() + "errorlog.xml";
	// Protocol types
	private final int FTP_TRANSFER_PROTOCOL = 1;
	private final int SFTP_TRANSFER_PROTOCOL = 2;
	
	
	// direction types
	private final int PULL_PROTOCOL_DIRECTION = 1;
	
	// Data compression types
	private final int COMPRESSION_TYPE_NONE = 1;
	
	// errorlog types
	private final int INTERNAL = 1;
	private final int EXTERNAL = 2;

	// declarations for device agent states
	private final int IDLE = 0x01;
	private final int BUILDCOMPLETE = 0x04;
	private final int TRANSFERING = 0x08;
	private final int TRANSFERCOMPLETE = 0x10;
	private final int CLEARED = 0x40;
	private final int FAILURE = 0x80;
	
	private final int DTD_DOWNLOAD_FAIL = 999;		
	private final int OCCURRENCE_TIME_COL_WIDTH = 115;
	private final int OCCURRENCE_TIME_COL_WIDTH_MAX = 115;
	private final int OCCURRENCE_TIME_COL_WIDTH_MIN = 115;

	private final int DESCRIPTION_COL_WIDTH = 200;
	private final int DESCRIPTION_COL_WIDTH_MAX = 450;
	private final int DESCRIPTION_COL_WIDTH_MIN = 100;

	private final int OTHER_COL_WIDTH = 70;
	private final int OTHER_COL_WIDTH_MAX = 300;
	private final int OTHER_COL_WIDTH_MIN = 50;

	private final int DEVICE_AGENT_STATE_IDLE               = 1;
	private final int DEVICE_AGENT_STATE_BUILDING           = 2;
	private final int DEVICE_AGENT_STATE_BUILDCOMPLETE      = 3;
	private final int DEVICE_AGENT_STATE_TRANSFERING        = 4;
	private final int DEVICE_AGENT_STATE_CLEARING           = 6;
	private final int DEVICE_AGENT_STATE_FAILURE            = 8;

	private final int CHECKING_DEVICE_STATE_MAX_ATTEMPTS    = 20;

	// declarations for Error log commands
	private final int DEVICE_ERRORLOG_BUILD_CMD    = 1;
	private final int DEVICE_ERRORLOG_TRANSFER_CMD = 2;
	private final int DEVICE_ERRORLOG_CLEAR_CMD    = 3;
	private final int DEVICE_ERRORLOG_IDLE_CMD     = 4;

	private final String TABLE_TITLE = " ";
	private final String INT_REPORT_MSG = "Selected Report Type Is Not Viewable. Click Save Report Button To Save To File";
	
	private static ErrorPopup errorPopup = new ErrorPopup();
	InformationScreen m_oInformationScreen = new InformationScreen();
	
	private Object m_actionListener;
	public GenericListener m_genericListener;

	public String m_userLogFileName;
	private boolean m_protocolSupported = false;
	// Protocol Transfer Index // specifies the file transfer properties
	private int m_protocolXferIndex;

	// Index for current selected log
	private int m_currSelectedLog = 0;

	private String [] m_fileName; //list of device file names
	private Integer [] m_fileParseType;	// list of device file parse types
	private Integer [] m_fileCompression; // list of device file compressions
	private Integer [] m_fileProtocolXferIndex; // list of protocol transfer index in infoAnswerTable
	private Integer [] m_downLoadFileIndex; // list of file index for the log file download cmds
	private boolean m_errorLogProcessStatus = true;

	// this panel contains the main report information.
	private JPanel m_reportInfoPanel = new JPanel();
	private JPanel m_centerPanel = new JPanel();
	private JScrollPane m_scrollPane = new JScrollPane();
	private JPanel m_reportBtnPanel = new JPanel();

	private JLabel m_dateTimeLbl = new JLabel();
	private JLabel m_dateTimeLblValue = new JLabel();
	private JLabel m_typeOfStatusReportLbl = new JLabel();
	private JComboBox m_typeOfStatusReportCbBox = new JComboBox();
	private JLabel	m_tableTitleLbl = new JLabel();
	private ActionListener m_reportTypeHandlerAction = new ReportTypeHandler();
	
	private FilterableTableComponent m_voReportTableComponent = null;
	private CustomizedRowHeightTable m_voReportTable = null;
	private FilterableTableModel     m_statusReportTblMdl = null;
	
	public JButton m_refreshBtn 		 = new JButton();
	public JButton m_saveLogBtn 		 = new JButton();
	public JButton m_clearLogBtn 		 = new JButton();
	public JButton m_clearIntLogBtn 	 = new JButton();
	public JButton m_clearExtLogBtn 	 = new JButton();
	public JButton m_saveIntLogBtn 		 = new JButton();
	public JButton m_saveExtLogBtn 		 = new JButton();

	private ProgressMonitor m_statusReportProgressMonitor;
	
	private int m_progress = 0;
	
	private boolean m_bSetIdleState = false;

	private FilteringChangedHandler m_oFilteringStateChangeHandler = new FilteringChangedHandler();

	private StatusBarListener m_oStatusBarListener = null;
	
	public CommonStatusReportPanel()
	{
		LOG.enter("CommonStatusReportPanel");
		LOG.exit("CommonStatusReportPanel");

	}
	
	/**
	 * buildScreen is invoked by the ScreenManager after the instance of
	 * the screen is created and link to the parent window is established
	 * it is expected that each screen implements this method
	 * the intended use is to completely build the screen before setting
	 * the visibility of the parent window to true
	 * 
	 * @param window object representing what the screen is placed within
	 * @param oStatusBarListener for adding/removing components to the status bar
	 * @param callBack object representing who is responsible to call the corresponding screen generator 
	 *                 (aka screen creator or screen factory)
	 */
	@Override
	public void buildScreen(Object window, StatusBarListener oStatusBarListener, GenericScreenMaker callBack)
	{
		LOG.enter("buildScreen",new Object[]{window, oStatusBarListener, callBack});
		m_window = (UIInternalFrame) window;
		m_oStatusBarListener = oStatusBarListener;
		m_screenMaker = callBack;

		// Remove the screen when its window is closed, unless an operation is in progress
	    m_window.addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosing(InternalFrameEvent oEvent)
            {
        		// The window is only removed when at least one of Save or Refresh is enabled.
        		// disableActionComponents turns both off while an operation runs, so closing is
        		// ignored during a device operation.
        		if (m_saveLogBtn.isEnabled() || m_refreshBtn.isEnabled())
        		{
        			ScreenManager.removeScreen(CommonStatusReportPanel.this);
        			m_window.setVisible(false);
        		}
        	}
        });

        this.setLayout(new GridBagLayout());

		/////////////////////////////////////////////////////////////////////////
		// Add the From m_reportInfoPanel panel
        m_window.getContentPane().add("Center", this);         

        m_reportInfoPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        m_dateTimeLbl.setText("Report Date/Time");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5,10,5,5);
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0;
        m_reportInfoPanel.add(m_dateTimeLbl, gridBagConstraints);     
        
        m_dateTimeLblValue.setText("N/A");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0;
        m_reportInfoPanel.add(m_dateTimeLblValue, gridBagConstraints);     
        
        // Display Type Of Status Report Label & Combo Box
        m_typeOfStatusReportLbl.setText("Report Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5,10,5,5);
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0;
        m_reportInfoPanel.add(m_typeOfStatusReportLbl, gridBagConstraints);     
        
        m_typeOfStatusReportCbBox.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0;
        m_reportInfoPanel.add(m_typeOfStatusReportCbBox, gridBagConstraints);                
                
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        this.add(m_reportInfoPanel, gridBagConstraints);

		/////////////////////////////////////////////////////////////////////////
		// Add the Table for Displaying Error Log panel
        m_centerPanel.setLayout(new GridBagLayout());

        m_tableTitleLbl.setText(TABLE_TITLE); 

	    gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        m_centerPanel.add(m_tableTitleLbl, gridBagConstraints); 
        
        m_statusReportTblMdl = new FilterableTableModel(new StatusReportTableModel());
        
        // The initial model is an empty StatusReportTableModel wrapped for filtering, held in
        // m_statusReportTblMdl until clearTable or populateErrorLogTable replaces it.
        m_voReportTable = new CustomizedRowHeightTable(m_statusReportTblMdl);
        m_voReportTable.setShowHeaderToolTip(true);
        m_voReportTable.setAutoscrolls(true);
        m_voReportTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        m_voReportTable.setShowHorizontalLines(true);
        m_voReportTable.setShowVerticalLines(true);
        m_voReportTable.setDefaultRenderer(Object.class, new MultiLineTextRenderer());
        
        m_voReportTableComponent = new FilterableTableComponent();
        
        m_voReportTableComponent.initComponent(m_voReportTable);
        m_voReportTableComponent.addEnableFilteringItemListener(m_oFilteringStateChangeHandler);
        m_voReportTableComponent.addFocusListener(m_oStatusBarListener, FILTER_TEXT_STATUSMSG);

        m_scrollPane.setViewportView(m_voReportTableComponent);
                
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        m_centerPanel.add(m_scrollPane, gridBagConstraints); 

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1;
        this.add(m_centerPanel, gridBagConstraints);

		/////////////////////////////////////////////////////////////////////////
		// add the Button panel
        m_reportBtnPanel.setLayout(new GridBagLayout());

        // The button starts with the filtered label while its action command stays "Save Report".
        // setSaveButtonProperties changes only the label and tooltip when filtering is toggled.
        m_saveLogBtn.setText(SAVE_FILTERED_BUTTON_NAME);
        m_saveLogBtn.setActionCommand(SAVE_BUTTON_NAME);
	    m_saveLogBtn.setMinimumSize(new Dimension(133, 25));
	    m_saveLogBtn.setPreferredSize(new Dimension(133, 25));	    
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5,5,10,5);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        m_reportBtnPanel.add(m_saveLogBtn, gridBagConstraints); 

        m_refreshBtn.setText("Refresh");
        m_refreshBtn.setActionCommand("Refresh");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5,5,10,5);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        m_reportBtnPanel.add(m_refreshBtn, gridBagConstraints);
        
        m_clearLogBtn.setText("Clear Report");
        m_clearLogBtn.setActionCommand("Clear Report");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5,5,10,5);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        m_reportBtnPanel.add(m_clearLogBtn, gridBagConstraints); 
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        this.add(m_reportBtnPanel, gridBagConstraints);

		/////////////////////////////////////////////////////////////////////////
        // Create the event handlers for listening to gui events

		m_genericListener = new GenericListener();
		
        m_dateTimeLbl               .setToolTipText("Date/Time the current report was received from the station.");
        m_typeOfStatusReportLbl     .setToolTipText("Type of status report to be displayed.");
        m_saveLogBtn         	    .setToolTipText(SAVE_FILTERED_BUTTON_TOOLTIP);
        m_refreshBtn         	    .setToolTipText("Rereads the report.");
        m_clearLogBtn         		.setToolTipText("Deletes this report log from the station.");
        
        oStatusBarListener.registerComponent(m_saveLogBtn,    SAVE_BUTTON_STATUSMSG);
        oStatusBarListener.registerComponent(m_refreshBtn,    "Click this button to get the same type of report again");
        oStatusBarListener.registerComponent(m_clearLogBtn,   "Click this button to delete this report log from the station");

        m_typeOfStatusReportCbBox.setNextFocusableComponent(m_voReportTableComponent);
        m_voReportTableComponent.setNextFocusableComponent(m_saveLogBtn);
        m_saveLogBtn.setNextFocusableComponent(m_refreshBtn);
        m_refreshBtn.setNextFocusableComponent(m_clearLogBtn);
        m_clearLogBtn.setNextFocusableComponent(m_typeOfStatusReportCbBox);
 
        // The per-type save and clear buttons are never added to a panel. They are only clicked
        // programmatically, as setSaveBtnType does, so their focus order only matters if they are
        // ever added to the screen.
        m_saveIntLogBtn.setNextFocusableComponent(m_clearLogBtn);
        m_saveExtLogBtn.setNextFocusableComponent(m_clearLogBtn);
        m_clearIntLogBtn.setNextFocusableComponent(m_typeOfStatusReportCbBox);
        m_clearExtLogBtn.setNextFocusableComponent(m_typeOfStatusReportCbBox);

        m_typeOfStatusReportCbBox.requestFocus();

        LOG.exit("buildScreen");
        
    }
	
	/**
	 * Resets the report type combo box and enables the report table
	 */
	 @Override
	 public void initialize() {
		 LOG.enter("initialize");
		// The action listener is removed before the items are cleared, so clearing the list does
		// not fire ReportTypeHandler. updateDeviceSupportedErrorLogs adds the listener back after
		// it has repopulated the list.
		m_typeOfStatusReportCbBox.removeActionListener(m_reportTypeHandlerAction);
		m_typeOfStatusReportCbBox.removeAllItems();
	
		 enableReportTable();
 		
		 LOG.exit("initialize");
	 }
		
	/**
	 * Update screen with the date and time stamp for the last update the station made to its error logs
	 * int errorCode - non zero error
	 * Integer dateTimeValue - date/time value if error code is zero
	 */
	public void updateScreenDateTime(int errorCode, Integer dateTimeValue)
	{
		LOG.enter("updateScreenDateTime",new Object[]{Integer.toString(errorCode), dateTimeValue});
		
        if (errorCode == 0)
        {
        	// This unboxes the value, so dateTimeValue must not be null when errorCode is 0.
        	int dateTime = dateTimeValue;
        	m_dateTimeLblValue.setText(DateAndTimeConversion.getDate(dateTime) + " " + DateAndTimeConversion.getTime(dateTime));
        }
        else
	    {
        	m_dateTimeLblValue.setText("N/A");
	    }
        LOG.exit("updateScreenDateTime");
	}

	/**
	* Display the proper error message
	* errorCode is used to determine the code to be displayed.
	*/
	void abortProcess (int errorCode)
	{
		LOG.enter("abortProcess", new Object[]{Integer.toString(errorCode)});
		// Disable status Log processing
		m_errorLogProcessStatus = false;
		
		// The checks are tested in order, so the exact codes -196708 and -262180 are caught before
		// the range checks below.
		if (errorCode == -196708)
		{
			errorPopup.display(-262166);
		}
		else if (errorCode == -262180)
		{
			errorPopup.display(-262180);
		}
		else if (errorCode >= -0x1FFFF && errorCode <= -0x10000)
		{
			displayError(-262176);
		}
		else if (errorCode >= -262182 && errorCode <= -262166)
		{
			errorPopup.display(errorCode);
		}
		else if (errorCode >= -196708 && errorCode <= -196608)
		{
			errorPopup.display(-262181);
		}
		else if (errorCode == DTD_DOWNLOAD_FAIL)
		{ 			
			displayError(-262176);
		} 
		else 
		{ 			
			errorPopup.display(-262182);
			LOG.warn("Unknown Error Received: g_error #" + errorCode);
		}
		
		// This requires m_statusReportProgressMonitor to be non-null. Calling abortProcess before
		// startProcessStatus or resetProgressBar has created a monitor would throw a
		// NullPointerException.
		m_statusReportProgressMonitor.close();
		enableActionComponents();
		LOG.exit("abortProcess");
	}
	
	/** 
	 * Display an error that may be a Secure FTP issue or it may be a Clear FTP issue. Identify the correct protocol.
	 * @param errorcode The error code associated with the error message
	 */
	public void displayError(int errorcode)
	{
		String sErrorMessage = ErrorPopup.getMessageString(errorcode);
		
	    FtpOperation.FtpType type = ProtocolMultiplexer.getFTPSessionType();
        if(type==FtpOperation.FtpType.SFTP) 
        	sErrorMessage = "Secure FTP error. " + sErrorMessage;

        if(type==FtpOperation.FtpType.FTP) 
        	sErrorMessage = "Clear FTP error. " + sErrorMessage;
        
        errorPopup.showDialog(sErrorMessage);
	}
	
	/**
	 *  This method disables specific action components.
	 */
	void disableActionComponents()
	{
		LOG.enter("disableActionComponents");
		
		m_typeOfStatusReportCbBox.setEnabled(false);
		m_refreshBtn.setEnabled(false);
		m_saveLogBtn.setEnabled(false);
		m_clearLogBtn.setEnabled(false);
		
		LOG.exit("disableActionComponents");
	 }

	/**
	 *  This method enables specific action components.
	 */
	void enableActionComponents()
	{
		LOG.enter("enableActionComponents");
		
		// The Status Report Combo Box, the Save and the Clear Buttons are always enabled		
		m_typeOfStatusReportCbBox.setEnabled(true);
		m_saveLogBtn.setEnabled(true);
		m_clearLogBtn.setEnabled(true);
		
		// Only enable the Refresh Button if the report table is enabled.
		if (m_voReportTableComponent.isEnabled())
		{
			m_refreshBtn.setEnabled(true);
		}
		
		LOG.exit("enableActionComponents");
	}
	
	/**
	 * This method updates the progressBar to the indicated percent.
	 * @param percent - The percent of completion. 
	 */
	private void updateProgress(int percent)
	{
		LOG.enter("updateProgress", new Object[]{Integer.toString(percent)});
		
		if (m_errorLogProcessStatus)
		{
			m_statusReportProgressMonitor.setProgress(percent);			
		}
		LOG.exit("updateProgress");
	}
	
	/**
	 * Updates the note and the percent of completion in the progressBar.
	 * @param percent - The percent of completion.
	 * @param note - String. 
	 */	
	private void updateProgress(int percent, String note)
	{
		LOG.enter("updateProgress", new Object[]{Integer.toString(percent), note});
		
		if (m_errorLogProcessStatus)
		{
			m_statusReportProgressMonitor.setProgress(percent);
			m_statusReportProgressMonitor.setNote(note);
		}
		LOG.exit("updateProgress");
	}

	/**
	 * Disable all screen prompts
	 */
	private void disableEntireScreen()
	{
		LOG.enter("disableEntireScreen");
		
		m_typeOfStatusReportCbBox.setEnabled(false);
		m_voReportTableComponent.setEnabled(false);
		m_saveLogBtn.setEnabled(false);
		m_clearLogBtn.setEnabled(false);
		LOG.exit("disableEntireScreen");
	}
	
	/**
	 *  This method disables the Report Table and other related components
	 */
	private void disableReportTable()
	{
		LOG.enter("disableReportTable");
		
		m_voReportTableComponent.setEnabled(false);
		m_refreshBtn.setEnabled(false);	
		
		LOG.exit("disableReportTable");
	 }
	
	/**
	 *  This method enables the Report Table and other related components
	 */
	private void enableReportTable()
	{
		LOG.enter("enableReportTable");
		
		if (!m_voReportTableComponent.isEnabled())
		{
			m_voReportTableComponent.setEnabled(true);
		}
		m_refreshBtn.setEnabled(true);	
		
		LOG.exit("enableReportTable");
	 }
	
	/**
	 * Clear selected Status Report logs.
	 */
	private void clearTable()
	{
		LOG.enter("clearTable");
		
		if (isReportTypeExternal())
		{
			m_tableTitleLbl.setText(TABLE_TITLE);
		}
		try
		{
			StatusReportTableModel statusReportTblMdl = StatusReportTableModel.clearTable((StatusReportTableModel)m_statusReportTblMdl.getNonFilteredTableModel());
			m_statusReportTblMdl  = new FilterableTableModel(statusReportTblMdl);
			m_voReportTableComponent.setModel(m_statusReportTblMdl);
			// setModel is given a new model each time, so the filtering and focus listeners are
			// added again for it.
			m_voReportTableComponent.addEnableFilteringItemListener(m_oFilteringStateChangeHandler);
			m_voReportTableComponent.addFocusListener(m_oStatusBarListener, FILTER_TEXT_STATUSMSG);
			setupTableComponent(statusReportTblMdl);
			m_voReportTableComponent.setFilteringState(false);
		}
		catch(Exception e)
		{
			LOG.error("clearTable - exception thrown: ", e);
		}	
		LOG.exit("clearTable");
	}
	
	
	/**
	 * Setup Status Report table properties
	 */

	private void setupTableComponent( StatusReportTableModel statusReportTblMdl )
	{
		LOG.enter("setupTableComponent", new Object[]{ statusReportTblMdl });
				
        int columnCount = statusReportTblMdl.getColumnCount();
        String[] columsArray = statusReportTblMdl.getColumsArray();
        for (int col = 0; col < columnCount; col++)
        {
            // The column count comes from the new model, while the columns are read from the view.
            // The view must already show the new model, which is why setModel comes first.
            TableColumn tableColumn = m_voReportTable.getColumnModel().getColumn(col);
            TableCellRenderer tableCellRenderer = tableColumn.getHeaderRenderer();
            
            if (tableCellRenderer instanceof DefaultTableCellRenderer) 
            {
                ((DefaultTableCellRenderer)tableCellRenderer).setToolTipText(columsArray[col]);
            }
            
            // Set column width
            String headerValue = tableColumn.getHeaderValue().toString();
            if (headerValue.equals("Occurrence Time")) 
            {
            	tableColumn.setMinWidth(OCCURRENCE_TIME_COL_WIDTH_MIN);
            	tableColumn.setPreferredWidth(OCCURRENCE_TIME_COL_WIDTH);
            	tableColumn.setMaxWidth(OCCURRENCE_TIME_COL_WIDTH_MAX);
            }
            else if (headerValue.equals("Description"))
            {
            	tableColumn.setMinWidth(DESCRIPTION_COL_WIDTH_MIN);
            	tableColumn.setPreferredWidth(DESCRIPTION_COL_WIDTH);         	
            	tableColumn.setMaxWidth(DESCRIPTION_COL_WIDTH_MAX);
            }
            else
            {
            	// set the specific column size.
            	tableColumn.setMinWidth(OTHER_COL_WIDTH_MIN);
            	tableColumn.setPreferredWidth(OTHER_COL_WIDTH);
            	tableColumn.setMaxWidth(OTHER_COL_WIDTH_MAX);        	
            }
             
        }
      
        m_voReportTable.getTableHeader().setReorderingAllowed(true);
        
        Dimension d = new Dimension(m_voReportTableComponent.getPreferredSize()); 
        m_voReportTable.setPreferredScrollableViewportSize(d);
        // The scroll pane that shows the table component prefers a height of 160.
        m_scrollPane.setPreferredSize(new Dimension(d.width,160));
        m_voReportTableComponent.revalidate();
        
		LOG.exit("setupTableComponent");
		

	}
	
	/**
	 * Retrieve the index of the selected report type on the panel.
	 * @return Index of the selected report type on the GUI panel
	 */

	private int getScreenSelectedErrorLog()
	{
		LOG.enter("getScreenSelectedErrorLog");
        
        int result = m_typeOfStatusReportCbBox.getSelectedIndex();
        
        LOG.exit("getScreenSelectedErrorLog", Integer.toString(result));
		return result;
	 }
	
	/**
	 * Polls the device agent state until it matches one of the expected states, the process is aborted
	 * or the progressBar is cancelled
	 * @param inChk - Bit mask of the expected states
	 * @param sendServerCancelled - Parameter to handle (ignore) the cancellation of the progressBar
	 */
	private boolean isAgentStateEqualsTo(int inChk, boolean sendServerCancelled)
	{	
		LOG.enter("isAgentStateEqualsTo",new Object[]{Integer.toString(inChk), Boolean.toString(sendServerCancelled)});
		
		Object[] objArgs;
		int stateVal = -1;
		
		DataObject obj = null;		
		boolean equalState = false;
		int timeout = 0;
		
		objArgs = new Object[2];
 
		// The file index is prefixed with "." to form the command argument. The combo box
		// selection must stay a valid index into m_downLoadFileIndex, so no list may be selected
		// before updateDeviceSupportedErrorLogs has filled the arrays.
		objArgs[0] = "." + m_downLoadFileIndex[getScreenSelectedErrorLog()];
			
		// The loop runs until a matching state causes a break, or until abortProcess or a "do not
		// retry" answer clears m_errorLogProcessStatus. When sendServerCancelled is true, a cancel
		// on the progress monitor alone does not stop the polling.
		while (    ( !m_statusReportProgressMonitor.isCanceled() || sendServerCancelled )
				&& m_errorLogProcessStatus )
		{
			try
            {
				obj = m_screenMaker.getCmdHandler().processSyncRequest(DEVICE_ERRORLOG_IDLE_CMD,  objArgs);
				if (obj.getError() != 0)
				{	
					LOG.error("isAgentStateEqualsTo - error in Data object " + obj);
					abortProcess(obj.getError());
					// abortProcess has already cleared m_errorLogProcessStatus, so this continue
					// ends the loop instead of polling again.
					continue;
				}
				obj.convertAllTypeToDefault();
				if (obj.getError() != 0)
				{
					abortProcess(-262177);
					continue;
				}

				// The state value is the bit position of the state in the expected states mask
				stateVal = Integer.parseInt( (String)obj.getParameterValue(1) );
				// The state value is a 1-based bit position in the expected-states mask: state 4
				// maps to 0x01 << 3 = 0x08 (TRANSFERING), and state 1 maps to 0x01 (IDLE). A state
				// of zero or less never matches, because the shift would be negative.
				if (stateVal > 0 && (0x01 << stateVal - 1 & inChk) > 0)
				{   
					break;
				}
				// A failure state is handled before the range check. It aborts through
				// deviceAgentStateFailure, which clears the process flag and so ends the loop.
				if (stateVal == DEVICE_AGENT_STATE_FAILURE) 
				{	
					deviceAgentStateFailure(stateVal);
					continue;
				}
				// Valid device states run from 1 (IDLE) to 8 (FAILURE). Anything outside that
				// range is reported as a bad reply, and the loop ends.
				if (stateVal < DEVICE_AGENT_STATE_IDLE || stateVal > DEVICE_AGENT_STATE_FAILURE)
				{							
					// The device agent has returned a bad value for the Current State
					abortProcess(-262179);
					continue;
				}

				// Any other state: keep polling until timeout
				if (timeout >= CHECKING_DEVICE_STATE_MAX_ATTEMPTS)
				{
					// When timeout occurs during the agent state checking, ask the user to retry or stop
	                switch (m_oInformationScreen.displayErrorPopup(TIMEOUT_HAS_OCCURRED_WHILE_CSS_WAS_WAITING_FOR_THE_DEVICE_TO_BECOME_READY
	                		+ "\n\n" + DO_YOU_WANT_TO_RETRY_OPERATION, 12))
	                {
	                case 4: // retry
	                	timeout = 0;
	                	break;
	                	
	                case 8: // do not retry
	                	m_statusReportProgressMonitor.close();
						enableActionComponents();
	                    m_errorLogProcessStatus = false;
						//	If the row count (number of rows in the table) is zero then
						//	Disable the "clear" and "save" buttons
						if (m_voReportTable.getRowCount() == 0) 
						{
							m_clearLogBtn.setEnabled(false);
							m_saveLogBtn.setEnabled(false);
						}	                    
	                    break;
	                    
	                default:
	                	LOG.error("isAgentStateEqualsTo - Unexpected condition invalid result");
	                	break;
	                }
	                // Control goes back to the loop condition without sleeping. After a "do not
	                // retry" answer the cleared flag ends the loop.
	                continue;
				}

				timeout++;
				// Sleep thread 1.5 seconds
				Thread.sleep(1500); 
			} catch (NumberFormatException e) 
			{
				  LOG.error("isAgentStateEqualsTo - NumberFormatException", e);
				  abortProcess(-262177); 
			}
			catch (Exception e) 
			{
				LOG.error("isAgentStateEqualsTo - Exception", e);
				
				// An invalid reply was received from a command.
				abortProcess(-262177); 
			}
		} /* while: Checking device state */
		
		if(m_statusReportProgressMonitor.isCanceled())
		{
			// When the progress is cancelled only the Refresh button is enabled for the Technician Log report
			if (m_typeOfStatusReportCbBox.getSelectedItem().toString().equalsIgnoreCase("Technician Log") )
	        {
	        	m_refreshBtn.setEnabled(true);
	        }
			else
			{
				enableActionComponents();
			}
		}
		
		// The GUI listener is notified on cancel or abort only after a build command has
		// succeeded, which is when buildCmdUpdate set m_bSetIdleState.
		if((m_bSetIdleState)  && ( m_statusReportProgressMonitor.isCanceled() || ! m_errorLogProcessStatus ))
		{
			m_genericListener.notifyGuiListener();
		}
		
		// The result is true only when the loop ended on a matching state without an abort and
		// without a cancel.
		equalState = m_errorLogProcessStatus && !m_statusReportProgressMonitor.isCanceled();
		
		LOG.exit("isAgentStateEqualsTo", Boolean.toString(equalState));
		return equalState;
	}
	
	
	/**
	 * Aborts the process with the error matching the device failure state
	 * @param stateVal - Device state 
	 */
	private void deviceAgentStateFailure(int stateVal)
	{
		LOG.enter("deviceAgentStateFailure",new Object[]{Integer.toString(stateVal)});
		
		if (stateVal == DEVICE_AGENT_STATE_FAILURE)
		{	
			abortProcess(-262170);
		}
		else if (stateVal == DEVICE_AGENT_STATE_BUILDCOMPLETE)
		{														
			abortProcess (-262178);
		}
		else if (stateVal == DEVICE_AGENT_STATE_TRANSFERING)
		{														
			abortProcess (-262172);
		}
		LOG.exit("deviceAgentStateFailure");
	}
	

	 /**
	  * Checks whether the device agent is idle.
	  * @return Whether the device agent is idle
	  */
	public boolean isAgentStateIdle()
	{	
		LOG.enter("isAgentStateIdle");
		
		boolean equalState = false;
		m_bSetIdleState = false;
		
		if ( m_errorLogProcessStatus )
		{		
			// Progress moves in fixed steps on a scale of 0 to 2500. Each device step adds its own
			// share, so changing any one step size changes how full the bar looks at completion.
			updateProgress((m_progress+=100), "Checking if device is ready...");
			equalState = isAgentStateEqualsTo(IDLE, true); 
		}
		
		LOG.exit("isAgentStateIdle", Boolean.toString(equalState));
		
		return equalState;
		
	}
	
	
	/**
	 * Starts processing the Status Report: initializes the screen, creates the progress bar
	 * and disables the action components.
	 * @return always true
	 */
	public boolean startProcessStatus()
	{
		LOG.enter("startProcessStatus");

		m_window.unlockWindow();
		
		initialize();
		
		// Create top level progress bar
		m_statusReportProgressMonitor = new ProgressMonitor(this, "Report Processing Status", "", 0, 2500);
        m_statusReportProgressMonitor.setMillisToDecideToPopup(0);
        m_statusReportProgressMonitor.setMillisToPopup(0);
        m_statusReportProgressMonitor.setNote("Getting Report Information from device..");
        m_progress = 5;        
        m_statusReportProgressMonitor.setProgress(m_progress); 

		// Disable all action Components. 
		disableActionComponents();

		LOG.exit("startProcessStatus", Boolean.toString(true));
		// Set errorLogProcessStatus to true.		
		m_errorLogProcessStatus = true;

		return true;
	}
	
	
	/**
	 * This method will build arguments for requesting idle status before proceeding with any device operations
	 * @return The Object array loaded with the idle command arguments
	 */
	public Object[] getIdleCmdArguments()
	{
		LOG.enter("getIdleCmdArguments");
		
		Object[] args = {"." + m_downLoadFileIndex[getScreenSelectedErrorLog()],
						  String.valueOf(DEVICE_ERRORLOG_IDLE_CMD)					
						};
				
		LOG.exit("getIdleCmdArguments", args);
		return args;
	}
	
	
	/**
	 * Callback for the idle command result
	 * @param error - Error if any returned from device.
	 */
	public void idleCmdUpdate(int error)
	{
		LOG.enter("idleCmdUpdate",new Object[]{Integer.toString(error)});
		
		if (error != 0)
		{
			abortProcess(-262175);
		}       
		//Otherwise do nothing and isAgentStateEqualsTo will check if agent state is idle
	
		LOG.exit("idleCmdUpdate");
	}
	
	
	/**
	 * Update screen with the supported File Transfer Types for the device
	 * @param error - Error if any returned from device.
	 * @param idxList - Protocol Transfer Index Values
	 * @param protocolList - Protocol values
	 * @param directionList - Direction values 
	 */
	public void updateScreenDeviceXferTypeTable(int error, Integer[] idxList, Integer[] protocolList, Integer[] directionList)
	{
		LOG.enter("updateScreenDeviceXferTypeTable",new Object[]{Integer.toString(error), idxList, protocolList, directionList});

		m_protocolSupported = false;

		// W1. EVALUATE SUCCESSFUL READ OF SERVER DATA
		if (error == 0)
        {
    	    // W2.0 EVALUATE VALIDITY OF VALUES FROM SERVER RESPONSE
			try 
			{
				// protocolList, directionList and idxList are read in parallel. directionList and
				// idxList must be at least as long as protocolList, otherwise the catch below
				// reports a table error. The first FTP or SFTP entry with pull direction wins.
				for (int idx=0; idx < protocolList.length; idx++)
				{
					// AND if the device supports FTP/SFTP - PULL operation, then Port/protocol is ready to be
					// used to transfer files
					if (    ( protocolList[idx].intValue() == FTP_TRANSFER_PROTOCOL || protocolList[idx].intValue() == SFTP_TRANSFER_PROTOCOL )
						 && directionList[idx].intValue() == PULL_PROTOCOL_DIRECTION     )
					{
						// W2.1 store TRANSFER PROTOCOL INDEX reported by device
	                    m_protocolXferIndex = idxList[idx].intValue();
	                    
						m_protocolSupported = true;
						// W2.2 break loop and set flag to indicate that a useable FTP/SFTP PULL protocol
						// has been identified
						break;
					}
				}
				
				/* W3. EVALUATE VALUE OF FLAG which indicates if the device supports FTP/SFTP - PULL operation 
				   IF the device supports FTP/SFTP - PULL operation, then Port/protocol is ready to be used to transfer
				   files 
	            */
			    
				m_errorLogProcessStatus = m_protocolSupported;
				if (!m_protocolSupported)
				{
					LOG.error("updateScreenDeviceXferTypeTable - Device does not support FTP/SFTP and Pull protocol");
					abortProcess(-262168);
				}
			}
			catch (Exception e)
			{
				LOG.error("updateScreenDeviceXferTypeTable - Encountered " + e.toString()
						+ " when trying to process the Log File Transfer Type Table");
				m_errorLogProcessStatus = false;
				m_protocolSupported = false;
				abortProcess(-262167);
			}
        }
        else
        {
            LOG.error("updateScreenDeviceXferTypeTable - Received error code " + error
            		+ " while trying to get the Log File Transfer Type Table information");
            m_errorLogProcessStatus = false;
       		abortProcess(error);
        }

		// If the device does not support the transfer of the status report in the correct protocol,
		// then it means it cannot be transfered so disabled all the screen components.		
       	if (!m_protocolSupported)
       	{
       		disableEntireScreen();
       	}
		
       	LOG.exit("updateScreenDeviceXferTypeTable");
	}
	
	
	/**
	 * return if device supports the FTP/SFTP - PULL protocol/direction for retrieving the log files
	 * @return the boolean value requested. 
	 */
	public boolean isDeviceFtpPullProtocolSupported()
	{
		LOG.enter("isDeviceFtpPullProtocolSupported");
		
		// This only advances the progress bar. The flag it returns was set earlier by
		// updateScreenDeviceXferTypeTable.
		updateProgress(m_progress+=100);		
		
		LOG.exit("isDeviceFtpPullProtocolSupported", Boolean.toString(m_protocolSupported));
		return m_protocolSupported;
	}


	/**
	 *  Update screen with the device supported Error logs
	 * @param errorCode - Error if any returned  from device.
	 * @param downLoadIndexList - List of file index values the errorlog build and download commands will use
	 * @param fileNameList - list of file names
	 * @param parseTypeList - list of parse types
	 * @param fileTypeValueList - list of file type values
	 * @param compressionList - list of compressions
	 * @param protocolXferIndexList - list of protocol transfer index in infoAnswerTable
	 * @param foundProtocolType - report type names shown in the report type combo box
	 * @param recordLength - Size of the error log record
	 */
	public void updateDeviceSupportedErrorLogs(int errorCode, Integer[] downLoadIndexList, String[] fileNameList, Integer[] parseTypeList, Integer[] fileTypeValueList, 
		Integer[] compressionList, Integer[] protocolXferIndexList, String[] foundProtocolType, Integer recordLength)
	{
		LOG.enter("updateDeviceSupportedErrorLogs",new Object[]{Integer.toString(errorCode), downLoadIndexList, fileNameList, parseTypeList, fileTypeValueList, compressionList, protocolXferIndexList, foundProtocolType, recordLength});
		
		if (errorCode == 0)
        {
    		// W1.1 get number of leading rows sharing the same protocol transfer index
			int numberOfErrorLogs = 1; // one row always defined
			for (int idx=1; idx < protocolXferIndexList.length; idx++)
			{				
				if (protocolXferIndexList[idx].equals(protocolXferIndexList[idx-1]))
				{
					numberOfErrorLogs++;
				}
				else
				{
					break;
				}
			}        	

			// W1.2 create server data array of size indicated
	        m_fileName 			   	= new String[numberOfErrorLogs];  // file name
	        m_fileParseType 		= new Integer[numberOfErrorLogs]; // parse type
	        m_fileCompression 	    = new Integer[numberOfErrorLogs]; // compression
	        m_fileProtocolXferIndex	= new Integer[numberOfErrorLogs]; // protocol xfer index
	        m_downLoadFileIndex		= new Integer[numberOfErrorLogs]; // DLDFILE index

	        // W1.3 copy requested information from server response to local arrays
        	System.arraycopy(fileNameList			, 0, m_fileName					, 0, numberOfErrorLogs);
        	System.arraycopy(parseTypeList			, 0, m_fileParseType			, 0, numberOfErrorLogs);
        	System.arraycopy(compressionList		, 0, m_fileCompression			, 0, numberOfErrorLogs);
        	System.arraycopy(protocolXferIndexList	, 0, m_fileProtocolXferIndex 	, 0, numberOfErrorLogs);
        	System.arraycopy(downLoadIndexList		, 0, m_downLoadFileIndex 		, 0, numberOfErrorLogs);
        	
			/* W1.4 Validate requirements:
			   - device supports FTP/SFTP protocol for FTP file transmission of External Error log
			 */
        	int  selectedLog = -1;

        	try
        	{
				for (int i=0; i < m_fileParseType.length; i++)
				{					
					// W1.4.1 for External Error Logs
					if ( m_fileParseType[i].intValue() == EXTERNAL )
				    {
						// W1.4.1a Does the device support FTP/SFTP - PULL operation with Port/protocol ready to be
						// used to transfer files
						if ( m_fileProtocolXferIndex[i].intValue() == m_protocolXferIndex )
						{
							selectedLog = i;
							m_currSelectedLog = selectedLog;
							break;
						}
					}
				}

				// populate report type combobox
				for (int i=0; i < numberOfErrorLogs; i++)
				{					
					m_typeOfStatusReportCbBox.addItem(foundProtocolType[i]);
				}
				
				if( selectedLog == -1)
				{
				    // W1.4.2 Exit Error. 
					LOG.error("updateDeviceSupportedErrorLogs - Unable to find an External log type with supported protocol");
					abortProcess(-262168);
					disableReportTable();
				    
					// No external log with the supported transfer index: select the first entry
					m_currSelectedLog = 0;
					m_typeOfStatusReportCbBox.setSelectedIndex(0);					
				}
				else 
				{
					m_typeOfStatusReportCbBox.setSelectedIndex(selectedLog);					
					m_tableTitleLbl.setText(TABLE_TITLE);
				}
				
				// The listener is added only after the initial selection, so populating the list
				// does not trigger a reload.
				m_typeOfStatusReportCbBox.addActionListener(m_reportTypeHandlerAction);			
        	} 
        	catch (Exception e)
        	{
        			LOG.error("updateDeviceSupportedErrorLogs - exception", e);
        			abortProcess(-262167);
        	}     	
        }
        else
        {
        	LOG.error("updateDeviceSupportedErrorLogs - Get Log File Download Table return error " + errorCode);
        	abortProcess(errorCode);
        }
		
        updateProgress(m_progress += 100); 
        
        LOG.exit("updateDeviceSupportedErrorLogs");
	}
	
	/**
	 * This method will build arguments for issuing device build cmd
	 * @return The Object array loaded with build command arguments
	 */

	public Object[] getBuildCmdArguments()
	{
		LOG.enter("getBuildCmdArguments");
		
		updateProgress(m_progress += 100, "Building report. Please wait..");
			
		Object[] args = {"." + m_downLoadFileIndex[getScreenSelectedErrorLog()],
						 String.valueOf(DEVICE_ERRORLOG_BUILD_CMD)					
						};
		
		LOG.exit("getBuildCmdArguments", args);
		return args;
	}
	
	/**
	 * A callback function for build command result
	 * Update the progress monitor with the build status
	 * @param error - SendServer command result
	 */
	public void buildCmdUpdate(int error)
	{
		LOG.enter("buildCmdUpdate",new Object[]{Integer.toString(error)});
		// A successful build marks the process as build-started. After that, a cancel or abort
		// while polling notifies the GUI listener.
		if (error == 0)
		{	
			m_bSetIdleState = true;
			updateProgress(m_progress += 100);
		}
		else
		{	
			LOG.error("buildCmdUpdate - Send build command returned error " + error); 
			abortProcess(error);
		}
		
		LOG.exit("buildCmdUpdate");
	}


	/**
	 * This method will build arguments for issuing device transfer cmd 
	 * @return The Object array loaded with transfer command arguments
	 */
	public Object[] getTransferCmdArguments()
	{
		LOG.enter("getTransferCmdArguments");
		
		updateProgress(m_progress += 100, "Initialize file transfer. Please Wait..");
			
		Object[] args = {"." + m_downLoadFileIndex[getScreenSelectedErrorLog()],
						 String.valueOf(DEVICE_ERRORLOG_TRANSFER_CMD)								   
						};
		
		LOG.exit("getTransferCmdArguments", args);
		return args;
	}


	/**
	 * Callback function for transfer command result
	 * Update the progress monitor with transfering log status
	 * @param error - SendServer command result
	 */
	public void transferCmdUpdate(int error )
	{	
		LOG.enter("transferCmdUpdate",new Object[]{Integer.toString(error)});
		
		if (error == 0)
		{
			updateProgress(m_progress += 200);
		}
		else
		{	
			LOG.error("transferCmdUpdate - Send transfer command returned error " + error); 	
			// The GUI listener is also notified after a failed transfer, which re-enables the
			// action components.
			abortProcess(error);
			m_genericListener.notifyGuiListener();
		}
		
		LOG.exit("transferCmdUpdate");
	}

	/**
	 * Test if device agent is in a Build Complete state	
	 *  
	 * @return boolean - if device agent is in Build Complete 
	 */
	public boolean isAgentStateBuildComplete()
	{	
		LOG.enter("isAgentStateBuildComplete");
		
		boolean checkState = false;
		updateProgress(m_progress += 100);
		checkState = isAgentStateEqualsTo(BUILDCOMPLETE, true);	// built files from device are waiting to be transferred
		if(checkState)
		{
			updateProgress(m_progress += 100, "Build process completed...");
		}
		
		LOG.exit("isAgentStateBuildComplete",Boolean.toString(checkState));
		
		return checkState; 
		
	}

	
	/**
	 * Processes a transfer error according to the state of the protocol listener.
	 * @param error - SendServer command result
	 */
	private void processError(int error)
	{	
		LOG.enter("processError",new Object[]{Integer.toString(error)});
		
		int resultError = 0;
		ProtocolListener oProtocolListener = ConnectionService.getProtocolListener();
		if (oProtocolListener != null)
		{   
			if (oProtocolListener.isCancelButtonPressed() != null)
			{
				// Cancel, missing FTP credentials and other failures are handled separately. Only
				// the last case is shown as a download failure. The cancel status is reset to null
				// afterwards, so the next transfer starts from a clean state.
				if ( true == oProtocolListener.isCancelButtonPressed().booleanValue() )
				{
							m_statusReportProgressMonitor.close();
							enableActionComponents();
				}
				else if (  ConnectionInfoObject.getFtpCredentials() == null )
				{
					PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "unable_to_login_to_device"); 
					m_statusReportProgressMonitor.close();
					enableActionComponents();
				}
				else
				{
					abortProcess(DTD_DOWNLOAD_FAIL);
				}
				oProtocolListener.setCancelButtonStatus(null);
			}
			else
			{
				abortProcess(DTD_DOWNLOAD_FAIL);
			}
			
		}
		else
		{ 
			LOG.error("processError - Unexpected condition protocol listener is null.");
		}
		
		//	If the row count (number of rows in the table) is zero then
		//	Disable the "clear" and "save" buttons
		if (m_voReportTable.getRowCount() == 0) 
		{
			m_clearLogBtn.setEnabled(false);
			m_saveLogBtn.setEnabled(false);
		}
		
	  
		
		LOG.exit("processError");
	}
	

	/**
	 * Test if device is  still transferring and if dtd file not downloaded, download it
	 * @return boolean - if device is still transferring
	 */
	public boolean isAgentStateTransfering()
	{	
		LOG.enter("isAgentStateTransfering");
		
		boolean checkState = false;
		if ( m_errorLogProcessStatus )
		{	
			updateProgress(m_progress += 100);
			checkState = isAgentStateEqualsTo(TRANSFERING, false);
		}
		
		if (checkState)
		{				
			// If Metadata version exists and is greater than 11
			Integer major = CSSUtilities.getComponentMajorVersion(MetadataAcquisitionService.getMetadataVersion());
			// The DTD file is downloaded only when the metadata major version is above 11. A null
			// version skips the download.
			if (null != major && major.intValue() > 11)
			{
				// Download dtd file
				try 
				{
					updateProgress((m_progress += 200),"Downloading DTD file...");
					ErrorLogUtilities.getDtdFile();
				}
				
				catch (CSSException err)	// if  dtd file is not downloaded
				{
					// A failed DTD download is reported as a failed transfer, so the caller does
					// not go on to the FTP get.
					checkState = false;				// specifying transmission did not complete
					processError(DTD_DOWNLOAD_FAIL);   // display a dtd download failed error on UI and reset controls
					m_genericListener.notifyGuiListener();
					LOG.error("isAgentStateTransfering - CSS is unable to download the DTD file from the device.");
					
					
				}
			}
			
		}
		
		LOG.exit("isAgentStateTransfering", Boolean.toString(checkState));
		
		return checkState;
		
	}


	/**
	 * Retrieve the local destination path and the device file name of the selected log
	 * @return Object[] - local file path and device file name
	 */
	public Object[] getDeviceFilePath()
	{
		LOG.enter("getDeviceFilePath");
		
		// Get the selected log index
		int selectedLog = getScreenSelectedErrorLog();
		
		updateProgress(m_progress += 700,"Transferring report...");
	    	
	  	Object[] objArgs = new Object[2];
		
	  	objArgs[1] = m_fileName[selectedLog];	    	
	  	// External logs go to the temp file that is parsed into the table. Other log types go
	  	// straight to the file the user picked in isFileNameSelected.
	  	if(isReportTypeExternal())
	  		objArgs[0] = LOCAL_ERRORLOG_FILE;
	  	else
		    objArgs[0] = m_userLogFileName;
		
		LOG.exit("getDeviceFilePath", objArgs);
		return objArgs;
		
	}

	/**
	 * FTP file transfer completed - check the information from response and display proper screen text
	 * @param result - Transfer result information
	 */
	public void ftpGetErrorLogUpdate(int result )	{
		LOG.enter("ftpGetErrorLogUpdate",new Object[]{Integer.toString(result)});
		
		int status = 0;
		if (result == 0)
		{		
			// The progress is set without updating m_progress, so the bar jumps forward but the
			// stored total does not grow.
			updateProgress((m_progress + 600), "Transfer complete...");

			if(isReportTypeExternal())
			{
				status = populateErrorLogTable(LOCAL_ERRORLOG_FILE);	// Creates and populate Error Log table
					if( status != 0)
					{	
						// A result of -100 means some entries could not be translated. The table
						// is parsed once more, and then it is reported as success with a warning,
						// whatever that second parse returns.
						if( status == -100 )  // -100 = partially translated
						{
							populateErrorLogTable(LOCAL_ERRORLOG_FILE);	// Creates and populate Error Log table
							status = 0;
							errorPopup.display("Some entries not translated. Update DTD file.");
						} 
						else
						{
							abortProcess(-262174);
							m_tableTitleLbl.setText(TABLE_TITLE);
						}
					}
					else
					{
						m_tableTitleLbl.setText(TABLE_TITLE);
					}
			}

			// Set progress to complete
			updateProgress((m_progress + 2000));
		
			// Enable all action components. 
			enableActionComponents();
		}
		else
		{	
			LOG.error("ftpGetErrorLogUpdate - FTP Get command returned error " + result );
			processError(result);
			m_genericListener.notifyGuiListener();
		}	
		
		LOG.exit("ftpGetErrorLogUpdate");
	}
	
	
	/**
	 * Pop up the question if the user confirms to permanently delete this log file from the device
	 * @return boolean True if the user accept to clear the log false otherwise.
	 */
	public boolean confirmClearLogs()
	{		
		LOG.enter("confirmClearLogs");
		
	    ConfirmationPopup popUp = new ConfirmationPopup();
	    popUp.display("Do You Really Wish To Clear This Log From The Device?");
	    boolean bStatus = popUp.getStatus();
		
		LOG.exit("confirmClearLogs", Boolean.toString(bStatus));
		return 	bStatus;	
	}
	
	
	/**
	 * Clears the current progress bar and set up a new one
	 */
	void resetProgressBar()
	{
		LOG.enter("resetProgressBar");
		
		// Create top-level progress bar
		m_statusReportProgressMonitor = new ProgressMonitor(this, "Report Processing Status", "", 0, 2500);
        m_statusReportProgressMonitor.setMillisToDecideToPopup(30);
        m_statusReportProgressMonitor.setMillisToPopup(0);
        m_statusReportProgressMonitor.setNote("Getting Report Information from device..");
        m_progress = 20;        
        updateProgress(m_progress);
		
		// Set errorLogProcessStatus to true.		
		m_errorLogProcessStatus = true;
		
		// Disable all action Components. 
		disableActionComponents();
		
		LOG.exit("resetProgressBar");
	}
	
	
	/**
	 * This method will build arguments for the selected device log
     * and reset the progress bar
	 * @return the Object array loaded with the selected device log parameters
	 */
	public Object[] startLogProcess()
	{
		LOG.enter("startLogProcess");
		
		// Put together the server cmd parameters
		Object[] args = {"." + m_downLoadFileIndex[getScreenSelectedErrorLog()],									   
				     	  null	
						};
		resetProgressBar();
		
		LOG.exit("startLogProcess", args);
		return args;		
	}

	/**
	 * This method will build arguments for the selected device log. No progress bar is set up
	 * @return the Object array loaded with the selected device log parameters
	 */
	public Object[] startLogProcessNoProgressBar()
	{
		LOG.enter("startLogProcessNoProgressBar");
		
		// Put together the server cmd parameters
		Object[] args = {"." + m_downLoadFileIndex[getScreenSelectedErrorLog()],									   
				     	  null	
						};
		
		LOG.exit("startLogProcessNoProgressBar", args);
		return args;		
	}
	
	/**
	 * This method will build arguments for clearing device error log cmd
	 * @return the Object array loaded with device required parameters to clear the device log
	 */
	public Object[] getClearLogCmdArguments()
	{
		LOG.enter("getClearLogCmdArguments");
		
		Object args[] = {"." + m_downLoadFileIndex[getScreenSelectedErrorLog()],  
		                 String.valueOf(DEVICE_ERRORLOG_CLEAR_CMD) 
						};
		updateProgress(m_progress += 300, "Clearing report from device..");		
		
		LOG.exit("getClearLogCmdArguments", args);
		return args;
	}


	/**
	 * Send clear log file command callback function
	 * @param iResult - Clear operation result information
	 */
	public void clearCommandUpdate(int iResult)
	{
		LOG.enter("clearCommandUpdate",new Object[]{Integer.toString(iResult)});
		
		if (iResult == 0)
		{    	
			updateProgress(m_progress += 500);
		}
		else
		{	
			LOG.error("clearCommandUpdate - Send clear command returned error " + iResult); 
			abortProcess(iResult);
		}
		LOG.exit("clearCommandUpdate");
	}

    
	/**
	 * Function to wait until CSS Server state is checked
	 * @return boolean - if device has been cleared 
	 */
	public boolean isAgentStateCleared()
	{	
		LOG.enter("isAgentStateCleared");
		
		boolean checkState = false;
		if ( m_errorLogProcessStatus )
		{	
			updateProgress((m_progress += 300), "Clearing Log ...");	// display update message next to progress bar
			// The table is cleared only once the device reports the log cleared.
			checkState = isAgentStateEqualsTo(CLEARED, false);	// Wait for device to be finished clearing device errorlog
			//	clear the Status Report table
			updateProgress((m_progress += 800), "Clearing Log ..." );
			
			if (checkState)
				clearTable();
		}
		enableActionComponents();
		
		LOG.exit("isAgentStateCleared", Boolean.toString(checkState));
		return checkState;
	} 
		

    /**
     * callback function for IDLE_STATE on log clearing
     * @param error - Non-zero error code returned from device 
     */
	public void clearLogIdleCmdUpdate(int error)
	{	
		LOG.enter("clearLogIdleCmdUpdate",new Object[]{Integer.toString(error)});
		
		if (error == 0)
		{    	
	     	updateProgress(m_progress += 2000);
		}
		else
		{
			abortProcess(error);
		}
		
		LOG.exit("clearLogIdleCmdUpdate");
	}

	 
	/**
	 * Abort the current process if the agent is busy building, clearing or transferring.
	 * @param result - result information
	 * @param agentInfo - Agent Current State
	 */
	public void startProcessUpdate(int result, Integer agentInfo)
	{	
		LOG.enter("startProcessUpdate",new Object[]{Integer.toString(result), agentInfo});
		
		if (result == 0)
		{						
			// agentInfo is unboxed here, so it must not be null when result is 0.
			if ( agentInfo == DEVICE_AGENT_STATE_BUILDING || agentInfo == DEVICE_AGENT_STATE_CLEARING || agentInfo == DEVICE_AGENT_STATE_TRANSFERING )
			{
				abortProcess(-262173);
			}
	    }
		else
		{
			abortProcess(result);
		}
		
		LOG.exit("startProcessUpdate");
	}

  
	/**
	 * Validate that a file name has been selected
	 * @return boolean True if the file name is valid
	 */
	public boolean isFileNameSelected()
	{
		LOG.enter("isFileNameSelected");
		
        JFileChooser fc = new JFileChooser (PathConstants.CSS_LOGS_CHAIN.toString());
        int returnVal = fc.showSaveDialog(m_window);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {     
        	m_userLogFileName = fc.getSelectedFile().getPath();  
        	// An invalid file returns false early. m_userLogFileName still holds the rejected path
        	// in that case.
        	if(!CSSUtilities.isValidLogFile(new File(m_userLogFileName), errorPopup))
        	{
        		return false;
        	}
        }
        
		LOG.exit("isFileNameSelected", Integer.toString(returnVal));
        return (returnVal == JFileChooser.APPROVE_OPTION);
	}
		
	/**
	 * Write the error log table to a disk file
	 * @return boolean Always false.
	 */
	public boolean writeLogToFile() 
	{
		LOG.enter("writeLogToFile");
		
		boolean bDisableListener = false;
		
        JFileChooser fc = new JFileChooser(PathConstants.CSS_LOGS_CHAIN.toString());
        
        int returnVal = fc.showSaveDialog(m_window);
        if ((returnVal == JFileChooser.APPROVE_OPTION) && CSSUtilities.isValidLogFile(new File(fc.getSelectedFile().getPath()), errorPopup))
        {         
            try (FileWriter oReportWriter = new FileWriter (fc.getSelectedFile()))
        	{
               oReportWriter.write("Report Date/Time: " + m_dateTimeLblValue.getText() + "\n");
               // This writes the filtered model, so only the rows shown under the current filter
               // are saved. The writer is closed whether or not writing throws.
               m_statusReportTblMdl.writeTableTofile(oReportWriter);
            }
            catch (Exception e)
            {
               LOG.error("writeLogToFile - Exception", e);
               abortProcess (-262180);
            }
        }

        LOG.exit("writeLogToFile", Boolean.toString(bDisableListener));
        return bDisableListener;
	}

	
	 /**
	  * Trigger the save button matching the selected log type
	  * @return boolean Always true
	  */
	public boolean setSaveBtnType() 
	{	
		LOG.enter("setSaveBtnType");
		if(isReportTypeExternal())
			m_saveExtLogBtn.doClick();
		else
			m_saveIntLogBtn.doClick();
			
		LOG.exit("setSaveBtnType", Boolean.toString(true));
		return true;
	}
	

	/**
	 * Check whether the selected report type is Internal
	 * @return true if the selected report type is Internal
	 */
	public boolean isReportTypeInternal()
	{
		LOG.enter("isReportTypeInternal");
		
		boolean result = false;
		int selectedLog = getScreenSelectedErrorLog();
		
		try 
		{
           // These are Integer objects compared with an int, so they are unboxed. A null entry
           // would throw a NullPointerException, which is not caught here.
           if (m_fileParseType[selectedLog] == INTERNAL)
           {
           	result = true;
           }
        }
        catch (NumberFormatException e)
        {
           LOG.error("isReportTypeInternal - NumberFormatException", e);
        }
		
		LOG.exit("isReportTypeInternal", Boolean.toString(result));
		return result;
	}

	
	/**
	 * Check whether the selected report type is External
	 * @return true if the selected report type is External
	 */
	public boolean isReportTypeExternal()
	{
		LOG.enter("isReportTypeExternal");
		
		boolean result = false;
		int selectedLog = getScreenSelectedErrorLog();
		
		try 
		{
           if (m_fileParseType[selectedLog] == EXTERNAL)
           {
           	result = true;
           }
		}
		catch (NumberFormatException e)
		{
           LOG.error("isReportTypeExternal - NumberFormatException", e);
		}
          
		LOG.exit("isReportTypeExternal",Boolean.toString(result));
		
		return result;
	}
		
	  
	/**
	 * Populate select log into the errorLogTable that user wanted to view
	 * @param filePath The error log file name
	 * @return Zero if success non zero otherwise
	 */
	public int populateErrorLogTable(String filePath)
	{
		LOG.enter("populateErrorLogTable",new Object[]{filePath});
		
		int returnStatus = 0;
		 
		ErrorLogsDataHandler statusReportTableHandler = new ErrorLogsDataHandler();
		String origDtdFilerName = ErrorLogUtilities.getDtdFileName(); // absolute path of the dtd file
		String dtdName = statusReportTableHandler.getDtdFileNameFromErrorLog(filePath);
	
		//	Rename the current dtd file
		StatusReportTableModel statusReportTblMdl;
		File tmpDtdFile = new File(origDtdFilerName);
		// The parser looks for the DTD by the name given in the log. When that name differs, the
		// current DTD is renamed into the log's folder under that name before parsing.
		if( !dtdName.equalsIgnoreCase(tmpDtdFile.getName()) )
		{
			if(null != filePath)		// If filepath is not null 
			{
				// Get the parent of filepath
				File logFile = new File(filePath);		// Invokes the constructor to create an abstract path name from the filePath					
				String parent = logFile.getParent();	// Returns parent in string
				// create a new destination and rename the current dtd file with it
				String newDestination;							// Default as 'dtdName'
				if(null != parent)
					newDestination = parent + File.separator + dtdName;
				else 
					newDestination = dtdName;
				if( (ValidatePath.isValid(origDtdFilerName)) && (ValidatePath.isValid(newDestination)) )
				{
					ErrorLogUtilities.renameDtdFile(origDtdFilerName, newDestination);
				}
				else
				{
					LOG.error("populateErrorLogTable - file path is not validated.");
				}
			}
			else
			{
				LOG.error("populateErrorLogTable - Null pointer: g_filename");			
			}
		}
						 
		// Parse downloaded error log file
		try {
			int parseStatus = -1;
			// returns the error number all parameter list empty if any error
			parseStatus = statusReportTableHandler.parseErrorLogFile(filePath);	
			if( parseStatus == 0 )
			{
				// Populate the details tab if the parsing is successful
				statusReportTblMdl = StatusReportTableModel.setTableNewValues(statusReportTableHandler.getParsedTableData());
				m_statusReportTblMdl  = new FilterableTableModel(statusReportTblMdl);
				m_voReportTableComponent.setModel(m_statusReportTblMdl);
				m_voReportTableComponent.addEnableFilteringItemListener(m_oFilteringStateChangeHandler);
				m_voReportTableComponent.addFocusListener(m_oStatusBarListener, FILTER_TEXT_STATUSMSG);
				statusReportTblMdl.setHeaderInfo(statusReportTableHandler.getHeaderInfo());
				setupTableComponent(statusReportTblMdl);	// Setup the details table
			}
			else
			{
				LOG.error("populateErrorLogTable - Parse error log file return error = " + parseStatus);
				// On a parse failure try to recover the dtd file
				if( parseStatus == -1 )
				{	   
					parseStatus = statusReportTableHandler.recoverDtdFile();
				}
				returnStatus = parseStatus;
				enableActionComponents();
			}
		} 
		catch (Exception e) 
		{
			LOG.error("populateErrorLogTable - Exception", e);
			enableActionComponents();
			returnStatus = -1;
		}
		LOG.exit("populateErrorLogTable", Integer.toString(returnStatus));
		return returnStatus;		
	}
			
	
	/**
	 * Notify the GUI Listener with Action Events
	 */

	public void notifyGuiListener()
	{
		LOG.enter("notifyGuiListener");
		
		// The event source is this panel. m_actionListener is never assigned here, so only the
		// enable step runs unless it is set elsewhere.
		ActionEvent event = new ActionEvent(this, 0, "");
       
		if( m_actionListener != null)
		{
			((ActionListener)m_actionListener).actionPerformed(event);
		}
		enableActionComponents();
		
		LOG.exit("notifyGuiListener");
	 	
	}
	
	
	protected void setSaveButtonProperties(boolean isFiltered)
	{
		LOG.enter("setSaveButtonProperties");

		if ( true == isFiltered )
		{
			m_saveLogBtn.setText(SAVE_FILTERED_BUTTON_NAME);
			m_saveLogBtn.setToolTipText(SAVE_FILTERED_BUTTON_TOOLTIP);   
		}
		else
		{
			m_saveLogBtn.setText(SAVE_BUTTON_NAME);
			m_saveLogBtn.setToolTipText(SAVE_BUTTON_TOOLTIP);   
		}
		
		LOG.exit("setSaveButtonProperties");
	
	}

	
	/**
	*	Updates the save button when filtering is switched on or off
	*/
	protected class FilteringChangedHandler implements ItemListener
	{
		private final CssLogger LOG = CssLogger.getCssLogger(FilteringChangedHandler.class);

		protected void applyFilteringEnabled()
		{
			LOG.enter("applyFilteringEnabled");

			LOG.exit("applyFilteringEnabled");
		}
				
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			LOG.enter("itemStateChanged",new Object[]{e});
			setSaveButtonProperties( (ItemEvent.SELECTED == e.getStateChange()) );
			LOG.exit("itemStateChanged");
		}

	}
	
	class ReportTypeHandler implements ActionListener 
	{
	      @Override
	      public void actionPerformed(ActionEvent event)
	      {
	    	  LOG.enter("actionPerformed");
	         if (event.getSource() == m_typeOfStatusReportCbBox)
	         {
	        	 int screenSelectedErrorLog = getScreenSelectedErrorLog();
	        	 // Choosing the same index again does nothing, so the report is not fetched a
	        	 // second time.
	        	 if (screenSelectedErrorLog != m_currSelectedLog)
	        	 {
	        		 m_currSelectedLog = screenSelectedErrorLog;
	        		 if (false == isReportTypeExternal())
	        		 {
	        			 // Internal reports are not viewable
	        			 clearTable();
	        			 disableReportTable();
	        			 m_tableTitleLbl.setText(INT_REPORT_MSG); 
	        		 }
	        		 else
	        		 {
	        			 // The Integer is compared with int values, so it is unboxed. A log can be
	        			 // viewed only when it uses the found transfer index and no compression.
	        			 if (m_fileProtocolXferIndex[screenSelectedErrorLog] == m_protocolXferIndex
	        				 && m_fileCompression[screenSelectedErrorLog] == COMPRESSION_TYPE_NONE)
	        			 {
		        			 enableReportTable();
		        			 // to reload the records
		        			 m_refreshBtn.doClick();
	        			 }
	        			 else
	        			 {
	        				 if (m_voReportTableComponent.isEnabled())
	        					 clearTable();
	        				 disableReportTable();	        				 	        				 
	        				 abortProcess(-262168);
	        			 }
	        		 }
	        	 }
	         }
	         LOG.exit("actionPerformed");
	      }
	}
}
