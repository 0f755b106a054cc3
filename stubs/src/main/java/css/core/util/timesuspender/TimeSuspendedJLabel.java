/* Stand-in for the host service application's framework (css.core): a label paced by the ticker. */
package css.core.util.timesuspender;

import javax.swing.JLabel;

/** A label whose text changes are paced by a ticker; this stand-in shows them at once. */
public class TimeSuspendedJLabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    public TimeSuspendedJLabel(Ticker ticker)
    {
    }
}
