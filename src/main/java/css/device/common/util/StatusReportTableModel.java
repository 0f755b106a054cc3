package css.device.common.util;

import css.core.util.CssLogger;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The read-only rows of a device error log, one per entry: occurrence time, severity, source and
 * description.
 */
public class StatusReportTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(StatusReportTableModel.class);
    /**
     * The column order must match the cell order of each row array: time, severity, source,
     * description.
     */
    private static final String[] COLUMNS = {"Occurrence Time", "Severity", "Source", "Description"};
    private final List<String[]> m_rows = new ArrayList<>();
    /** The log's header: the device that wrote it. */
    private String m_headerInfo;

    /**
     * Empties the model.
     * @return the emptied model
     */
    public static StatusReportTableModel clearTable(StatusReportTableModel model)
    {
        LOG.enter("clearTable", model);
        model.m_rows.clear();
        // Fired so that views showing this same instance redraw the empty table.
        model.fireTableDataChanged();
        LOG.exit("clearTable");
        return model;
    }

    /**
     * @param rows the parsed log rows, one cell per column
     * @return a new model holding the rows
     */
    public static StatusReportTableModel setTableNewValues(List<String[]> rows)
    {
        LOG.enter("setTableNewValues", rows.size());
        StatusReportTableModel model = new StatusReportTableModel();
        // Copies the list but shares the row arrays. No event is needed because no view has seen
        // this model yet.
        model.m_rows.addAll(rows);
        LOG.exit("setTableNewValues");
        return model;
    }

    public void setHeaderInfo(String headerInfo)
    {
        m_headerInfo = headerInfo;
    }

    /** @return the column names */
    public String[] getColumsArray()
    {
        // A copy, so callers cannot rename the shared columns.
        return COLUMNS.clone();
    }

    @Override
    public int getRowCount()
    {
        return m_rows.size();
    }

    @Override
    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        // Each row needs one cell per column, or this throws ArrayIndexOutOfBoundsException.
        return m_rows.get(row)[column];
    }
}
