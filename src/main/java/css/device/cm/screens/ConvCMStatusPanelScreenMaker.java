package css.device.cm.screens;

import css.device.cm.tables.CmOidTable;

/**
 * Builds the Status Panel screen of a GCM 8000 conventional comparator: the trunking
 * comparator's attributes with 64 subsites.
 */
public class ConvCMStatusPanelScreenMaker extends CommonCmStatusPanelScreenMaker implements CmOidTable
{
    public ConvCMStatusPanelScreenMaker()
    {
        // The conventional comparator reuses the trunking comparator's rows and reads; only the
        // subsite count differs, 64 instead of 32.
        super(TrunkCmStatusPanelScreenMaker.CM_TABLE_ROWS, 64, sCmRequestedState, TrunkCmStatusPanelScreenMaker.CM_READS);
    }
}
