/* Stand-in for the host service application's framework (css.core): a wrapping cell renderer. */
package css.core.util.component;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/** Renders a cell's text over as many lines as the column width needs. */
public class MultiLineTextRenderer extends JTextArea implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;

    public MultiLineTextRenderer()
    {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        setText(value == null ? "" : value.toString());
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        setFont(table.getFont());
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        return this;
    }
}
