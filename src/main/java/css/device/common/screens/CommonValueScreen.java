package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import pnm.ui.UIInternalFrame;

/**
 * Shows read-only values of the device in a name/value table, one row per attribute the maker
 * reads.
 */
public class CommonValueScreen extends GenericScreen
{
    private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(CommonValueScreen.class);
    private static final String NOT_AVAILABLE = "N/A";
    /**
     * The rows are added once in the constructor, and the row count never changes afterwards.
     */
    private final DefaultTableModel m_model = new DefaultTableModel(new Object[]{"Name", "Value"}, 0);

    /**
     * @param labels the row names, in the order of the values
     */
    public CommonValueScreen(String[] labels)
    {
        for (String label : labels)
        {
            // Row i stands for attribute i, and column 1 holds its value.
            m_model.addRow(new Object[]{label, NOT_AVAILABLE});
        }
    }

    @Override
    public void buildScreen(Object window, StatusBarListener listener, GenericScreenMaker maker)
    {
        LOG.enter("buildScreen", new Object[]{window, listener, maker});
        m_window = (UIInternalFrame) window;
        m_screenMaker = maker;
        setLayout(new BorderLayout());
        JTable table = new JTable(m_model);
        // With no editor for Object, no cell can be edited.
        table.setDefaultEditor(Object.class, null);
        // The extra row leaves room for the header; for example, 3 rows of 16 px give a height of
        // 64 px.
        table.setPreferredScrollableViewportSize(new Dimension(360, table.getRowHeight() * (m_model.getRowCount() + 1)));
        add(new JScrollPane(table), BorderLayout.CENTER);
        LOG.exit("buildScreen");
    }

    /**
     * Shows N/A in every row until the device answers.
     */
    @Override
    public void initialize()
    {
        LOG.enter("initialize");
        for (int row = 0; row < m_model.getRowCount(); row++)
        {
            m_model.setValueAt(NOT_AVAILABLE, row, 1);
        }
        LOG.exit("initialize");
    }

    /**
     * Shows the values read from the device, each attribute's instances joined by commas.
     */
    public void updateValues(String[]... values)
    {
        LOG.enter("updateValues", (Object[]) values);
        // The number of values must not exceed the row count, or setValueAt throws; with fewer
        // values, the later rows keep their text.
        for (int row = 0; row < values.length; row++)
        {
            // An empty array shows an empty cell, while null shows N/A.
            m_model.setValueAt(values[row] == null ? NOT_AVAILABLE : String.join(", ", values[row]), row, 1);
        }
        LOG.exit("updateValues");
    }

    /**
     * A failed read shows the communication error.
     */
    public void handleError(int error, String methodName)
    {
        LOG.enter("handleError", new Object[]{Integer.valueOf(error), methodName});
        // The error code and method name are only logged; every failure shows the same popup.
        popupError(-262166);
        LOG.exit("handleError");
    }
}
