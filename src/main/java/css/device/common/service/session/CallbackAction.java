package css.device.common.service.session;

import java.util.List;

/**
 * Receives the status of a sent task and its commands filled from the reply.
 */
@FunctionalInterface
public interface CallbackAction {
    /**
     * Status and commands both come from the reply to the task sent.
     */
    void actionPerformed(int status, List<Command<?>> commands);
}
