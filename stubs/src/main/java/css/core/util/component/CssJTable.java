/* Stand-in for the host service application's framework (css.core): the host's table (a plain JTable). */
package css.core.util.component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A plain JTable. */
public class CssJTable extends JTable
{
    private static final long serialVersionUID = 1L;

    public CssJTable()
    {
    }

    public CssJTable(TableModel model)
    {
        super(model);
    }
}
