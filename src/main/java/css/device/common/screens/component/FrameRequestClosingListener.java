package css.device.common.screens.component;

/**
 * A panel's request that its frame close itself.
 */
@FunctionalInterface
public interface FrameRequestClosingListener {
    /**
     * Takes no arguments; the frame decides how it closes.
     */
    void actionPerformed();
}
