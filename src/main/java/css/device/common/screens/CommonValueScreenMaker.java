package css.device.common.screens;

import css.core.util.CssLogger;

import java.util.Arrays;

/**
 * Builds a CommonValueScreen that shows read-only what the device reports for a few attributes,
 * read over SNMP each time the screen is shown. A subclass names the attributes and receives them
 * in its updateValues(int error, String[]... one per attribute) callback.
 */
public abstract class CommonValueScreenMaker extends GenericScreenMaker
{
    private static final CssLogger LOG = CssLogger.getCssLogger(CommonValueScreenMaker.class);
    private final String m_title;
    private final String[] m_names;
    private final String[] m_labels;

    /**
     * @param title the window title
     * @param names the attribute names read
     * @param labels the row names shown, one per attribute
     */
    protected CommonValueScreenMaker(String title, String[] names, String[] labels)
    {
        m_title = title;
        m_names = names;
        m_labels = labels;
    }

    @Override
    protected String getTitle()
    {
        return m_title;
    }

    @Override
    protected GenericScreen createScreen()
    {
        return new CommonValueScreen(m_labels);
    }

    /** Rule 1 reads every instance of each attribute as text. */
    @Override
    protected Object[][] getRules()
    {
        String[] types = new String[m_names.length];
        Arrays.fill(types, "String[]");
        // A single rule, id 1, reads every attribute as String[].
        return new Object[][]{{Integer.valueOf(1), m_names, types, Integer.valueOf(1006)}};
    }

    @Override
    protected void startRequests()
    {
        LOG.enter("startRequests");
        String[] instances = new String[m_names.length];
        // An empty instance for each attribute reads every instance of it.
        Arrays.fill(instances, "");
        // The reply goes to this maker's public updateValues, found by name. Its parameters after
        // the error must match the names in count and order.
        request(1, instances, this, "updateValues");
        LOG.exit("startRequests");
    }

    /** Shows the values read, one array per attribute. */
    protected void show(String[]... values)
    {
        ((CommonValueScreen) m_screen).updateValues(values);
    }
}
