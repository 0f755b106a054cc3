/* Stand-in for the host service application's framework (pnm): a status bar. */
package pnm.ui;

import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** One line of status text. */
public class UIStatusBar extends JPanel
{
    private static final long serialVersionUID = 1L;
    private final JLabel m_label = new JLabel(" ");

    public UIStatusBar()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        add(m_label, BorderLayout.CENTER);
    }

    public void update(String text)
    {
        m_label.setText(text == null || text.isEmpty() ? " " : text);
    }

    public String getText()
    {
        return m_label.getText();
    }
}
