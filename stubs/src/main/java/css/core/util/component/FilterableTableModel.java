/* Stand-in for the host service application's framework (css.core): a filtering table model. */
package css.core.util.component;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Shows only the rows of a model that contain the filter text in some cell (case-insensitive). */
public class FilterableTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;
    private final TableModel m_model;
    private final List<Integer> m_rows = new ArrayList<>();
    private String m_filter = "";

    public FilterableTableModel(TableModel model)
    {
        m_model = model;
        model.addTableModelListener(e -> refilter());
        refilter();
    }

    public TableModel getNonFilteredTableModel()
    {
        return m_model;
    }

    /** Keeps the rows containing the text; an empty text keeps all. */
    public void setFilter(String text)
    {
        m_filter = text == null ? "" : text.toLowerCase();
        refilter();
    }

    private void refilter()
    {
        m_rows.clear();
        for (int r = 0; r < m_model.getRowCount(); r++)
        {
            boolean keep = m_filter.isEmpty();
            for (int c = 0; !keep && c < m_model.getColumnCount(); c++)
            {
                keep = String.valueOf(m_model.getValueAt(r, c)).toLowerCase().contains(m_filter);
            }
            if (keep) m_rows.add(r);
        }
        fireTableDataChanged();
    }

    @Override public int getRowCount() { return m_rows.size(); }
    @Override public int getColumnCount() { return m_model.getColumnCount(); }
    @Override public String getColumnName(int c) { return m_model.getColumnName(c); }
    @Override public Class<?> getColumnClass(int c) { return m_model.getColumnClass(c); }
    @Override public Object getValueAt(int r, int c) { return m_model.getValueAt(m_rows.get(r), c); }

    /** Writes a header line and the shown rows, tab-separated. */
    public void writeTableTofile(FileWriter out) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < getColumnCount(); c++) sb.append(c == 0 ? "" : "\t").append(getColumnName(c));
        sb.append(System.lineSeparator());
        for (int r = 0; r < getRowCount(); r++)
        {
            for (int c = 0; c < getColumnCount(); c++)
            {
                Object v = getValueAt(r, c);
                sb.append(c == 0 ? "" : "\t").append(v == null ? "" : v);
            }
            sb.append(System.lineSeparator());
        }
        out.write(sb.toString());
        out.flush();
    }
}
