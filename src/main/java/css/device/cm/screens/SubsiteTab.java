/*
 * Shows one row per subsite with its state and cause, row r standing for subsite r + 1.
 * updateSSParams rewrites every row from a full read of parallel arrays, while
 * realTimeUpdateSSParams changes one row from a notification and also records it in the history
 * tab. Numeric codes become text through the two static maps, and a code they lack shows N/A.
 * writeInitDataToFile writes through the history tab's log, so nothing is written unless logging.
 * buildScreen must run first, since the other methods use its model.
 */
package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;
import css.core.util.component.CssJTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import pnm.ui.UIInternalFrame;

/**
 * The Subsite tab of the Status Panel: the state and cause of each of the comparator's subsites,
 * one row per subsite number.
 */
public class SubsiteTab extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(SubsiteTab.class);
    private static final String N_A = "N/A";
    private static final String SUBSITE = "Subsite ";
    private static final String[] COLUMN_NAMES = {"Object Name", "State", "Cause"};

    // Maps to store Subsite State and Cause codes to their respective Strings
    private static HashMap<String, String> c_mapSSState = new HashMap<String, String>();
    /**
     * Keys are decimal code strings, "1" to "4"; the static block below fills them once and every
     * instance shares them.
     */
    private static HashMap<String, String> c_mapSSCause = new HashMap<String, String>();

    static
    {
        c_mapSSState.put("1", "Unknown");
        c_mapSSState.put("2", "Enabled");
        c_mapSSState.put("3", "Critical Malfunction");
        c_mapSSState.put("4", "Unconfigured");
        c_mapSSCause.put("1", "No Reason");
        c_mapSSCause.put("2", "Subsite Link Down");
        c_mapSSCause.put("3", "Subsite Disabled");
        c_mapSSCause.put("4", "Subsite not Configured");
    }

    private final CmStatusPanelScreen m_screen;
    private final HistoryTab m_history;
    private DefaultTableModel m_model;

    public SubsiteTab(CmStatusPanelScreen screen, HistoryTab history)
    {
        LOG.enter("SubsiteTab", screen, history);
        m_screen = screen;
        m_history = history;
        setLayout(new GridBagLayout());
        LOG.exit("SubsiteTab");
    }

    public void buildScreen(UIInternalFrame window, StatusBarListener statusBarListener)
    {
        LOG.enter("buildScreen", window, statusBarListener);
        // Rows are created here and never added or removed, so the table's size is the subsite
        // count read at this moment.
        m_model = new DefaultTableModel(COLUMN_NAMES, m_screen.m_numberOfSubsites);
        CssJTable table = new CssJTable(m_model);
        table.setDefaultEditor(Object.class, null);
        table.getTableHeader().setReorderingAllowed(false);
        GridBagAdder.add(this, new JScrollPane(table), 0, 0, 1.0, 1.0, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 10, 5, 5, 5, 0, 0);
        initialize();
        LOG.exit("buildScreen");
    }

    /**
     * Shows every subsite's name with an empty state and cause.
     */
    public void initialize()
    {
        LOG.enter("initialize");
        for (int row = 0; row < m_model.getRowCount(); row++)
        {
            // A single space, not an empty string, fills state and cause until the device reports;
            // row 0 is named Subsite 1.
            setRow(row, " ", " ");
            m_model.setValueAt(SUBSITE + (row + 1), row, 0);
        }
        LOG.exit("initialize");
    }

    /**
     * Shows the subsites read from the device; a subsite the device did not list shows N/A.
     */
    public void updateSSParams(int nStatus, Integer[] nInstanceId, Integer[] nState, Integer[] nCause)
    {
        LOG.enter("updateSSParams", Integer.valueOf(nStatus), nInstanceId, nState, nCause);
        // Status 0 is taken as a good read; any other status or a missing array only logs an error
        // and keeps the table as it was.
        if (nStatus == 0 && nInstanceId != null && nState != null && nCause != null)
        {
            // Every row goes to N/A first so a subsite absent from the reply does not keep a stale
            // value.
            for (int row = 0; row < m_model.getRowCount(); row++)
            {
                setRow(row, N_A, N_A);
            }
            // Arrays of differing length are read only up to the shortest.
            for (int i = 0; i < nInstanceId.length && i < nState.length && i < nCause.length; i++)
            {
                // Instance IDs count from 1 and an ID outside 1 to the row count is skipped.
                // Example: ID 5, state 2, cause 1 puts Enabled and No Reason in row 4.
                if (nInstanceId[i] > 0 && nInstanceId[i] <= m_model.getRowCount())
                {
                    setRow(nInstanceId[i] - 1, text(c_mapSSState, nState[i].toString()), text(c_mapSSCause, nCause[i].toString()));
                }
            }
        } else
        {
            LOG.error("updateSSParams - Error in getting Subsite State and Cause fields");
        }
        LOG.exit("updateSSParams");
    }

    /**
     * Shows a notified subsite change and adds it to the history. The attribute name ends with
     * the subsite's instance, e.g. "cmSubSiteState.5".
     */
    public void realTimeUpdateSSParams(String time, String stateAttrName, String state, String causeAttrName, String cause)
    {
        LOG.enter("realTimeUpdateSSParams", time, stateAttrName, state, causeAttrName, cause);
        try
        {
            // Takes the text after the last dot, so "cmSubSiteState.5" gives 5; a name with no dot
            // is parsed whole.
            int subsite = Integer.parseInt(stateAttrName.substring(stateAttrName.lastIndexOf('.') + 1));
            String sState = text(c_mapSSState, state);
            String sCause = text(c_mapSSCause, cause);
            // A subsite beyond the table is not shown but is still recorded in the history.
            if (subsite > 0 && subsite <= m_model.getRowCount())
            {
                setRow(subsite - 1, sState, sCause);
            }
            m_history.updateHistoryTable(time, SUBSITE + subsite, sState, sCause);
        } catch (NumberFormatException e)
        {
            // On a bad name neither the table nor the history changes.
            LOG.error("realTimeUpdateSSParams - no subsite number in " + stateAttrName, e);
        }
        LOG.exit("realTimeUpdateSSParams");
    }

    /**
     * Writes the subsite table to the log.
     */
    public void writeInitDataToFile()
    {
        LOG.enter("writeInitDataToFile");
        StringBuilder content = new StringBuilder("Subsite Tab Information: \n\n");
        // Header and cells are separated by two tabs, and each cell, the last too, is followed by
        // two.
        content.append(String.join("\t\t", COLUMN_NAMES)).append('\n');
        for (int row = 0; row < m_model.getRowCount(); row++)
        {
            for (int col = 0; col < COLUMN_NAMES.length; col++)
            {
                content.append(m_model.getValueAt(row, col)).append("\t\t");
            }
            content.append('\n');
        }
        m_history.appendString(content.append('\n').toString());
        LOG.exit("writeInitDataToFile");
    }

    private void setRow(int row, String state, String cause)
    {
        // Column 0, the subsite name, is never changed here.
        m_model.setValueAt(state, row, 1);
        m_model.setValueAt(cause, row, 2);
    }

    private static String text(HashMap<String, String> map, String code)
    {
        // A code missing from the map, null included, gives N/A rather than null in the table.
        String text = map.get(code);
        return text == null ? N_A : text;
    }
}
