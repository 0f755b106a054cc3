/* Stand-in for the host service application's framework (css.core): a combo box that confirms changes. */
package css.core.util.component;

import java.util.Objects;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Asks the user to confirm a selection change when the trigger reports it (isSafeSelect true, as
 * the callers set it for user-initiated changes); a refused change keeps the old selection.
 */
public class SafeComboBox extends JComboBox<Object>
{
    private static final long serialVersionUID = 1L;
    private final SafeComboBoxTrigger m_trigger;
    private final String m_title;

    public SafeComboBox(SafeComboBoxTrigger trigger, String title)
    {
        m_trigger = trigger;
        m_title = title;
    }

    @Override
    public void setSelectedItem(Object item)
    {
        Object old = getSelectedItem();
        if (old != null && !Objects.equals(old, item) && m_trigger.isSafeSelect(old, item)
                && JOptionPane.showConfirmDialog(this, "Change to " + item + "?", m_title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }
        super.setSelectedItem(item);
    }
}
