/*
 * Supplies the common status panel builder with the GRV8000 specifics: the comparator table's row
 * labels, a subsite count of 96, the requested-state attribute and the list of reads that fill the
 * screen. Implementing GrvOidTable lets its attribute constants be named here without
 * qualification.
 */
package css.device.cm.screens;

import css.device.cm.tables.GrvOidTable;

/**
 * Builds the Status Panel screen of a GRV8000 comparator: 96 subsites, a station control board
 * and the main/alternate state, and no redundancy agent.
 */
public class GRVCmStatusPanelScreenMaker extends CommonCmStatusPanelScreenMaker implements GrvOidTable
{
    private static final String[] GRV_TABLE_ROWS = {"Comparator", "Power Supply", "Station Control Board",
        "Infrastructure Link", "Main/Alternate"};

    /**
     * Each row is a callback name followed by the attribute names it reads, instance ID first;
     * rows two to six follow the order of GRV_TABLE_ROWS.
     */
    private static final Object[][] GRV_READS = {
        {sGetInitialCmDataMethod, sConvCMGen2ComparatorName},
        {sUpdateGRVParamsMethod, sConvCMGen2InstanceID, sConvCMGen2State, sConvCMGen2Cause, sConvCMGen2RequestedState},
        {sUpdatePSParamsMethod, sConvCMGen2PwrSupplyInstanceID, sConvCMGen2PwrSupplyState, sConvCMGen2PwrSupplyCause},
        {sUpdateSCBParamsMethod, brPlatStnCtrlBrdInstanceID, brPlatStnCtrlBrdState, brPlatStnCtrlBrdCause},
        {sUpdateInfraLinkParamsMethod, sConvCMGen2InfraLinkInstanceID, sConvCMGen2InfraLinkState, sConvCMGen2InfraLinkCause},
        {sUpdateMainAltParamsMethod, sConvCMGen2MainAltInstanceID, sConvCMGen2MainAltState, sConvCMGen2MainAltCause},
        {sUpdateSSParamsMethod, sConvCMGen2SubSiteInstanceID, sConvCMGen2SubSiteState, sConvCMGen2SubSiteCause}};

    public GRVCmStatusPanelScreenMaker()
    {
        super(GRV_TABLE_ROWS, 96, sConvCMGen2RequestedState, GRV_READS);
    }
}
