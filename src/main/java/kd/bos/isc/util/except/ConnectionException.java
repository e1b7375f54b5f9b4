package kd.bos.isc.util.except;

/**
 * The hub cannot be reached; the events stay for the next push.
 */
public class ConnectionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
