package css.device.common.crossplatform.component.alignment;

import css.device.common.crossplatform.component.mode.fsp.DeviceMode;

/**
 * Interface defines service panel response methods to device state changes.
 */
@FunctionalInterface
public interface StateResponder {
 
   
    /**
     * Method defines behavior like clean, disabled fields when device in "No Service".
     * @param mode device mode.
     */
    void setMode(DeviceMode mode);

    /**
     * Set or reset state of panel part like turn off previous tone and others. Perform clean up especially when
     * user tries to navigate away from panel or closes frame.
     */
    default StateChangeListener getStateChangeListener() {
        // The default listener ignores every state change. Override it to clean up, such as
        // turning off a tone, when the panel is left.
        return state -> {
        
        };
    }

}
