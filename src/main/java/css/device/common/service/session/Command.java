package css.device.common.service.session;

/**
 * One named, typed parameter of a session task.
 */
public interface Command<T> extends Cloneable {
    String getName();

    T getValue();

    void setValue(Object value);

    Class<T> getType();

    /**
     * Returns Command<T>, so copies need no cast.
     */
    Command<T> clone();
}
