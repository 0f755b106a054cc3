package css.device.common.service;

/**
 * A hook that the ScreenManager runs before it closes the service screens.
 */
public interface ServicePrecloseable
{
    /**
     * The screens are still open while this runs.
     */
    void preclose();
}
