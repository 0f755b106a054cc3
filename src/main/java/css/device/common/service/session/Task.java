package css.device.common.service.session;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Represent task that could be executed by Session
 *
 */
public interface Task {

    int getProtocolKey();

    CallbackAction getCallbackAction();

    /**
     * By default a task returns a new empty list, so it sends no command parameters.
     */
    default List<Command<?>> getCommands(){
        return new ArrayList<>();
    }
 
}
