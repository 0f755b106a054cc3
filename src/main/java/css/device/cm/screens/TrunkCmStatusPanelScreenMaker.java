package css.device.cm.screens;

import css.device.cm.tables.CmOidTable;

/**
 * Builds the Status Panel screen of a GCM 8000 trunking comparator: 32 subsites, a fan, and the
 * redundancy agent's state.
 */
public class TrunkCmStatusPanelScreenMaker extends CommonCmStatusPanelScreenMaker implements CmOidTable
{
    /** The comparator table's rows of a GCM 8000 comparator, in ComparatorTab's row order. */
    static final String[] CM_TABLE_ROWS = {"Comparator", "Power Supply", "Fan", "Infrastructure Link"};

    /** The reads of a GCM 8000 comparator: callback, attribute names. */
    static final Object[][] CM_READS = {
        {sGetInitialCmDataMethod, sCmComparatorName},
        {sUpdateCmParamsMethod, sCmInstanceID, sCmState, sCmCause, sCmRequestedState},
        {sUpdatePSParamsMethod, sCmPwrSupplyInstanceID, sCmPwrSupplyState, sCmPwrSupplyCause},
        {sUpdateFanParamsMethod, sCmFanInstanceID, sCmFanState, sCmFanCause},
        {sUpdateInfraLinkParamsMethod, sCmInfraLinkInstanceID, sCmInfraLinkState, sCmInfraLinkCause},
        {sUpdateRedAgentMethod, "nmaDeviceState"},
        {sUpdateSSParamsMethod, sCmSubSiteInstanceID, sCmSubSiteState, sCmSubSiteCause}};

    public TrunkCmStatusPanelScreenMaker()
    {
        // 32 subsites. The conventional comparator passes these same rows and reads, so changing
        // them changes both screens.
        super(CM_TABLE_ROWS, 32, sCmRequestedState, CM_READS);
    }
}
