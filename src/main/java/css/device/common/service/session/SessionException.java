package css.device.common.service.session;

/**
 * Thrown when a two-way session cannot be started.
 */
public class SessionException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The message says why the session could not start.
     */
    public SessionException(String message) {
        super(message);
    }
}
