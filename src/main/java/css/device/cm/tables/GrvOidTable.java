/*
 * Maps readable attribute names to dotted SNMP OID strings and a BER type tag, so other code can
 * refer to values by name instead of numeric OIDs. The String constants give each name once, and
 * GRV_OID_TABLE pairs each name with its OID and type in rows of three Objects: name, OID, then a
 * Byte tag. Interface fields are implicitly public, static and final, so any class that implements
 * or names the interface sees both. The string value, not the constant's identifier, is what
 * appears in the table rows.
 */
package css.device.cm.tables;

/**
 * This interface is used to hold a table for translating an OID Name to the OID
 * So within the code long descriptive names can be used OID Name,type
 * instead of numbers.
 */
public interface GrvOidTable {

  /**
   * Channel number is tagged 2, the BER INTEGER type, while the comparator name is tagged 4, the
   * BER OCTET STRING type; both share one OID prefix and differ only in the last column.
   */
  public String sConvCMGen2ChannelNumber = "convCMGen2ChannelNumber";
  public String sConvCMGen2ComparatorName = "convCMGen2ComparatorName";
  /**
   * For the channel, sub-site, infra-link and main/alt groups, the state, cause and instance ID
   * rows use columns 2, 4 and 7 under their group's prefix.
   */
  public String sConvCMGen2State = "convCMGen2State";
  public String sConvCMGen2Cause = "convCMGen2Cause";
  public String sConvCMGen2InstanceID = "convCMGen2InstanceID";

  /**
   * RequestedState uses the channel state's prefix at column 3, between state and cause.
   */
  public String sConvCMGen2RequestedState = "convCMGen2RequestedState";

  public String sConvCMGen2SubSiteState = "convCMGen2SubSiteState";
  public String sConvCMGen2SubSiteCause = "convCMGen2SubSiteCause";
  public String sConvCMGen2SubSiteInstanceID = "convCMGen2SubSiteInstanceID";

  /**
   * These identifiers start with sConvCMGen2, but their string values start with cmPwrSupply, and
   * the table rows hold those values, so renaming the identifiers changes no name in the table.
   * Their instance ID row ends in 1000 rather than 7.
   */
  public String sConvCMGen2PwrSupplyState = "cmPwrSupplyState";
  public String sConvCMGen2PwrSupplyCause = "cmPwrSupplyCause";
  public String sConvCMGen2PwrSupplyInstanceID = "cmPwrSupplyInstanceID";

  public String sConvCMGen2InfraLinkState = "convCMGen2InfraLinkState";
  public String sConvCMGen2InfraLinkCause = "convCMGen2InfraLinkCause";
  public String sConvCMGen2InfraLinkInstanceID = "convCMGen2InfraLinkInstanceID";

  /**
   * The control board group adds an alarm code and a text column; the text is tagged 4, OCTET
   * STRING, and its instance ID row also ends in 1000.
   */
  public String brPlatStnCtrlBrdState = "brPlatStnCtrlBrdState";
  public String brPlatStnCtrlBrdCause = "brPlatStnCtrlBrdCause";
  public String brPlatStnCtrlBrdAlarmCode = "brPlatStnCtrlBrdAlarmCode";
  public String brPlatStnCtrlBrdText = "brPlatStnCtrlBrdText";
  public String brPlatStnCtrlBrdInstanceID = "brPlatStnCtrlBrdInstanceID";

  public String sConvCMGen2MainAltState = "convCMGen2MainAltState";
  public String sConvCMGen2MainAltCause = "convCMGen2MainAltCause";
  public String sConvCMGen2MainAltInstanceID = "convCMGen2MainAltInstanceID";

  /**
   * Its OID is shorter and lies under none of the other groups' prefixes. The table's last two
   * rows, batteryType and sPowerSupplyType, have no constants here and appear only as literal
   * names.
   */
  public String sConvCMGen2RedundantAgentState = "convCMGen2RedundantAgentState";

  // columns
  // attr name, oid, ber snmp type
  public Object[][] GRV_OID_TABLE = {
          { sConvCMGen2ChannelNumber, ".1.3.6.1.4.1.161.3.6.47.2.2.4.1.1", new Byte((byte) 2) },
          { sConvCMGen2ComparatorName, ".1.3.6.1.4.1.161.3.6.47.2.2.4.1.2", new Byte((byte) 4) },

          // convCMGen2ChannelTable
          { sConvCMGen2State, ".1.3.6.1.4.1.161.3.6.47.2.2.2.1.2", new Byte((byte) 2) },
          { sConvCMGen2Cause, ".1.3.6.1.4.1.161.3.6.47.2.2.2.1.4", new Byte((byte) 2) },
          { sConvCMGen2InstanceID, ".1.3.6.1.4.1.161.3.6.47.2.2.2.1.7", new Byte((byte) 2) },
          { sConvCMGen2RequestedState, ".1.3.6.1.4.1.161.3.6.47.2.2.2.1.3", new Byte((byte) 2) },

          // convCMGen2SubSiteTable
          { sConvCMGen2SubSiteState, ".1.3.6.1.4.1.161.3.6.47.2.3.2.1.2", new Byte((byte) 2) },
          { sConvCMGen2SubSiteCause, ".1.3.6.1.4.1.161.3.6.47.2.3.2.1.4", new Byte((byte) 2) },
          { sConvCMGen2SubSiteInstanceID, ".1.3.6.1.4.1.161.3.6.47.2.3.2.1.7", new Byte((byte) 2) },

          // cmPwrSupplyTable
          { sConvCMGen2PwrSupplyState, ".1.3.6.1.4.1.161.3.6.22.2.5.2.1.2", new Byte((byte) 2) },
          { sConvCMGen2PwrSupplyCause, ".1.3.6.1.4.1.161.3.6.22.2.5.2.1.4", new Byte((byte) 2) },
          { sConvCMGen2PwrSupplyInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.5.2.1.1000", new Byte((byte) 2) },

          // convCMGen2InfraLinkTable
          { sConvCMGen2InfraLinkState, ".1.3.6.1.4.1.161.3.6.47.2.5.2.1.2", new Byte((byte) 2) },
          { sConvCMGen2InfraLinkCause, ".1.3.6.1.4.1.161.3.6.47.2.5.2.1.4", new Byte((byte) 2) },
          { sConvCMGen2InfraLinkInstanceID, ".1.3.6.1.4.1.161.3.6.47.2.5.2.1.7", new Byte((byte) 2) },

          { sConvCMGen2RedundantAgentState, ".1.3.6.1.4.1.161.3.5.5.2", new Byte((byte) 2) },

          // brPlatStnCtrlBrdTable
          { brPlatStnCtrlBrdState, ".1.3.6.1.4.1.161.3.6.22.2.2.2.1.2", new Byte((byte) 2) },
          { brPlatStnCtrlBrdCause, ".1.3.6.1.4.1.161.3.6.22.2.2.2.1.4", new Byte((byte) 2) },
          { brPlatStnCtrlBrdAlarmCode, ".1.3.6.1.4.1.161.3.6.22.2.2.2.1.5", new Byte((byte) 2) },
          { brPlatStnCtrlBrdText, ".1.3.6.1.4.1.161.3.6.22.2.2.2.1.6", new Byte((byte) 4) },
          { brPlatStnCtrlBrdInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.2.2.1.1000", new Byte((byte) 2) },

          { sConvCMGen2MainAltState, ".1.3.6.1.4.1.161.3.6.47.2.6.2.1.2", new Byte((byte) 2) },
          { sConvCMGen2MainAltCause, ".1.3.6.1.4.1.161.3.6.47.2.6.2.1.4", new Byte((byte) 2) },
          { sConvCMGen2MainAltInstanceID, ".1.3.6.1.4.1.161.3.6.47.2.6.2.1.7", new Byte((byte) 2) },

          { "batteryType", ".1.3.6.1.4.1.161.3.6.22.2.5.4.1.5", new Byte((byte) 2) },
          { "sPowerSupplyType", ".1.3.6.1.4.1.161.3.6.22.2.5.4.1.4", new Byte((byte) 2) }

  };

}
