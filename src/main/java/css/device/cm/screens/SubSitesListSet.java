package css.device.cm.screens;

import css.core.util.CssLogger;

import java.util.TreeSet;

/**
 * Sorted set of subsite numbers shown on a local status summary label: "1, 4, 7", or "N/A" when
 * empty.
 */
public class SubSitesListSet extends TreeSet<Integer> {

	private static final long serialVersionUID = 1L;
	private static final CssLogger LOG = CssLogger.getCssLogger(SubSitesListSet.class);

	/**
	 * @return the subsite numbers separated by ", ", or "N/A" when the set is empty
	 */
	@Override
	public String toString() {
		LOG.enter("toString");
		String text = super.toString();
		// TreeSet's text "[1, 4, 7]" loses its brackets to give "1, 4, 7".
		text = isEmpty() ? "N/A" : text.substring(1, text.length() - 1);
		LOG.exit("toString", text);
		return text;
	}
}
