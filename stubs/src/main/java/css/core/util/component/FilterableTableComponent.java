/* Stand-in for the host service application's framework (css.core): a table with a filter box. */
package css.core.util.component;

import css.core.screens.tools.StatusBarListener;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A table under a filter bar ("Filter" check box and text). Each setModel builds a new filter bar,
 * so callers add their listeners again after it.
 */
public class FilterableTableComponent extends JPanel
{
    private static final long serialVersionUID = 1L;
    private JTable m_table;
    private JCheckBox m_enable;
    private JTextField m_text;
    private JPanel m_bar;

    public FilterableTableComponent()
    {
        super(new BorderLayout());
    }

    public void initComponent(JTable table)
    {
        m_table = table;
        JPanel center = new JPanel(new BorderLayout());
        center.add(table.getTableHeader(), BorderLayout.NORTH);
        center.add(table, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);
        buildBar();
    }

    public void setModel(FilterableTableModel model)
    {
        m_table.setModel(model);
        buildBar();
    }

    private void buildBar()
    {
        if (m_bar != null) remove(m_bar);
        m_bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_enable = new JCheckBox("Filter");
        m_text = new JTextField(20);
        m_text.setEnabled(false);
        m_enable.addItemListener(e -> setFilteringState(m_enable.isSelected()));
        m_text.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { applyFilter(); }
            public void removeUpdate(DocumentEvent e) { applyFilter(); }
            public void changedUpdate(DocumentEvent e) { applyFilter(); }
        });
        m_bar.add(m_enable);
        m_bar.add(m_text);
        m_enable.setEnabled(isEnabled());
        add(m_bar, BorderLayout.NORTH);
        revalidate();
    }

    private void applyFilter()
    {
        if (m_table.getModel() instanceof FilterableTableModel m) m.setFilter(m_enable.isSelected() ? m_text.getText() : "");
    }

    public void addEnableFilteringItemListener(ItemListener l)
    {
        m_enable.addItemListener(l);
    }

    public void addFocusListener(StatusBarListener l, String msg)
    {
        l.registerComponent(m_text, msg);
    }

    /** Turns filtering on or off; off shows every row. */
    public void setFilteringState(boolean on)
    {
        if (m_enable.isSelected() != on) m_enable.setSelected(on);
        m_text.setEnabled(on && isEnabled());
        applyFilter();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_table.setEnabled(enabled);
        m_enable.setEnabled(enabled);
        m_text.setEnabled(enabled && m_enable.isSelected());
    }
}
