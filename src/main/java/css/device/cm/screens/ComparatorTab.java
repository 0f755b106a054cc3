package css.device.cm.screens;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.GridBagAdder;
import css.core.util.component.CssJTable;
import css.core.util.component.GenericListener;
import css.core.util.component.SafeComboBox;
import css.core.util.component.SafeComboBoxTrigger;
import css.core.util.popup.ErrorPopup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import pnm.ui.UIInternalFrame;

public class ComparatorTab extends JPanel implements CssConstants {

  private static final long serialVersionUID   = 1L;
  /**
   * Logger shared by all instances of the tab.
   */
  private static final CssLogger LOG                                         = CssLogger
                                                                                   .getCssLogger(ComparatorTab.class);
  private final String      USER_REQ_CM_STATE_LABEL                   = "User Requested Comparator State";
  private final String      USER_REQ_CM_STATE_TOOLTIP                 = "Set the state of Comparator as per Users Request.";
  private final String      USER_REQ_CM_STATE_STATUS_BAR_MSG          = "Select State of Comparator from the Drop down Combo Box";
  private final String      CM_NAME_LABEL                             = "Comparator Name";
  private final String      CM_NAME_TOOLTIP                           = "Name assigned to the Comparator.";
  private final String      N_A                                       = "N/A";

  private JLabel            m_labCmName;
  private Integer           m_nCmInstanceID;
  private JLabel            m_labRedAgent;

  private String[]          TABLE_ROWS;
  private final String[]    TABLE_COLUMN_NAMES                        = {"Object Name", "State", "Cause"};
  private final int[]       TABLE_COLUMN_WIDTHS                       = {120, 130, 145};
  private final boolean[]   TABLE_COLUMN_STATES                       = {false, false, false};
  private final int         COMPARATOR_INDEX                          = 0;
  private final int         POWER_SUPPLY_INDEX                        = 1;
  private final int         FAN_INDEX                                 = 2;
  private final int         INFRA_LINK_INDEX                          = 3;
  private final int         SCB_INDEX                                 = 2;
  private final int         MAIN_ALT_INDEX                            = 4;
  private final int         STATE_INDEX                               = 1;
  private final int         CAUSE_INDEX                               = 2;

  private final int         USER_REQ_ENABLED_COMBO_INDEX              = 0;
  private final int         USER_REQ_ENABLED_INT                      = 2;
  private final int         USER_REQ_CONFIGURATION_INT                = 4;
  private final String      USER_REQ_ENABLED                          = "Enabled";
  private final int         USER_REQ_DISABLED_COMBO_INDEX             = 1;
  private final int         USER_REQ_DISABLED_INT                     = 3;
  private final String      USER_REQ_DISABLED                         = "User Disabled";
  private final int         USER_REQ_RESTART_COMBO_INDEX              = 2;
  private final int         USER_REQ_RESTART_INT                      = 7;
  private final String      USER_REQ_RESTART                          = "Restart";
  private final int         GRV_USER_REQ_RESTART_COMBO_INDEX          = 2;
  private final int         GRV_USER_REQ_RESTART_INT                  = 6;
  private final String      GRV_USER_REQ_RESTART                      = "Restart";

  private final int         USER_REQ_SERVICE_COMBO_INDEX              = 1;
  private final int         USER_REQ_SERVICE_INT                      = 5;
  private final String      USER_REQ_SERVICE                          = "Service";

  private static final String REDAGENT_ACTIVE                         = "Active";
  private static final String REDAGENT_INACTIVE                       = "Standby";

  private volatile boolean  m_bUserInitiated                          = true;
  private int               m_nOriginalIndex                          = -1;

  public GenericListener    m_genericListener;
  private CssJTable           m_table;
  public JComboBox          m_voCmReqStateComboBox;

  private UIInternalFrame   m_window;
  private ErrorPopup        m_dlgErrorPopup                           = new ErrorPopup();
  private HistoryTab        m_history;
  // Maps to store State and Cause codes to their respective Strings
  private static HashMap<String, String> c_mapCMState                 = new HashMap<String, String>();
  private static HashMap<String, String> grv_mapCMState               = new HashMap<String, String>();
  private static HashMap<String, String> c_mapPSState                 = new HashMap<String, String>();
  private static HashMap<String, String> c_mapFanState                = new HashMap<String, String>();
  private static HashMap<String, String> c_mapCMCause                 = new HashMap<String, String>();
  private static HashMap<String, String> c_mapPSCause                 = new HashMap<String, String>();
  private static HashMap<String, String> c_mapFanCause                = new HashMap<String, String>();
  private static HashMap<String, String> c_mapInfraLinkState          = new HashMap<String, String>();
  private static HashMap<String, String> c_mapInfraLinkCause          = new HashMap<String, String>();
  private static HashMap<String, String> c_mapSCBState                = new HashMap<String, String>();
  private static HashMap<String, String> c_mapSCBCause                = new HashMap<String, String>();
  private static HashMap<String, String> c_mapMainAltState            = new HashMap<String, String>();
  private static HashMap<String, String> c_mapMainAltCause            = new HashMap<String, String>();

  static{
	  c_mapCMState.put("2",    "Restart");
	  c_mapCMState.put("3",    "Critical Malfunction");
	  c_mapCMState.put("4",    "User Disabled");
	  c_mapCMState.put("5",    "Major Malfunction");
	  c_mapCMState.put("8",    "Warning Malfunction");
	  c_mapCMState.put("9",    "Enabled");
	  c_mapCMState.put("10",   "Initialization");
	  c_mapCMState.put("11",   "Failsoft");
  }
 
  static{
	  grv_mapCMState.put("2",    "Restart");
	  grv_mapCMState.put("3",    "Critical Malfunction");
	  grv_mapCMState.put("4",    "Configuration");
	  grv_mapCMState.put("5",    "Major Malfunction");
	  grv_mapCMState.put("8",    "Warning Malfunction");
	  grv_mapCMState.put("9",    "Enabled");
	  grv_mapCMState.put("10",   "Initialization");
	  grv_mapCMState.put("11",   "Service");
  }

 /**
  * Also used by isSetRequired to detect test mode by comparing against the displayed Cause text,
  * so the map entry and the check must keep the same string.
  */
 private static final String CM_CAUSE_V52_TEST_MODE  = "Comparator In V.52 Test Mode";
  static{
	  c_mapCMCause.put("1", "No Reason");
	  c_mapCMCause.put("2", "Fatal Error");
	  c_mapCMCause.put("6", "Comparator Reset");
	  c_mapCMCause.put("8", CM_CAUSE_V52_TEST_MODE);
	  c_mapCMCause.put("12", "User Disabled");
	  c_mapCMCause.put("14", "User Requested");
	  c_mapCMCause.put("15", "Comparator In Channel Failsoft");
	  c_mapCMCause.put("18", "1PPS Failure");
	  c_mapCMCause.put("19", "Software Version Mismatch");
	  c_mapCMCause.put("20", "NVM is corrupted");
	  c_mapCMCause.put("21", "CM has enter CPU overload state");
	  c_mapCMCause.put("22", "CM is in user requested Tdma 1031 test mode");
	  c_mapCMCause.put("23", "CM channel is experiencing BR protocol version mismatch");
	  c_mapCMCause.put("24", "Incorrectly configured parameter \"Redundancy\"");
	  c_mapCMCause.put("25", "All Subsites Down");
  }

  static{
	  c_mapPSState.put("2", "Enabled");
	  c_mapPSState.put("4", "Critical Malfunction");
	  c_mapPSState.put("5", "Major Malfunction");
	  c_mapPSState.put("6", "Minor Malfunction");
	  c_mapPSState.put("7", "Warning Malfunction");
  }

  static{
	  c_mapPSCause.put("1", "No Reason");
	  c_mapPSCause.put("2", "PS Fan Failure");
	  c_mapPSCause.put("3", "Input Voltage Failure");
	  c_mapPSCause.put("4", "Excessive Battery Temperature");
	  c_mapPSCause.put("5", "Detected Battery Voltage Failure");
	  c_mapPSCause.put("6", "28 Volt Line Failure");
	  c_mapPSCause.put("7", "14 Volt Line Failure");
	  c_mapPSCause.put("8", "5 Volt Line Failure");
	  c_mapPSCause.put("9", "PS Hardware Failure");
  }

  static{
	  c_mapFanState.put("2", "Enabled");
	  c_mapFanState.put("4", "Critical Malfunction");
	  c_mapFanState.put("5", "Major Malfunction");
  }

  static{
	  c_mapFanCause.put("1", "No Reason");
	  c_mapFanCause.put("2", "Hardware Failure");
  }

  static{
	  c_mapInfraLinkState.put(new String("1"), "Unknown");
	  c_mapInfraLinkState.put(new String("2"), "Critical Malfunction");
	  c_mapInfraLinkState.put(new String("3"), "Enabled");
	  c_mapInfraLinkState.put(new String("4"), "Unconfigured");
  }

  static{
	  c_mapInfraLinkCause.put(new String("1"), "No Reason");
	  c_mapInfraLinkCause.put(new String("3"), "Infrastructure Link not Configured");
	  c_mapInfraLinkCause.put(new String("4"), "IP Infrastructure Link down");
	  c_mapInfraLinkCause.put(new String("5"), "Analog Infrastructure Link down");
	  c_mapInfraLinkCause.put(new String("6"), "IP and Analog Links down");
  }

  static{
	  c_mapSCBState.put("2", "Enabled");
	  c_mapSCBState.put("4", "Critical Failed");
	  c_mapSCBState.put("6", "Minor Failed");
  }

  static{
	  c_mapSCBCause.put("1", "No Reason");
	  c_mapSCBCause.put("2", "External Reference Failure");
	  c_mapSCBCause.put("3", "Internal Reference Failure");
	  c_mapSCBCause.put("4", "Lan Link Failure");
	  c_mapSCBCause.put("5", "Hardware Failure");
	  c_mapSCBCause.put("6", "Time Reference Failure");
	  c_mapSCBCause.put("7", "Transceiver Card Failure");
	  c_mapSCBCause.put("8", "Transceiver Option Card is Absent");
	  c_mapSCBCause.put("9", "Invalid FPGA image, requires software upgrade of the device");
	  c_mapSCBCause.put("10", "Fan Failure");
  }

  static{
	  c_mapMainAltState.put("1", "Unconfigured");
	  c_mapMainAltState.put("2", "Main Active");
	  c_mapMainAltState.put("3", "Main Inactive");
	  c_mapMainAltState.put("4", "Alt Active");
	  c_mapMainAltState.put("5", "Alt Inactive");
  }

  static{
	  c_mapMainAltCause.put("1", "No Reason");
	  c_mapMainAltCause.put("2", "Main/Alternate unconfigured, comparator is set to 'Standalone'");
	  c_mapMainAltCause.put("3", "User Requested");
  }

  protected boolean         m_bIsConv                                 = false;
  /**
   * Fixed when the tab is created, from the connected device type; a later change of device does
   * not update it.
   */
  protected boolean         m_bIsGRV                                  = Devices
                                                                              .isGRV8000Platform(ConnectionInfoObject
                                                                                      .getDeviceType());
  public boolean            m_bIsActive                               = false;

  public ComparatorTab(CmStatusPanelScreen cmStatusPanelScreen, HistoryTab historyTab){
    LOG.enter("ComparatorTab", historyTab);
    m_history = historyTab;
    setLayout(new GridBagLayout());
    TABLE_ROWS = cmStatusPanelScreen.m_tableRows;
    m_bIsConv = CmStatusPanelScreen.isConventionalComparator();
    LOG.exit("ComparatorTab");
  }

  private void setTableColumnsWidthsAndStates(JTable table) {

    LOG.enter("setTableColumnsWidthsAndStates", table);

    TableColumn tableColumn = null;
    JTextField eachTableCell = null;

    for (int nColumnIndex = 0; nColumnIndex < table.getColumnCount(); nColumnIndex++) {
      tableColumn = table.getColumnModel().getColumn(nColumnIndex);
      // Every column uses the editor for cell (0,0), which assumes it returns a JTextField. With
      // the all-false TABLE_COLUMN_STATES this disables editing in every column. It also needs at
      // least one row and no more than three columns, the length of the width and state arrays.
      eachTableCell = (JTextField) table.getCellEditor(0, 0)
          .getTableCellEditorComponent(table, null, true, 0, nColumnIndex);
      tableColumn.setMinWidth(TABLE_COLUMN_WIDTHS[nColumnIndex]);
      tableColumn.setPreferredWidth(TABLE_COLUMN_WIDTHS[nColumnIndex]);
      eachTableCell.setEnabled(TABLE_COLUMN_STATES[nColumnIndex]);
    }

    LOG.exit("setTableColumnsWidthsAndStates");
  }

  public void buildScreen(UIInternalFrame window, StatusBarListener statusBarListener) {

    LOG.enter("buildScreen", window, statusBarListener);

    m_window = window;
    JPanel voPanel = new JPanel();
    // The grid is three rows by two columns: name, requested state and redundancy. On GRV the
    // third row is left empty.
    voPanel.setLayout(new GridLayout(3, 2, 30, 5));

    JLabel cmNameLabel = new JLabel(CM_NAME_LABEL);
    cmNameLabel.setToolTipText(CM_NAME_TOOLTIP);

    m_labCmName = new JLabel(N_A);
    JLabel cmReqStateLabel = new JLabel(USER_REQ_CM_STATE_LABEL);
    cmReqStateLabel.setToolTipText(USER_REQ_CM_STATE_TOOLTIP);

    voPanel.add(cmNameLabel);
    voPanel.add(m_labCmName);
    voPanel.add(cmReqStateLabel);


    m_genericListener = new GenericListener();
    m_voCmReqStateComboBox = new SafeComboBox(new SafeComboBoxTrigger() {
      public boolean isSafeSelect(Object oldValue, Object newValue) {
        LOG.enter("isSafeSelect", oldValue, newValue);
        LOG.exit("isSafeSelect", m_bUserInitiated);
        return m_bUserInitiated;
      }

    }, "Confirm Comparator State change");
    m_voCmReqStateComboBox.addItem(USER_REQ_ENABLED);
    // The User Disabled entry exists only for non-conventional, non-GRV comparators. Its presence
    // shifts the index of the Restart entry.
    if ((false == m_bIsConv) && (!m_bIsGRV))
    {
        m_voCmReqStateComboBox.addItem(USER_REQ_DISABLED);
    }

    if (!m_bIsGRV)
    {
        m_voCmReqStateComboBox.addItem(USER_REQ_RESTART);
    }
    else if (m_bIsGRV)
    {
        m_voCmReqStateComboBox.addItem(USER_REQ_SERVICE);
        m_voCmReqStateComboBox.addItem(GRV_USER_REQ_RESTART);
    }



    voPanel.add(m_voCmReqStateComboBox);
    // The redundancy label exists only off GRV. m_labRedAgent stays null on GRV, which is why both
    // redundancy update methods test m_bIsGRV first.
    if (!m_bIsGRV) {
      JLabel labRedState = new JLabel("Redundancy State: ");
      voPanel.add(labRedState);
      m_labRedAgent = new JLabel(N_A);
      voPanel.add(m_labRedAgent);
    }
    // The panel has not been laid out yet at this point, so getSize may report zero.
    voPanel.setMinimumSize(voPanel.getSize());

    GridBagAdder.add(this, voPanel, 0, 0, 1.0, 0.0, 1, 1,
        GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 5, 5, 5, 0,
        0);

    // Table row order comes from the screen's m_tableRows. The *_INDEX constants assume
    // comparator, power supply, fan or SCB, infrastructure link and main/alt rows at 0 to 4.
    // SCB_INDEX and FAN_INDEX are both 2, so those two updates write to the same row.
    Object[][] tableData = new Object[TABLE_ROWS.length][3];
    for (int nIndex = 0; nIndex < TABLE_ROWS.length; nIndex++) {
      tableData[nIndex] = new Object[]{TABLE_ROWS[nIndex], " ", " "};
    }

    DefaultTableModel tableModel = new DefaultTableModel(tableData,
        TABLE_COLUMN_NAMES);

    m_table = new CssJTable(tableModel);
    m_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    m_table.getTableHeader().setReorderingAllowed(false);
    m_table.setShowHorizontalLines(true);
    m_table.setShowVerticalLines(true);

    setTableColumnsWidthsAndStates(m_table);

    m_table.setPreferredScrollableViewportSize(m_table.getSize());

    JScrollPane voScrollPane = new JScrollPane();
    voScrollPane.setViewportView(m_table);
    voScrollPane.setPreferredSize(new Dimension(350, 103));
    voScrollPane.setMinimumSize(voScrollPane.getSize());

    GridBagAdder.add(this, voScrollPane, 0, 1, 1.0, 1.0, 1, 1,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, 20, 5, 5, 5,
        0, 0);

    // initialize needs m_table and the combo box, so it must run after both have been created.
    initialize();

    // register for status bar messages
    statusBarListener.registerComponent(m_voCmReqStateComboBox,
        USER_REQ_CM_STATE_STATUS_BAR_MSG);

    LOG.exit("buildScreen");
  }

  public void initialize() {

    LOG.enter("initialize");

    m_labCmName.setText(N_A);
    m_bUserInitiated = false;
    // The flag is cleared around the reset so the SafeComboBox trigger treats this as
    // programmatic.
    m_voCmReqStateComboBox.setSelectedIndex(USER_REQ_ENABLED_COMBO_INDEX);
    m_bUserInitiated = true;

    int nNumOfRows = m_table.getRowCount();
    for (int nRowIndex = 0; nRowIndex < nNumOfRows; nRowIndex++) {
      // The loop starts at column 1, so the Object Name column keeps its labels and only State and
      // Cause are blanked.
      for (int nColumnIndex = 1; nColumnIndex < m_table.getColumnCount(); nColumnIndex++) {
        m_table.setValueAt(" ", nRowIndex, nColumnIndex);
      }
    }

    LOG.exit("initialize");
  }

  public void updateCmParams(int nStatus, Integer nInstanceId[],
      Integer nState[], Integer nCause[], Integer nCmReqState[]) {

    LOG.enter("updateCmParams", Integer.toString(nStatus), nInstanceId,
        nState, nCause, nCmReqState);

    String sCmState = null, sCmCause = null;

    try {

      // Only status 0 counts as success here. Every path, including failure and a
      // NumberFormatException, ends by unlocking the window.
      if (nStatus == 0) {

        // An empty or missing instance ID keeps the previous m_nCmInstanceID, which getCmReqState
        // then uses.
        if (null != nInstanceId && nInstanceId.length > 0) {
          m_nCmInstanceID = nInstanceId[0];
        } else {
          LOG.error("updateCmParams - Invalid Instance ID");
        }

        if (null != nState && nState.length > 0) {
            if (m_bIsGRV)
            {
                sCmState = grv_mapCMState.get(nState[0].toString());
            }
            else
            {
                sCmState = c_mapCMState.get(nState[0].toString());
            }
        }

        // Cause codes are shared by both platforms, while state codes depend on GRV. For example
        // state "4" reads "User Disabled" off GRV and "Configuration" on GRV.
        if (null != nCause && nCause.length > 0) {
          sCmCause = c_mapCMCause.get(nCause[0].toString());
        }

        // Unknown, missing or empty codes are shown as N/A instead of leaving the previous value
        // in the cell.
        if (null == sCmState) {
          sCmState = N_A;
        }

        if (null == sCmCause) {
          sCmCause = N_A;
        }
        // Display the CM State and Cause values

        m_table.setValueAt(sCmState, COMPARATOR_INDEX, STATE_INDEX);
        m_table.setValueAt(sCmCause, COMPARATOR_INDEX, CAUSE_INDEX);

        // Cleared before the programmatic selection below so the SafeComboBox trigger rejects it
        // as not user initiated. The flag is not restored to true in this method.
        m_bUserInitiated = false;

        if (null != nCmReqState && nCmReqState.length > 0) {
          // The code is mapped to the item text, so it follows the items added in buildScreen for
          // the platform; a code whose item the list lacks leaves the selection unchanged.
          switch (nCmReqState[0]) {
          case USER_REQ_ENABLED_INT:
            m_voCmReqStateComboBox.setSelectedItem(USER_REQ_ENABLED);
            break;
          case USER_REQ_DISABLED_INT:
            m_voCmReqStateComboBox.setSelectedItem(USER_REQ_DISABLED);
            break;
          case USER_REQ_SERVICE_INT:
            m_voCmReqStateComboBox.setSelectedItem(USER_REQ_SERVICE);

            break;
          // USER_REQ_RESTART_INT is 7 and GRV_USER_REQ_RESTART_INT is 6, and both select the
          // Restart item.
          case USER_REQ_RESTART_INT:
            m_voCmReqStateComboBox.setSelectedItem(USER_REQ_RESTART);
            break;
          case GRV_USER_REQ_RESTART_INT:
            m_voCmReqStateComboBox.setSelectedItem(GRV_USER_REQ_RESTART);
            break;
          default:
            LOG.error("updateCmParams - Invalid User Requested state"
                + nCmReqState[0].toString());
          }
        }

        // The index recorded here is the selection after the device's reported request state has
        // been applied. It is the fallback used by isSetRequired and updateCmReqState.
        // m_bUserInitiated stays false after this method returns until isSetRequired or initialize
        // sets it again.
        m_nOriginalIndex = m_voCmReqStateComboBox.getSelectedIndex();

      } else {
        LOG.error("updateCmParams - Error in getting CM State and Cause fields");
        popupError(-393368);
      }
    }

    catch (NumberFormatException e) {
      LOG.error(
          "updateCmParams - Number Format Exception while updating CM Params", e);
    }

    m_window.unlockWindow();
    LOG.exit("updateCmParams");
  }

  /**
   * A near copy of updateCmParams. The only difference is that requested state 4 (configuration)
   * is accepted and shown as Enabled.
   */
  public void updateGRVParams(int nStatus, Integer nInstanceId[],
          Integer nState[], Integer nCause[], Integer nCmReqState[]) {

      LOG.enter("updateCmParams", new Object[] {Integer.toString(nStatus), nInstanceId, nState, nCause, nCmReqState});

      String sCmState = null, sCmCause = null;

      try {

        if (nStatus == 0) {

          if (null != nInstanceId && nInstanceId.length > 0) {
            m_nCmInstanceID = nInstanceId[0];
          } else {
            LOG.error("updateCmParams - Invalid Instance ID");
          }

          if (null != nState && nState.length > 0) {
              if (m_bIsGRV)
              {
                  sCmState = grv_mapCMState.get(nState[0].toString());
              }
              else
              {
                  sCmState = c_mapCMState.get(nState[0].toString());
              }
          }

          if (null != nCause && nCause.length > 0) {
            sCmCause = c_mapCMCause.get(nCause[0].toString());
          }

          if (null == sCmState) {
            sCmState = N_A;
          }

          if (null == sCmCause) {
            sCmCause = N_A;
          }
          // Display the CM State and Cause values

          m_table.setValueAt(sCmState, COMPARATOR_INDEX, STATE_INDEX);
          m_table.setValueAt(sCmCause, COMPARATOR_INDEX, CAUSE_INDEX);

          // Same rule as updateCmParams: the flag stays false after the programmatic selection
          // below.
          m_bUserInitiated = false;

          if (null != nCmReqState && nCmReqState.length > 0) {
            // Same mapping as updateCmParams, except that code 4 (configuration) is also shown as
            // the Enabled entry.
            switch (nCmReqState[0]) {
            case USER_REQ_ENABLED_INT:
            case USER_REQ_CONFIGURATION_INT:
              m_voCmReqStateComboBox.setSelectedItem(USER_REQ_ENABLED);
              break;
            case USER_REQ_DISABLED_INT:
              m_voCmReqStateComboBox.setSelectedItem(USER_REQ_DISABLED);
              break;
            case USER_REQ_SERVICE_INT:
              m_voCmReqStateComboBox.setSelectedItem(USER_REQ_SERVICE);

              break;
            case USER_REQ_RESTART_INT:
              m_voCmReqStateComboBox.setSelectedItem(USER_REQ_RESTART);
              break;
            case GRV_USER_REQ_RESTART_INT:
              m_voCmReqStateComboBox.setSelectedItem(GRV_USER_REQ_RESTART);
              break;
            default:
              LOG.error("updateCmParams - Invalid User Requested state"
                  + nCmReqState[0].toString());
            }
          }

          // This is the baseline used to revert a later refused or failed request.
          m_nOriginalIndex = m_voCmReqStateComboBox.getSelectedIndex();

        } else {
          LOG.error("updateCmParams - Error in getting CM State and Cause fields");
          popupError(-393368);
        }
      }

      catch (NumberFormatException e) {
        LOG.error("updateCmParams - Number Format Exception while updating CM Params", e);
      }

      m_window.unlockWindow();
      LOG.exit("updateCmParams");
    }

  /**
   * Updates the Power Supply Params on the Screen.
   * @param nStatus -
   *            Status to indicate success or failure of the request.
   * @param nInstanceId[] -
   *            The Power Supply's Instance ID.
   * @param nState[] -
   *            The Power Supply's State.
   * @param nCause[] -
   *            The Power Supply's Cause.
   */
  public void updatePSParams(int nStatus, Integer nInstanceId[],
      Integer nState[], Integer nCause[]) {

    LOG.enter("updatePSParams", Integer.toString(nStatus), nInstanceId,
        nState, nCause);

    String sPSState = null, sPSCause = null;
    try {

      // Status -50 is accepted as success here and in the SCB and main/alt updates, but not in the
      // CM, fan and infrastructure link updates.
      if (nStatus == 0 || nStatus == -50) {

        if (null != nState && nState.length > 0) {
          sPSState = c_mapPSState.get(nState[0].toString());
        }

        if (null != nCause && nCause.length > 0) {
          sPSCause = c_mapPSCause.get(nCause[0].toString());
        }

        if (null == sPSState) {
          sPSState = N_A;
        }

        if (null == sPSCause) {
          sPSCause = N_A;
        }
        // Display the State and Cause values

        m_table.setValueAt(sPSState, POWER_SUPPLY_INDEX, STATE_INDEX);
        m_table.setValueAt(sPSCause, POWER_SUPPLY_INDEX, CAUSE_INDEX);

      } else {
        LOG.error("updatePSParams - Error in getting Power Supply State and Cause fields");
        popupError(-393370);
      }
    } catch (NumberFormatException e) {
      LOG.error(
          "updatePSParams - Number Format Exception while updating PS Params", e);
    }

    m_window.unlockWindow();
    LOG.exit("updatePSParams");
  }

  /**
   * Updates the Station Control Board Params on the Screen.
   * @param nStatus -
   *            Status to indicate success or failure of the request.
   * @param nInstanceId[] -
   *            The Station Control Board's Instance ID.
   * @param nState[] -
   *            The Station Control Board's State.
   * @param nCause[] -
   *            The Station Control Board's Cause.
   */
  public void updateSCBParams(int nStatus, Integer nInstanceId[],
      Integer nState[], Integer nCause[]) {

    LOG.enter("updateSCBParams", Integer.toString(nStatus), nInstanceId,
        nState, nCause);

    String sSCBState = null, sSCBCause = null;

    try {
      if (nStatus == 0 || nStatus == -50) {

        if (null != nState && nState.length > 0) {
          sSCBState = c_mapSCBState.get(nState[0].toString());
        }

        if (null != nCause && nCause.length > 0) {
          sSCBCause = c_mapSCBCause.get(nCause[0].toString());
        }

        if (null == sSCBState) {
          sSCBState = N_A;
        }

        if (null == sSCBCause) {
          sSCBCause = N_A;
        }
        // Display the State and Cause values
        m_table.setValueAt(sSCBState, SCB_INDEX, STATE_INDEX);
        m_table.setValueAt(sSCBCause, SCB_INDEX, CAUSE_INDEX);
      } else {
        LOG.error("updateSCBParams - Error in getting Station Control Board State and Cause fields");
        popupError(-393378);
      }
    }

    catch (NumberFormatException e) {
      LOG.error(
          "updateSCBParams - Number Format Exception while updating SCB Params",
          e);
    }

    m_window.unlockWindow();
    LOG.exit("updateSCBParams");
  }

  /**
   * Updates the Main/Alternate Params on the Screen.
   * @param nStatus -
   *            Status to indicate success or failure of the request.
   * @param nInstanceId[] -
   *            The Instance ID.
   * @param nState[] -
   *            The State.
   * @param nCause[] -
   *            The Cause.
   */
  public void updateMainAltParams(int nStatus, Integer nInstanceId[],
		 Integer nState[], Integer nCause[]) {

    LOG.enter("updateMainAltParams", Integer.toString(nStatus), nInstanceId,
        nState, nCause);

    String sMainAltState = null, sMainAltCause = null;

    try {
      if (nStatus == 0 || nStatus == -50) {

        if (null != nState && nState.length > 0) {
          sMainAltState = c_mapMainAltState.get(nState[0].toString());
        }

        if (null != nCause && nCause.length > 0) {
          sMainAltCause = c_mapMainAltCause.get(nCause[0].toString());
        }

        if (null == sMainAltState) {
          sMainAltState = N_A;
        }

        if (null == sMainAltCause) {
          sMainAltCause = N_A;
        }
        // Display the State and Cause values
        m_table.setValueAt(sMainAltState, MAIN_ALT_INDEX, STATE_INDEX);
        m_table.setValueAt(sMainAltCause, MAIN_ALT_INDEX, CAUSE_INDEX);
      } else {
        LOG.error("updateMainAltParams - Error in getting Main/Alternate Params State and Cause fields");
        popupError(-393401);
      }
    }

    catch (NumberFormatException e) {
      LOG.error(
          "updateMainAltParams - Number Format Exception while updating Main/Alternate Params",
          e);
    }

    m_window.unlockWindow();
    LOG.exit("updateMainAltParams");
  }

  /**
   * Updates the Fan Params on the Screen.
   * @param nStatus -
   *            Status to indicate success or failure of the request.
   * @param nInstanceId[] -
   *            The Fan's Instance ID.
   * @param nState[] -
   *            The Fan's State.
   * @param nCause[] -
   *            The Fan's Cause.
   */
  public void updateFanParams(int nStatus, Integer nInstanceId[],
      Integer nState[], Integer nCause[]) {

    LOG.enter("updateFanParams", Integer.toString(nStatus), nInstanceId,
        nState, nCause);

    String sFanState = null, sFanCause = null;

    try {
      if (nStatus == 0) {

        if (null != nState && nState.length > 0) {
          sFanState = c_mapFanState.get(nState[0].toString());
        }

        if (null != nCause && nCause.length > 0) {
          sFanCause = c_mapFanCause.get(nCause[0].toString());
        }

        if (null == sFanState) {
          sFanState = N_A;
        }

        if (null == sFanCause) {
          sFanCause = N_A;
        }
        // Display the State and Cause values
        m_table.setValueAt(sFanState, FAN_INDEX, STATE_INDEX);
        m_table.setValueAt(sFanCause, FAN_INDEX, CAUSE_INDEX);
      } else {
        LOG.error("updateFanParams - Error in getting Fan State and Cause fields");
        popupError(-393399);
      }
    }

    catch (NumberFormatException e) {
      LOG.error(
          "updateFanParams - Number Format Exception while updating Fan Params",
          e);
    }

    m_window.unlockWindow();
    LOG.exit("updateFanParams");
  }

  /**
   * Updates the Infrastructure Link Params on the Screen.
   * @param nStatus -
   *            Status to indicate success or failure of the request.
   * @param nInstanceId[] -
   *            Instance ID of the object.
   * @param nState[] -
   *            State of the object.
   * @param nCause[] -
   *            Cause of the object.
   */
  public void updateInfraLinkParams(int nStatus, Integer nInstanceId[],
      Integer nState[], Integer nCause[]) {
    LOG.enter("updateInfraLinkParams", Integer.valueOf(nStatus), nInstanceId,
        nState, nCause);

    String sInfraLinkState = null, sInfraLinkCause = null;

    try {
      if (nStatus == 0) {

        if (null != nState && nState.length > 0) {
          sInfraLinkState = c_mapInfraLinkState.get(nState[0].toString());

        }

        if (null != nCause && nCause.length > 0) {
          sInfraLinkCause = c_mapInfraLinkCause.get(nCause[0].toString());
        }

        if (null == sInfraLinkState) {
          sInfraLinkState = N_A;
        }

        if (null == sInfraLinkCause) {
          sInfraLinkCause = N_A;
        }
        // Display the State and Cause values
        m_table.setValueAt(sInfraLinkState, INFRA_LINK_INDEX, STATE_INDEX);
        m_table.setValueAt(sInfraLinkCause, INFRA_LINK_INDEX, CAUSE_INDEX);
      } else {
        LOG.error("updateInfraLinkParams - Error in getting Infrastructure Link State and Cause fields");
        popupError(-393400);
      }
    }

    catch (NumberFormatException e) {
      LOG.error(
          "updateInfraLinkParams - Number Format Exception while updating Infrastructure Links Params",
          e);
    }
    m_window.unlockWindow();
    LOG.exit("updateInfraLinkParams");
  }

  /**
   * Updates the Active/Standby status of the Comparator's Redundancy Agent.
   * @param nStatus -
   *            Status returned from the request.
   * @param nState[] -
   *            State of the Redundancy Agent.
   */
  public void updateRedAgent(int nStatus,	Integer nState[]){
    // Only the Swing calls on GRV are skipped; the label does not exist there. m_bIsActive changes
    // only for states 1 and 2, so an unknown state shows N/A but keeps the earlier flag.
    if (!m_bIsGRV) {
    	if (0	== nStatus && nState != null	&& nState.length > 0){
   
          switch (nState[0]) {
          case 1:
            m_labRedAgent.setText(REDAGENT_ACTIVE);
            m_bIsActive = true;
            break;
          case 2:
            m_labRedAgent.setText(REDAGENT_INACTIVE);
            m_bIsActive = false;
            break;

          default:

            m_labRedAgent.setText(N_A);
            break;
          }
      
      }else{
        // An error status or an empty array leaves the label unchanged.
        LOG.error("updateRedAgent - Invalid redundancy state value.");
      }
    }
  }

  /**
   * Updates the Comparator Params on the Screen.
   * @param cmTime -
   *            Time when real time notification was received.
   * @param nCMInstanceID -
   *            Contains the Instance ID of the Comparator.
   * @param cmState -
   *            Contains value of the Comparator's State.
   * @param causeAttrName -
   *            Contains the name of the Comparator's Cause attribute.
   * @param cmCause -
   *            Contains value of the Comparator's Cause.
   */
  public void realTimeUpdateCMParams(String cmTime, String nCMInstanceID,
      String cmState, String causeAttrName, String cmCause) {

    LOG.enter("realTimeUpdateCMParams", cmTime, nCMInstanceID,
        cmState, causeAttrName, cmCause);

    String sCmState = null, sCmCause = null;
    // Real-time notifications carry codes as strings, so they are looked up directly. A null or
    // unknown code shows N/A.
    if (m_bIsGRV) {
		sCmState = grv_mapCMState.get(cmState);
	} else {
		sCmState = c_mapCMState.get(cmState);
	}
    
    sCmCause = c_mapCMCause.get(cmCause);
    if (null == sCmState) {
      sCmState = N_A;
    }

    if (null == sCmCause) {
      sCmCause = N_A;
    }
    // Display the CM State and Cause values received in the notification

    m_table.setValueAt(sCmState, COMPARATOR_INDEX, STATE_INDEX);
    m_table.setValueAt(sCmCause, COMPARATOR_INDEX, CAUSE_INDEX);

    // Update History Tab with the CM values received in the notification
    String sCmObject = TABLE_ROWS[COMPARATOR_INDEX];

    // Each real-time update is also appended to history using the row's label as the object name,
    // even when the state shows N/A.
    m_history.updateHistoryTable(cmTime, sCmObject, sCmState,
        sCmCause);

    LOG.exit("realTimeUpdateCMParams");
  }

  /**
   * Updates the Power Supply Params on the Screen.
   * @param psTime -
   *            Time when real time notification was received.
   * @param nPSInstanceID -
   *            Contains the Instance ID of the Power Supply.
   * @param psState -
   *            Contains value of the Power Supply's State.
   * @param causeAttrName -
   *            Contains the name of the Power Supply's Cause attribute.
   * @param psCause -
   *            Contains value of the Power Supply's Cause.
   */
  public void realTimeUpdatePSParams(String psTime, String nPSInstanceID,
      String psState, String causeAttrName, String psCause) {

    LOG.enter("realTimeUpdatePSParams", psTime, nPSInstanceID,
        psState, causeAttrName, psCause);

    String sPSState = null, sPSCause = null;

    sPSState = c_mapPSState.get(psState);
    sPSCause = c_mapPSCause.get(psCause);

    if (null == sPSState) {
      sPSState = N_A;
    }

    if (null == sPSCause) {
      sPSCause = N_A;
    }
    // Display the State and Cause values received in the notification

    m_table.setValueAt(sPSState, POWER_SUPPLY_INDEX, STATE_INDEX);
    m_table.setValueAt(sPSCause, POWER_SUPPLY_INDEX, CAUSE_INDEX);

    // Update History Tab with the PS values received in the notification
    String sPSObject = TABLE_ROWS[POWER_SUPPLY_INDEX];

    m_history.updateHistoryTable(psTime, sPSObject, sPSState, sPSCause);

    LOG.exit("realTimeUpdatePSParams");
  }

  /**
   * Updates the Station Control Board Params on the Screen.
   * @param cmTime -
   *            Time when real time notification was received.
   * @param nScbInstanceID -
   *            Contains the Instance ID of the SCB.
   * @param scbState -
   *            Contains value of the SCB's State.
   * @param causeAttrName -
   *            Contains the name of the SCB's Cause attribute.
   * @param scbCause -
   *            Contains value of the SCB's Cause.
   */
  public void realTimeUpdateSCBParams(String cmTime, String nScbInstanceID,
      String scbState, String causeAttrName, String scbCause) {

    LOG.enter("realTimeUpdateSCBParams", cmTime, nScbInstanceID,
        scbState, causeAttrName, scbCause);

    String sSCBState = null, sSCBCause = null;

    sSCBState = c_mapSCBState.get(scbState);
    sSCBCause = c_mapSCBCause.get(scbCause);

    if (null == sSCBState) {
      sSCBState = N_A;
    }

    if (null == sSCBCause) {
      sSCBCause = N_A;
    }
    // Display the State and Cause values received in the notification
    m_table.setValueAt(sSCBState, SCB_INDEX, STATE_INDEX);
    m_table.setValueAt(sSCBCause, SCB_INDEX, CAUSE_INDEX);

    // Update History Tab with the SCB values received in the notification
    String sSCBObject = TABLE_ROWS[SCB_INDEX];

    m_history.updateHistoryTable(cmTime, sSCBObject, sSCBState, sSCBCause);

    LOG.exit("realTimeUpdateSCBParams");
  }

  /**
   * Updates the Fan State Params on the Screen.
   * @param cmTime -
   *            Time when real time notification was received.
   * @param nFanInstanceID -
   *            Contains the Instance ID of the Fan.
   * @param fanState -
   *            Contains value of the Fan's State.
   * @param causeAttrName -
   *            Contains the name of the Fan's Cause attribute.
   * @param fanCause -
   *            Contains value of the Fan's Cause.
   */
  public void realTimeUpdateFanParams(String cmTime, String nFanInstanceID,
      String fanState, String causeAttrName, String fanCause) {

    LOG.enter("realTimeUpdateFanParams", cmTime, nFanInstanceID,
        fanState, causeAttrName, fanCause);

    String sFanState = null, sFanCause = null;

    sFanState = c_mapFanState.get(fanState);

    sFanCause = c_mapFanCause.get(fanCause);

    if (null == sFanState) {
      sFanState = N_A;
    }

    if (null == sFanCause) {
      sFanCause = N_A;
    }
    // Display the State and Cause values received in the notification
    m_table.setValueAt(sFanState, FAN_INDEX, STATE_INDEX);
    m_table.setValueAt(sFanCause, FAN_INDEX, CAUSE_INDEX);

    // Update History Tab with the Fan values received in the notification
    String sFanObject = TABLE_ROWS[FAN_INDEX];
    m_history.updateHistoryTable(cmTime, sFanObject, sFanState, sFanCause);

    LOG.exit("realTimeUpdateFanParams");
  }

  /**
   * Updates the Infrastructure Link Params on the Screen.
   * @param cmTime -
   *            Time when real time notification was received.
   * @param nInfraStrInstanceID -
   *            Contains the Instance ID of the Infrastructure Link.
   * @param infraStrState -
   *            Contains value of the Infrastructure Link's State.
   * @param causeAttrName -
   *            Contains the name of the Infrastructure Link's Cause attribute.
   * @param infraStrCause -
   *            Contains value of the Infrastructure Link's Cause.
   */
  public void realTimeUpdateInfraLinkParams(String cmTime,
      String nInfraStrInstanceID, String infraStrState, String causeAttrName,
      String infraStrCause) {

    LOG.enter("realTimeUpdateInfraLinkParams", cmTime,
        nInfraStrInstanceID, infraStrState, causeAttrName, infraStrCause);
    String sInfraStrState = null, sInfraStrCause = null;

    sInfraStrState = c_mapInfraLinkState.get(infraStrState);
    sInfraStrCause = c_mapInfraLinkCause.get(infraStrCause);

    if (null == sInfraStrState) {
      sInfraStrState = N_A;
    }

    if (null == sInfraStrCause) {
      sInfraStrCause = N_A;
    }
    // Display the State and Cause values received in the notification
    m_table.setValueAt(sInfraStrState, INFRA_LINK_INDEX, STATE_INDEX);
    m_table.setValueAt(sInfraStrCause, INFRA_LINK_INDEX, CAUSE_INDEX);

    // Update History Tab with the Infrastructure Link values received in the notification
    String sInfraStrObject = TABLE_ROWS[INFRA_LINK_INDEX];
    m_history.updateHistoryTable(cmTime, sInfraStrObject, sInfraStrState,
        sInfraStrCause);

    LOG.exit("realTimeUpdateInfraLinkParams");
  }

  /**
   * Updates the Main/Alternate Params on the Screen.
   * @param cmTime -
   *            Time when real time notification was received.
   * @param nMainAltInstanceID -
   *            Contains the Instance ID of the Main/Alternate Link.
   * @param mainAltState -
   *            Contains value of the Main/Alternate Link's State.
   * @param causeAttrName -
   *            Contains the name of the Main/Alternate Link's Cause attribute.
   * @param mainAltCause -
   *            Contains value of the Main/Alternate Link's Cause.
   */
  public void realTimeUpdateMainAltParams(String cmTime,
      String nMainAltInstanceID, String mainAltState, String causeAttrName,
      String mainAltCause) {

    LOG.enter("realTimeUpdateMainAltParams", cmTime,
        nMainAltInstanceID, mainAltState, causeAttrName, mainAltCause);
    String sMainAltState = null, sMainAltCause = null;

    sMainAltState = c_mapMainAltState.get(mainAltState);
    sMainAltCause = c_mapMainAltCause.get(mainAltCause);

    if (null == sMainAltState) {
    	sMainAltState = N_A;
    }

    if (null == sMainAltCause) {
    	sMainAltCause = N_A;
    }
    // Display the State and Cause values received in the notification
    m_table.setValueAt(sMainAltState, MAIN_ALT_INDEX, STATE_INDEX);
    m_table.setValueAt(sMainAltCause, MAIN_ALT_INDEX, CAUSE_INDEX);

    // Update History Tab with the Main/Alternate values received in the notification
    String sMainAltObject = TABLE_ROWS[MAIN_ALT_INDEX];
    m_history.updateHistoryTable(cmTime, sMainAltObject, sMainAltState,
    		sMainAltCause);

    LOG.exit("realTimeUpdateMainAltParams");
  }
  
  /**
   * Updates the Redundancy status from the Real Time Notifications.
   * @param redState -
   *            Redundancy state value ("1" Active, "2" Standby).
   */
  public void realTimeUpdateRedAgent(String redState) {

    LOG.enter("realTimeUpdateRedAgent");
    if (!m_bIsGRV) {
    	// Unlike updateRedAgent, this path does not change m_bIsActive.
    	if ("2".equals(redState)) {
            m_labRedAgent.setText(REDAGENT_INACTIVE);
          } else if ("1".equals(redState)) {
            m_labRedAgent.setText(REDAGENT_ACTIVE);
          } else {
            m_labRedAgent.setText(N_A);
          }
    }
    	LOG.exit("realTimeUpdateRedAgent");
   
  }

  public void getInitialCmData(int nStatus, String[] cmParams) {
    LOG.enter("getInitialCmData", Integer.toString(nStatus), cmParams);

    if (0 == nStatus) {
      if (null != cmParams) {
        // Only the name, element 0, is used; a null array leaves the label unchanged and an empty
        // array would throw.
        m_labCmName.setText(cmParams[0]);
      }
    } else {
      LOG.error("getInitialCmData - Error in getting Comparator Instance ID, Name, Req State");
      popupError(-393396);
    }

    LOG.exit("getInitialCmData");
  }

  public boolean isSetRequired() {
    LOG.enter("isSetRequired");

    // Gatekeeper before a requested state is sent. The request is refused when the comparator
    // row's Cause cell currently shows the V.52 test mode text, so the check depends on that cell
    // holding the exact mapped string from c_mapCMCause.
    boolean bSetRequired = m_bUserInitiated;
    // A state change is refused while the comparator is in V.52 test mode
    if (true == bSetRequired) {
      String sCauseValue = (String) m_table.getValueAt(COMPARATOR_INDEX,
          CAUSE_INDEX);
      if (CM_CAUSE_V52_TEST_MODE.equals(sCauseValue)) {
        popupError(-393398);
        // Clearing the flag first makes the SafeComboBox trigger return false for the programmatic
        // revert, so restoring the previous selection does not itself ask for confirmation.
        m_bUserInitiated = false;
        m_voCmReqStateComboBox.setSelectedIndex(m_nOriginalIndex);
        bSetRequired = false;
      }
    }
    // The flag is always left true on exit, whichever branch ran, so the next change the user
    // makes is treated as user initiated again.
    m_bUserInitiated = true;
    LOG.exit("isSetRequired", bSetRequired);
    return bSetRequired;
  }

  public Object[] getCmReqState() {

    LOG.enter("getCmReqState");
    Object oReqState[] = null;
    Integer nSnmpValue = null;
    // The value sent is chosen by the item text, not by the index. Both restart entries read
    // "Restart", so the platform flag decides between code 7 and code 6.
    String sUserSelection = (String) m_voCmReqStateComboBox.getSelectedItem();
    if (USER_REQ_ENABLED.equals(sUserSelection)) {
      nSnmpValue = new Integer(USER_REQ_ENABLED_INT);
    } else if (USER_REQ_DISABLED.equals(sUserSelection)) {
      nSnmpValue = new Integer(USER_REQ_DISABLED_INT);
    } else if (USER_REQ_RESTART.equals(sUserSelection) && (!m_bIsGRV)) {
      nSnmpValue = new Integer(USER_REQ_RESTART_INT);
    } else if (USER_REQ_RESTART.equals(sUserSelection) && m_bIsGRV) {
    	nSnmpValue = new Integer(GRV_USER_REQ_RESTART_INT);
    } 
    else if (USER_REQ_SERVICE.equals(sUserSelection)) {
        nSnmpValue = new Integer(USER_REQ_SERVICE_INT);
      } else {
      LOG
          .error("getCmReqState - Unexpected User Requested state"
              + m_voCmReqStateComboBox.getSelectedIndex());
    }

    // Returns null when the selection is not recognised or when no instance ID has been received
    // yet. Otherwise the result is the instance suffix and the code, for example ".3" and "7".
    if (null != nSnmpValue) {
      if (null != m_nCmInstanceID) {
        oReqState = new Object[2];
        // The instance ID is written with a leading dot, as an index suffix appended to a base
        // identifier; instance 3 gives ".3".
        oReqState[0] = "." + m_nCmInstanceID.toString();
        oReqState[1] = nSnmpValue.toString();
      } else {
        LOG.error("getCmReqState - Invalid Instance ID");
      }
    }

    LOG.exit("getCmReqState", oReqState);
    return oReqState;
  }

  public void updateCmReqState(int nStatusCode) {

    LOG.enter("updateCmReqState", Integer.toString(nStatusCode));

    if (0 != nStatusCode) {
      LOG.error("updateCmReqState - Error in setting User Requested State for Comparator");
      popupError(-393397);
      m_bUserInitiated = false;
      // The revert runs with m_bUserInitiated cleared so the combo box accepts it silently.
      // Nothing in this method sets the flag back to true; that happens in isSetRequired,
      // initialize or the trigger path.
      m_voCmReqStateComboBox.setSelectedIndex(m_nOriginalIndex);
    } else {
      // On success the new selection becomes the baseline that later failed or refused requests
      // fall back to.
      m_nOriginalIndex = m_voCmReqStateComboBox.getSelectedIndex();
    }

    LOG.exit("updateCmReqState");
  }

  public void writeInitDataToFile() {

    LOG.enter("writeInitDataToFile");

    StringBuffer strContent = new StringBuffer();

    strContent.append("Comparator Tab Information: " + "\n\n");

    strContent.append("User Requested Comparator State: "
        + m_voCmReqStateComboBox.getSelectedItem() + "\n");

    strContent.append("---------------------------------------------------------\n");

    strContent.append("Object Name\t\tState\t\t\tCause" + "\n");

    strContent.append("---------------------------------------------------------\n");

    for (int nRowCounter = 0; nRowCounter < m_table.getRowCount(); nRowCounter++) {
      for (int nColCounter = 0; nColCounter < m_table.getColumnCount(); nColCounter++) {
        // Every column, including the label column, is written tab separated, followed by a
        // newline per row.
        strContent.append(m_table.getValueAt(nRowCounter, nColCounter) + "\t\t");
      }
      strContent.append("\n");
    }

    strContent.append("---------------------------------------------------------\n\n");

    m_history.appendString(strContent.toString());

    LOG.exit("writeInitDataToFile");
  }

  private void popupError(int nErrorCode) 
  {
	LOG.enter("popupError", Integer.toString(nErrorCode));
	// Errors are only logged while the frame is hidden; no popup is shown.
	if (m_window.isVisible()){
      m_dlgErrorPopup.display(nErrorCode);
	}
	LOG.exit("popupError");
  }
}
