package css.device.cm.screens;

import css.device.cm.tables.CmOidTable;
import css.device.cm.tables.GrvOidTable;
import css.device.common.screens.CommonValueScreenMaker;

/**
 * Builds the Channel Number screen: the comparator's channel number and name, read-only, from the
 * comparator type's OID table.
 */
public class CmChannelNumberScreenMaker extends CommonValueScreenMaker implements CmOidTable, GrvOidTable
{
    public CmChannelNumberScreenMaker()
    {
        // The comparator type is checked once, at construction. The attribute order must match the
        // labels and updateValues's parameters: number first, then name.
        super("Channel Number", CmStatusPanelScreen.isGRV8000Comparator()
                ? new String[]{sConvCMGen2ChannelNumber, sConvCMGen2ComparatorName}
                : new String[]{sCmChannelNumber, sCmComparatorName},
                new String[]{"Channel Number", "Comparator Name"});
    }

    /** Shows the channel number and name read from the comparator. */
    public void updateValues(int error, String[] channelNumber, String[] comparatorName)
    {
        show(channelNumber, comparatorName);
    }
}
