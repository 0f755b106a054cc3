package css.device.common.service;

import javax.swing.Icon;

/**
 * A service screen that the ScreenManager can close on suspend, reset or shutdown.
 */
public interface Serviceable
{
    /**
     * GenericScreen closes the same way whatever isWithSaving is.
     */
    void closeScreen(boolean isWithSaving);

    void startScreen();

    void setFrameIcon(Icon icon);
}
