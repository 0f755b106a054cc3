package css.device.cm.screens;

import css.core.util.CssLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class keeps the voted state received per subsite in its Set objects.
 * The Sets are static and shared by all instances.
 * 
 */
public class SubsitesVotedState {

	private static final CssLogger LOG = CssLogger.getCssLogger(SubsitesVotedState.class);	

	/**
	 * The sets are static, so every instance reads and changes the same state, and clear() on any
	 * instance empties it for all.
	 */
	private static Set<Integer> c_setVotedSubsiteFdma = new HashSet<Integer>();
	private static Set<Integer> c_setVotedSubsiteTdmaS0 = new HashSet<Integer>();
	private static Set<Integer> c_setVotedSubsiteTdmaS1 = new HashSet<Integer>();

	/**
	 * Clears all voted subsite logs
	 */
	public void clear() {
		LOG.enter("clear");
		
		c_setVotedSubsiteFdma.clear();
		c_setVotedSubsiteTdmaS0.clear();
		c_setVotedSubsiteTdmaS1.clear();
		
		LOG.exit("clear");
	}

	/**
	 * Switches the subsite state to "not voted" 
	 * 
	 * @param nSubsiteId - subsite ID
	 * @return TRUE - state changed, FALSE - otherwise
	 */
	public boolean setNotVotedState(int nSubsiteId) {
		LOG.enter("setNotVotedStete", new Object[] { nSubsiteId });
		
		boolean result = false;
		// The |= operator keeps every remove call running, so the id is taken out of all three
		// sets. The result is true if any set changed.
		result |= c_setVotedSubsiteFdma.remove(nSubsiteId);
		result |= c_setVotedSubsiteTdmaS0.remove(nSubsiteId);
		result |= c_setVotedSubsiteTdmaS1.remove(nSubsiteId);
		
		LOG.exit("setNotVotedStete", result);
		
		return result;
	}

	/**
	 * Switches the subsite state to "FDMA voted" 
	 * 
	 * @param nSubsiteId - subsite ID
	 * @return TRUE - state changed, FALSE - otherwise
	 */
	public boolean setFdmaState(int nSubsiteId) {
		LOG.enter("setFdmaState", new Object[] { nSubsiteId });
		
		boolean result = false;
		// FDMA and TDMA voting are exclusive for a subsite: adding it to the FDMA set removes it
		// from both slot sets.
		result |= c_setVotedSubsiteFdma.add(nSubsiteId);
		result |= c_setVotedSubsiteTdmaS0.remove(nSubsiteId);
		result |= c_setVotedSubsiteTdmaS1.remove(nSubsiteId);
		
		LOG.exit("setFdmaState", result);
		
		return result;
	}

	/**
	 * Switches the subsite state to "TDMA voted" 
	 * 
	 * @param nSubsiteId - subsite ID
	 * @param nSlot0 - non-zero when slot 0 is voted
	 * @param nSlot1 - non-zero when slot 1 is voted
	 * @return TRUE - state changed, FALSE - otherwise
	 */
	public boolean setTdmaState(int nSubsiteId, int nSlot0, int nSlot1) {
		LOG.enter("setTdmaState", new Object[] { nSubsiteId, nSlot0, nSlot1 });
		
		boolean result = false;

		// The product is non-zero only when both slots are non-zero. Slot values that are large
		// enough can overflow to zero.
		if (0 != (nSlot0 * nSlot1)) {
			result |= c_setVotedSubsiteTdmaS0.add(nSubsiteId);
			result |= c_setVotedSubsiteTdmaS1.add(nSubsiteId);
		} else if (0 != nSlot0) {
			result |= c_setVotedSubsiteTdmaS0.add(nSubsiteId);
			result |= c_setVotedSubsiteTdmaS1.remove(nSubsiteId);
		} else if (0 != nSlot1) {
			result |= c_setVotedSubsiteTdmaS0.remove(nSubsiteId);
			result |= c_setVotedSubsiteTdmaS1.add(nSubsiteId);
		} else {
			result |= c_setVotedSubsiteTdmaS0.remove(nSubsiteId);
			result |= c_setVotedSubsiteTdmaS1.remove(nSubsiteId);
		}
		
		// Any TDMA update takes the subsite out of the FDMA set, even when both slots end up not
		// voted.
		result |= c_setVotedSubsiteFdma.remove(nSubsiteId);
		
		LOG.exit("setTdmaState", result);
		
		return result;
	}

	/**
	 * Provides the text with subsite voted states
	 * 
	 * @return the text with subsite voted states
	 */
	@Override
	public String toString() {
		StringBuffer strVotedSubsiteBuffer = new StringBuffer();

		if (c_setVotedSubsiteFdma.isEmpty() && c_setVotedSubsiteTdmaS0.isEmpty() && c_setVotedSubsiteTdmaS1.isEmpty()) {
			strVotedSubsiteBuffer.append("N/A");
		}

		// Display voted Fdma subsite
		else {
			// Only the first id from each set is shown, and HashSet order is not defined. When the
			// FDMA set is not empty, the TDMA sets are skipped. For example, FDMA {3} gives "3
			// Analog", and S0 {2} with S1 {5} gives "2 Analog / 5 Analog".
			if (false == c_setVotedSubsiteFdma.isEmpty()) {
				Iterator<Integer> IterVotedFdmaSubsite = c_setVotedSubsiteFdma.iterator();
				if (IterVotedFdmaSubsite.hasNext()) {
					Integer nSubsiteId = IterVotedFdmaSubsite.next();
					strVotedSubsiteBuffer.append(nSubsiteId + " Analog");
				}
			}
			// Display voted Tdma subsite (S0)
			else {
				Iterator<Integer> IterVotedTdmaS0Subsite = c_setVotedSubsiteTdmaS0.iterator();
				if (IterVotedTdmaS0Subsite.hasNext()) {
					Integer nSubsiteId = IterVotedTdmaS0Subsite.next();
					strVotedSubsiteBuffer.append(nSubsiteId + " Analog");
				}

				// Display voted Tdma subsite (S1)
				Iterator<Integer> IterVotedTdmaS1Subsite = c_setVotedSubsiteTdmaS1.iterator();
				if (IterVotedTdmaS1Subsite.hasNext()) {
					Integer nSubsiteId = IterVotedTdmaS1Subsite.next();
					if (false == c_setVotedSubsiteTdmaS0.isEmpty()) {
						strVotedSubsiteBuffer.append(" / ");
					}
					strVotedSubsiteBuffer.append(nSubsiteId + " Analog");
				}

			}
		}

		return strVotedSubsiteBuffer.toString();
	}
}
