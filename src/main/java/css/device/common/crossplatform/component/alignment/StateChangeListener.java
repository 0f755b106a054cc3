package css.device.common.crossplatform.component.alignment;

/**
 * Told when its panel's tab is selected or left, so the panel can send or undo what only
 * applies while it is shown.
 */
@FunctionalInterface
public interface StateChangeListener {

    /**
     * A listener undoes on UNSELECTED whatever it sent on SELECTED.
     */
    enum State {
        SELECTED, UNSELECTED
    }

    void stateChanged(State state);
}
