/*
 * Decodes a three-byte composite sub-site state record on each getter call. Byte 0 is the sub-site
 * number, and byte 1 holds a four-bit state plus two LVC flags. Byte 2 packs five one-bit flags
 * above a three-bit signal quality.
 */
package css.device.cm.grv.localstatus.message;

import java.util.Objects;

public class CompositeSubsiteState {

	/**
	 * Stored by reference, so later changes to the caller's array show in reads; getters throw if
	 * it has fewer than three elements or a null one.
	 */
	private Byte[] data;
	
	private static final int FIRST_BYTE_INDEX   = 0;
	private static final int SECOND_BYTE_INDEX  = 1;
	private static final int THIRD_BYTE_INDEX   = 2;
	
	private static final int EIGHT_BIT_MASK  = 0x000000FF;
	
	private static final int STATE_BITS_SHIFT = 4;
	private static final int FOUR_BIT_MASK    = 0x0000000F;
	
	private static final int LVC0_BITS_SHIFT = 3;
	private static final int ONE_BIT_MASK    = 0x00000001;
	
	private static final int LVC1_BITS_SHIFT  = 2;
	
	private static final int VD_BITS_SHIFT = 7;
	
	private static final int FV_BITS_SHIFT = 6;
	
	private static final int VS_TDMA_BITS_SHIFT = 5;
	
	private static final int VS0_BITS_SHIFT = 4;
	
	private static final int VS1_BITS_SHIFT = 3;
	
	private static final int THREE_BIT_MASK    = 0x00000007;
	
	
	public CompositeSubsiteState(Byte[] data) {
		Objects.requireNonNull(data);
		this.data = data;
	}
	
	public int getSubSiteNumber() {
		// The mask maps a negative byte into 0 to 255, turning -1 into 255.
		return data[FIRST_BYTE_INDEX] & EIGHT_BIT_MASK;
	}
	
	public int getSubSiteState() {
		// Bytes sign-extend on promotion, so the mask after the shift is required: 0xA8 (-88)
		// becomes 0xFFFFFFA8, shifts to 0x0FFFFFFA, and masks to 10.
		return (data[SECOND_BYTE_INDEX] >>> STATE_BITS_SHIFT) & FOUR_BIT_MASK;
	}
	
	public int getLVC0State() {
		return (data[SECOND_BYTE_INDEX] >>> LVC0_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getLVC1State() {
		return (data[SECOND_BYTE_INDEX] >>> LVC1_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getVoteDisable() {
		return (data[THIRD_BYTE_INDEX] >>> VD_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getForceVote() {
		return (data[THIRD_BYTE_INDEX] >>> FV_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getVotedSubSiteType() {
		return (data[THIRD_BYTE_INDEX] >>> VS_TDMA_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getIsVotedSubSiteForLVC0() {
		return (data[THIRD_BYTE_INDEX] >>> VS0_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getIsVotedSubSiteForLVC1() {
		return (data[THIRD_BYTE_INDEX] >>> VS1_BITS_SHIFT) & ONE_BIT_MASK;
	}
	
	public int getSubSiteSignalQuality() {
		// Low three bits with no shift, so the value ranges from 0 to 7.
		return data[THIRD_BYTE_INDEX] & THREE_BIT_MASK;
	}
	
}
