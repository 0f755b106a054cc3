package css.device.common.service.session;

import css.core.service.RealTimeDataObject;

/**
 * Receives the real-time data of a two-way session.
 */
@FunctionalInterface
public interface UpdateListener {
    /**
     * Called once for each real-time data object received.
     */
    void updatePerformed(RealTimeDataObject data);
}
