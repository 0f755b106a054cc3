package css.device.common.service.session;

import java.util.Set;

/**
 * Sends tasks to the device, and keeps a two-way session that delivers real-time data.
 */
public interface Session {
    void send(Task task);

    /**
     * The listener receives the real-time data of the operations given.
     */
    void startTwoWayCommunication(UpdateListener listener, Set<Operation> operations, Task task) throws SessionException;

    void terminateTwoWayCommunication(Task task);
}
