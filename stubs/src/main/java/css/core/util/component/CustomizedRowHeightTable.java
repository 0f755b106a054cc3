/* Stand-in for the host service application's framework (css.core): a table whose rows grow to fit their cells. */
package css.core.util.component;

import java.awt.Component;
import java.awt.event.MouseEvent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** A JTable whose row heights fit the rendered cells, optionally with the column names as header tooltips. */
public class CustomizedRowHeightTable extends JTable
{
    private static final long serialVersionUID = 1L;
    private boolean m_headerToolTip;

    public CustomizedRowHeightTable(TableModel model)
    {
        super(model);
    }

    public void setShowHeaderToolTip(boolean show)
    {
        m_headerToolTip = show;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        if (column == 0)
        {
            int h = 16;
            for (int i = 0; i < getColumnCount(); i++)
            {
                h = Math.max(h, super.prepareRenderer(getCellRenderer(row, i), row, i).getPreferredSize().height);
            }
            if (getRowHeight(row) != h) setRowHeight(row, h);
        }
        return super.prepareRenderer(renderer, row, column);
    }

    @Override
    protected JTableHeader createDefaultTableHeader()
    {
        return new JTableHeader(columnModel)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(MouseEvent e)
            {
                int i = columnAtPoint(e.getPoint());
                return m_headerToolTip && i >= 0 ? getColumnName(i) : null;
            }
        };
    }
}
