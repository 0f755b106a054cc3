/* Stand-in for the host service application's framework (css.core): the progress dialog. */
package css.core.util.component;

import java.awt.BorderLayout;
import java.awt.Frame;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** A non-modal dialog with a message and a progress bar (0..100). */
public class WaitPopup extends JDialog
{
    private static final long serialVersionUID = 1L;
    private final JLabel m_label = new JLabel();
    private final JProgressBar m_bar = new JProgressBar(0, 100);

    public WaitPopup(String title)
    {
        super((Frame) null, title, false);
        getContentPane().add(m_label, BorderLayout.CENTER);
        getContentPane().add(m_bar, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public void display(String msg)
    {
        m_label.setText(msg);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public int getProgress()
    {
        return m_bar.getValue();
    }

    public void setProgress(int percent)
    {
        m_bar.setValue(percent);
    }
}
