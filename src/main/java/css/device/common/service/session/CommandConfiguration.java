/*
 * Describes one named, typed session command, and builds and reads Command values for it. generate
 * checks a value against getValueClass and wraps it in the nested CommandImpl, and findValue looks
 * a command up by name in a list. CommandImpl keeps the declared class and checks it again in
 * setValue.
 */
package css.device.common.service.session;

import css.core.util.CssLogger;

import java.lang.reflect.Array;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public interface CommandConfiguration {
    CssLogger LOG = CssLogger.getCssLogger(CommandConfiguration.class);

    String getName();

    Class<?> getValueClass();

    int getByteLenght();

    /**
     * A null value passes this check and is stored. Any other value must be an instance of
     * getValueClass, for example an Integer for Integer.class, or a ClassCastException is thrown.
     */
    default <E> Command<E> generate(E value) {
        if (value != null && !getValueClass().isInstance(value))
            throw new ClassCastException("Value must be the same type as defined for session command");

        return new CommandImpl<>(getName(), (Class<E>) getValueClass(), value);
    }

    /**
     * Returns the value of the first command in the list with this configuration's name, or null
     * when there is none. The cast to E is unchecked.
     */
    default <E> E findValue(List<Command<?>> commands) {
        for (Command<?> command : commands) {
            LOG.debug("Command: " + command);
            if (getName().equals(command.getName())) {
                return (E) command.getValue();
            }
        }
        return null;
    }

    final class CommandImpl<T> implements Command<T> {
        private String name;
        private T value;
        private Class<T> clazz;

        /**
         * Private, so instances are made by generate or clone.
         */
        private CommandImpl(String name, Class<T> clazz, T value) {
            this.name = name;
            this.clazz = clazz;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public T getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            // isInstance is false for null, so setValue rejects null even though generate accepts
            // it.
            if (clazz.isInstance(value)) this.value = (T) value;
            else throw new ClassCastException("Value must be a " + clazz.getName() + " type");
        }

        @Override
        public Class<T> getType() {
            return clazz;
        }

        @Override
        public Command<T> clone() {
            // The copy shares the same value object; only the name string is new.
            return new CommandImpl<>(new String(name), clazz, value);
        }

        @Override
        public String toString() {
            // Arrays, of objects or of primitives, are printed element by element.
            return name + " [" + clazz.toString() + ", " +
                    (value != null && value.getClass().isArray() ?
                            "[" + IntStream.range(0, Array.getLength(value)).mapToObj(i -> String.valueOf(Array.get(value, i))).collect(Collectors.joining(",")) + "]" : value) +
                    "]";
        }
    }
}
