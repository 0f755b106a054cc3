/*
 * Parses a variable-length real-time message body into per-subsite records of subsite number, link
 * delay and optional alias, and serves them by index. The raw bytes are fetched once from the
 * superclass and cached by getFspData, and the first count or index query triggers parseData,
 * which walks a shared read cursor through those bytes. setData clears both caches, so the next
 * query reparses. Each record is a subsite byte, a link-delay byte and an alias-length byte,
 * followed by that many alias bytes unless the length is 255.
 */
package css.device.cm.messages;

import css.core.util.CssLogger;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;

import java.util.Vector;

public class CompositeRealTimeInformationSADCM extends FspRealTimeDataObject {

	/**
	 * Size of the fixed record header (subsite, link delay, alias length); parsing stops once
	 * fewer than this many bytes remain.
	 */
	private static final int MINBYTESPERPACKAGE = 3;

	/**
	 * Alias-length value meaning the record carries no alias bytes; the record's alias is then
	 * left null.
	 */
	public static final int NOUPDATETOSUBSITEALIAS = 255;

	/**
	 * Read cursor into the cached bytes, shared by the getPacket methods; each advances it past
	 * what it consumed, and parseData resets it to zero.
	 */
	private transient int m_nMessagePosiotion = 0;

	private static final byte MESSAGE_OPCODE = 0x26;

	/**
	 * Link delays above this only log a warning; the value is still stored.
	 */
	private static final int LINK_DELAY_UPPER_BOUND = 180;

	/**
	 * Parsed records, built lazily; null means the current data has not been parsed yet.
	 */
	private transient Vector<CompositeRealTimeInformationData> m_vecCompositeRealTimeInformation = null;

	private static final CssLogger LOG = CssLogger.getCssLogger(CompositeRealTimeInformationSADCM.class);

	/**
	 * Cached raw bytes; null until getFspData first reads them after construction or setData.
	 */
	private byte[] data;

	public static Object[] getTranslationInfo() {
		// Descriptor array carrying this message's opcode and class; its leading values match
		// those of the SStateCM message, which differs by opcode.
		return new Object[] { new Integer(3018), new Byte("0"),
				new Byte(MESSAGE_OPCODE), null, null, null, null, CompositeRealTimeInformationSADCM.class };
	}

	@Override
	public void setData(byte[] data) {
		LOG.enter("setData", new Object[] { data });

		super.setData(data);

		// drop the cached raw bytes so the new data is read on the next access
		this.data = null;
		// Clearing the records makes the next accessor reparse the new bytes instead of serving
		// the previous message.
		m_vecCompositeRealTimeInformation = null;

		LOG.exit("setData");

	}

	private void parseData() {
		LOG.enter("parseData");
		m_vecCompositeRealTimeInformation = new Vector<CompositeRealTimeInformationData>();
		// The cursor must restart because it is shared and may still hold the end position of an
		// earlier parse.
		m_nMessagePosiotion = 0;

		// Example: bytes 05 0A 03 'a' 'b' 'c' 07 14 FF give two records, subsite 5 with delay 10
		// and alias "abc", then subsite 7 with delay 20 and no alias; a trailing one or two bytes
		// would end the loop without adding a record.
		while (moreConfigurationData()) {
			CompositeRealTimeInformationData packet = new CompositeRealTimeInformationData();

			packet.m_nSubSiteNumber = getPacketSubsiteNumber();
			packet.m_nLinkDelay = getPacketLinkDelay();
			packet.m_nAliasLength = getPacketAliasLength();
			packet.m_sSubsiteAliasName = null;

			// Length 255 reads no alias bytes, so the cursor is already at the next record's
			// start.
			if (NOUPDATETOSUBSITEALIAS != packet.m_nAliasLength) {
				packet.m_sSubsiteAliasName = getPacketSubsiteAlias(packet.m_nAliasLength);

			}

			m_vecCompositeRealTimeInformation.add(packet);

		}

		LOG.exit("parseData");
	}

	private Boolean moreConfigurationData() {
		LOG.enter("moreConfigurationData");
		// Only a whole header is required here; whether the alias bytes fit is checked later by
		// getPacketSubsiteAlias.
		Boolean boolVal = m_nMessagePosiotion + MINBYTESPERPACKAGE <= getFspData().length;
		LOG.exit("moreConfigurationData", boolVal);
		return boolVal;
	}

	private int getPacketSubsiteNumber() {
		LOG.enter("getSubsitesNumber");

		int subsiteNumber = 0;

		// Within parseData this check always passes because three header bytes were already
		// guaranteed; on failure 0 is returned and the cursor stays put.
		if (m_nMessagePosiotion + 1 <= getFspData().length) {
			// Read unsigned, so subsite numbers of 128 and above stay positive.
			subsiteNumber = (0xFF & getFspData()[m_nMessagePosiotion]);
			m_nMessagePosiotion++;

		} else {
			LOG.warn("Malformed Packet");
		}

		LOG.exit("getSubsitesNumber", new Integer(subsiteNumber));
		return subsiteNumber;
	}

	private int getPacketLinkDelay() {
		LOG.enter("getLinkDelay");

		int linkDelay = 0;

		if (m_nMessagePosiotion + 1 <= getFspData().length) {
			// Masked to 0..255; for example, byte 0xC8 gives 200, which is above 180 and is logged
			// but kept.
			linkDelay = (0xFF & getFspData()[m_nMessagePosiotion]);

			if (linkDelay > LINK_DELAY_UPPER_BOUND) {
				LOG.warn("Link Delay value out of bounds.");

			}
			m_nMessagePosiotion++;
		} else {
			LOG.warn("Malformed Packet");
		}

		LOG.exit("getLinkDelay", new Integer(linkDelay));
		return linkDelay;
	}

	private int getPacketAliasLength() {
		LOG.enter("getAliasLength");

		int aliasLength = 0;

		if (m_nMessagePosiotion + 1 <= getFspData().length) {
			aliasLength = (0xFF & getFspData()[m_nMessagePosiotion]);
			m_nMessagePosiotion++;

		} else {
			LOG.warn("Malformed Packet");
		}

		LOG.exit("getAliasLength", new Integer(aliasLength));
		return aliasLength;
	}

	private String getPacketSubsiteAlias(int aliasLength) {
		LOG.enter("getSubsiteAlias", new Object[] { new Integer(aliasLength) });
		String subsiteAlias = null;

		if (NOUPDATETOSUBSITEALIAS != aliasLength) {
			// If the declared length runs past the end, a warning is logged, null is returned and
			// the cursor is not advanced.
			if (m_nMessagePosiotion + aliasLength <= getFspData().length) {
				// The bytes are decoded with the platform default charset.
				subsiteAlias = new String(getFspData(), m_nMessagePosiotion, aliasLength);
				m_nMessagePosiotion += aliasLength;

			} else {
				LOG.warn("Malformed Packet");
			}

		}

		LOG.exit("getSubsiteAlias", subsiteAlias);
		return subsiteAlias;

	}

	public int getSubsitesNumber() {
		LOG.enter("getSubsitesNumber");

		// Each public accessor parses on its first call after construction or setData.
		if (null == m_vecCompositeRealTimeInformation) {
			parseData();
		}

		int subsiteNumber = m_vecCompositeRealTimeInformation.size();

		LOG.exit("getSubsitesNumber", new Integer(subsiteNumber));
		return subsiteNumber;

	}

	public int getSubSiteNumber(int index) {
		LOG.enter("getSubSiteNumber", new Object[] { new Integer(index) });

		if (null == m_vecCompositeRealTimeInformation) {
			parseData();
		}

		// Index is the record's position in parse order; elementAt throws
		// ArrayIndexOutOfBoundsException outside 0..count-1, whereas the SStateCM getters return 0
		// instead.
		int subSiteNumber = m_vecCompositeRealTimeInformation.elementAt(index).m_nSubSiteNumber;

		LOG.exit("getSubSiteNumber", new Integer(subSiteNumber));
		return subSiteNumber;

	}

	public int getLinkDelay(int index) {
		LOG.enter("getLinkDelay", new Object[] { new Integer(index) });

		if (null == m_vecCompositeRealTimeInformation) {
			parseData();
		}

		int linkDelay = m_vecCompositeRealTimeInformation.elementAt(index).m_nLinkDelay;

		LOG.exit("getLinkDelay", new Integer(linkDelay));
		return linkDelay;
	}

	public String getSubsiteAlias(int index) {
		LOG.enter("getSubsiteAlias", new Object[] { new Integer(index) });

		if (null == m_vecCompositeRealTimeInformation) {
			parseData();
		}

		// Null when the record had alias length 255 or its alias ran past the end of the data.
		String subsiteAlias = m_vecCompositeRealTimeInformation.elementAt(index).m_sSubsiteAliasName;

		LOG.exit("getSubsiteAlias", subsiteAlias);
		return subsiteAlias;
	}

	/** Used to get raw FSP data, read once and cached.
	 * 
	 * @return byte array
	 */
	private byte[] getFspData() {
		if ( data == null ) {
			data = super.getData();
		}
		return data;
	}

	/**
	 * One parsed record; the alias length is stored, but it is read only during parsing.
	 */
	private class CompositeRealTimeInformationData {
		public int m_nSubSiteNumber;
		public int m_nLinkDelay;
		public int m_nAliasLength;
		public String m_sSubsiteAliasName;
	}
}
