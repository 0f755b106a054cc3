package css.device.cm.tables;

/**
 * This interface is used to hold a table for translating an OID Name to the OID for the GCM 8000
 * trunking and conventional comparators, in the layout of GrvOidTable: attr name, oid, ber snmp
 * type (2 is INTEGER and 4 is OCTET STRING). State, Cause and InstanceID of a table are columns
 * 2, 4 and 7 of the same row, so one index reads all three.
 */
public interface CmOidTable {

  /**
   * In CM_OID_TABLE the comparator name is the only OCTET STRING (type 4). Every other attribute
   * is an INTEGER (type 2).
   */
  public String sCmChannelNumber = "cmChannelNumber";
  public String sCmComparatorName = "cmComparatorName";

  /**
   * These are columns .2, .3, .4 and .7 of the channel table. The row index after the column is
   * shared, so one index reads state, requested state, cause and instance.
   */
  public String sCmState = "cmState";
  public String sCmRequestedState = "cmRequestedState";
  public String sCmCause = "cmCause";
  public String sCmInstanceID = "cmInstanceID";

  /**
   * Unlike the other tables, the power supply's InstanceID is column .1000, not .7.
   */
  public String sCmPwrSupplyState = "cmPwrSupplyState";
  public String sCmPwrSupplyCause = "cmPwrSupplyCause";
  public String sCmPwrSupplyInstanceID = "cmPwrSupplyInstanceID";

  public String sCmFanState = "cmFanState";
  public String sCmFanCause = "cmFanCause";
  public String sCmFanInstanceID = "cmFanInstanceID";

  public String sCmInfraLinkState = "cmInfraLinkState";
  public String sCmInfraLinkCause = "cmInfraLinkCause";
  public String sCmInfraLinkInstanceID = "cmInfraLinkInstanceID";

  /**
   * The subsite's instance also ends each notified attribute name, as in "cmSubSiteState.5".
   */
  public String sCmSubSiteState = "cmSubSiteState";
  public String sCmSubSiteCause = "cmSubSiteCause";
  public String sCmSubSiteInstanceID = "cmSubSiteInstanceID";

  // columns
  // attr name, oid, ber snmp type
  public Object[][] CM_OID_TABLE = {
          { sCmChannelNumber, ".1.3.6.1.4.1.161.3.6.22.2.1.4.1.1", new Byte((byte) 2) },
          { sCmComparatorName, ".1.3.6.1.4.1.161.3.6.22.2.1.4.1.2", new Byte((byte) 4) },

          // cmChannelTable
          { sCmState, ".1.3.6.1.4.1.161.3.6.22.2.1.2.1.2", new Byte((byte) 2) },
          { sCmRequestedState, ".1.3.6.1.4.1.161.3.6.22.2.1.2.1.3", new Byte((byte) 2) },
          { sCmCause, ".1.3.6.1.4.1.161.3.6.22.2.1.2.1.4", new Byte((byte) 2) },
          { sCmInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.1.2.1.7", new Byte((byte) 2) },

          // cmPwrSupplyTable
          { sCmPwrSupplyState, ".1.3.6.1.4.1.161.3.6.22.2.5.2.1.2", new Byte((byte) 2) },
          { sCmPwrSupplyCause, ".1.3.6.1.4.1.161.3.6.22.2.5.2.1.4", new Byte((byte) 2) },
          { sCmPwrSupplyInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.5.2.1.1000", new Byte((byte) 2) },

          // cmFanTable
          { sCmFanState, ".1.3.6.1.4.1.161.3.6.22.2.3.2.1.2", new Byte((byte) 2) },
          { sCmFanCause, ".1.3.6.1.4.1.161.3.6.22.2.3.2.1.4", new Byte((byte) 2) },
          { sCmFanInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.3.2.1.7", new Byte((byte) 2) },

          // cmInfraLinkTable
          { sCmInfraLinkState, ".1.3.6.1.4.1.161.3.6.22.2.6.2.1.2", new Byte((byte) 2) },
          { sCmInfraLinkCause, ".1.3.6.1.4.1.161.3.6.22.2.6.2.1.4", new Byte((byte) 2) },
          { sCmInfraLinkInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.6.2.1.7", new Byte((byte) 2) },

          // cmSubSiteTable
          { sCmSubSiteState, ".1.3.6.1.4.1.161.3.6.22.2.7.2.1.2", new Byte((byte) 2) },
          { sCmSubSiteCause, ".1.3.6.1.4.1.161.3.6.22.2.7.2.1.4", new Byte((byte) 2) },
          { sCmSubSiteInstanceID, ".1.3.6.1.4.1.161.3.6.22.2.7.2.1.7", new Byte((byte) 2) },

          { "batteryType", ".1.3.6.1.4.1.161.3.6.22.2.5.4.1.5", new Byte((byte) 2) },
          { "sPowerSupplyType", ".1.3.6.1.4.1.161.3.6.22.2.5.4.1.4", new Byte((byte) 2) }

  };

}
