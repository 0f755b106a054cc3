package css.device.common.screens.component;

import css.device.common.service.session.Session;

/**
 * A panel that gets its session injected and can be reset to its initial state.
 */
public interface Clearable {
    /**
     * Gives the panel the Session it sends its tasks through.
     */
    void inject(Session session);

    void clear();
}
