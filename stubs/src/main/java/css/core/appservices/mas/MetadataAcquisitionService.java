/* Stand-in for the host service application's framework (css.core): the device metadata service. */
package css.core.appservices.mas;

/** Tells the version of the metadata the host uses. */
public final class MetadataAcquisitionService
{
    private MetadataAcquisitionService()
    {
    }

    public static String getMetadataVersion()
    {
        return "11.0";
    }
}
