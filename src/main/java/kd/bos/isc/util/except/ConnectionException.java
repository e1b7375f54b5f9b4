package kd.bos.isc.util.except;

/**
 * 连接异常：远端不可达，事件留待下次重推
 */
public class ConnectionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
