package css.device.common.screens.component;

/**
 * Called when the frame holding a panel closes.
 */
@FunctionalInterface
public interface FrameClosingListener {
    /**
     * Takes no arguments; the listener must already know its panel.
     */
    void actionPerformed();
}
