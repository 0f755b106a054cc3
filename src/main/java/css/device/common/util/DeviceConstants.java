package css.device.common.util;

/**
 * Constants shared by the device service plug-in.
 */
public interface DeviceConstants
{
    /**
     * Class path resource holding the comparator popup texts, keyed by code or message key.
     */
    String COMPARATOR_SERVICE_ERROR_MESSAGES_FILE = "comparator_service_messages.properties";
}
