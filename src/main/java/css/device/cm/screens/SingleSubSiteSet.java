package css.device.cm.screens;

import css.core.util.CssLogger;

/**
 * Subsite set holding at most one subsite (the force voted one): adding a new subsite replaces
 * the one held.
 */
public class SingleSubSiteSet extends SubSitesListSet {

	private static final long serialVersionUID = 1L;
	private static final CssLogger LOG = CssLogger.getCssLogger(SingleSubSiteSet.class);

	/**
	 * @param subsite the subsite number
	 * @return true if the set changed
	 */
	@Override
	public boolean add(Integer subsite) {
		LOG.enter("add", subsite);
		// Adding the subsite already held does nothing and returns false. A different subsite
		// clears the set first, so the size never exceeds one.
		boolean changed = !contains(subsite);
		if (changed) {
			clear();
			super.add(subsite);
		}
		LOG.exit("add", changed);
		return changed;
	}
}
