/*
 * Decodes a fixed-layout message of three bytes per subsite into per-index subsite numbers and
 * status flags. Each getter reads straight from the raw bytes cached by getFspData, with no parse
 * step, and setData drops that cache. Byte 0 of a record is the subsite number, byte 1 holds the
 * state in its high nibble and the Lvc flags in bits 3 and 2, and byte 2 holds five flags in bits
 * 7 down to 3. For an index outside 0..(length/3)-1 the getters log a warning and return 0 instead
 * of throwing.
 */
package css.device.cm.messages;

import css.core.util.CssLogger;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;

public class CompositeRealTimeInformationSStateCM extends FspRealTimeDataObject{

	
	private static final long serialVersionUID = 1;
	
	/**
	 * Record size; record i occupies bytes 3i, 3i+1 and 3i+2.
	 */
	private static final int BYTESPERSUBSITE = 3;

	private static final byte MESSAGE_OPCODE = 0x25;

	private static final CssLogger LOG = CssLogger.getCssLogger(CompositeRealTimeInformationSStateCM.class);	

	private static final int EIGHT_BIT_MASK = 0xFF;
	
	private static final int FOUR_BIT_MASK = 0x0F;
	
	private byte[] data;
	
	public static Object [] getTranslationInfo(){
		return new Object[] { new Integer(3018), new Byte("0"), new Byte(MESSAGE_OPCODE), null, null, null, null, CompositeRealTimeInformationSStateCM.class };
	}

	@Override
	public void setData(byte[] data) {
		super.setData(data);
		// drop the cached raw bytes so the new data is read on the next access
		this.data = null;
	}

	public int getSubSiteNumber(int index){
		byte subsiteNumber = 0;

		// Integer division ignores a trailing partial record: with 7 bytes, indexes 0 and 1 are
		// accepted and 2 is rejected.
		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			subsiteNumber = getFspData()[index * BYTESPERSUBSITE];
		}else{
			LOG.warn("Malformed Message");
		}

		// Masking turns the signed byte back into 0..255, so 0x90 gives 144 rather than -112.
		return (EIGHT_BIT_MASK & subsiteNumber);
	}

	public int getSubSiteState(int index){
		LOG.enter("getSubSiteState", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			// The byte is sign-extended before the shift, so the nibble mask is what limits the
			// result to 0..15; for example, 0xA5 gives 10.
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 1] >>> 4) & FOUR_BIT_MASK);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getSubSiteState", new Integer(subsiteState));
		return subsiteState;
	}		

	public int getLvc0(int index){
		LOG.enter("getLvc0", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			// Bit 3 of the middle byte; for 0xA5 (1010 0101) this gives 0.
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 1] >>> 3) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getLvc0", new Integer(subsiteState));
		return subsiteState;
	}

	public int getLvc1(int index){
		LOG.enter("getLvc1", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			// Bit 2 of the middle byte; for 0xA5 this gives 1.
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 1] >>> 2) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getLvc1", new Integer(subsiteState));
		return subsiteState;
	}

	public int getVoteDisable(int index){
		LOG.enter("getVoteDisable", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
	
			// The third byte carries getVoteDisable, getForceVote, getVotedSubsiteFdma, getVs0 and
			// getVs1 in bits 7 down to 3; bits 2 to 0 are not read by any getter here.
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 2] >>> 7) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getVoteDisable", new Integer(subsiteState));
		return subsiteState;
	}

	public int getForceVote(int index){
		LOG.enter("getForceVote", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 2] >>> 6) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getForceVote", new Integer(subsiteState));
		return subsiteState;
	}

	public int getVotedSubsiteFdma(int index){
		LOG.enter("getVotedSubsiteFdma", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 2] >>> 5) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getVotedSubsiteFdma", new Integer(subsiteState));
		return subsiteState;
	}
	
	public int getVs0(int index){
		LOG.enter("getVs0", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
	
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 2] >>> 4) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getVs0", new Integer(subsiteState));
		return subsiteState;
	}
	
	public int getVs1(int index){
		LOG.enter("getVs1", new Object[]{new Integer(index)});
		int subsiteState = 0;

		if((getFspData().length / BYTESPERSUBSITE) > index && index >= 0){
				
			subsiteState = ((getFspData()[(index * BYTESPERSUBSITE) + 2] >>> 3) & 0x01);
		}else{
			LOG.warn("Malformed Message");;
		}

		LOG.exit("getVs1", new Integer(subsiteState));
		return subsiteState;
	}

	public int getSubsitesNumber(){
		LOG.enter("getSubsitesNumber");
		// Unlike the per-index getters, a length that is not a multiple of three is rejected as a
		// whole: 6 bytes give 2, while 7 bytes or empty data give 0 with a warning.
		int subsiteNumber = getFspData().length / BYTESPERSUBSITE;	

		if ((0 != getFspData().length % BYTESPERSUBSITE) || ( 0 == subsiteNumber)){
			LOG.warn("Malformed packet");
			subsiteNumber = 0;
		}

		LOG.exit("getSubsitesNumber", new Integer(subsiteNumber));
		return subsiteNumber;

	}
	/** Used to get raw FSP data, read once and cached until setData.
	 * 
	 * @return byte array
	 */
	private byte[] getFspData() {
		if ( data == null ) {
			data = super.getData();
		}
		return data;
	}

}
