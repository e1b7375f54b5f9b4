package kd.bos.isc.util.except;

/**
 * 业务异常：带错误代码（形如FIELD@Bundle）的非受检异常
 */
public class IscBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String code;

    public IscBizException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public IscBizException(Throwable cause) {
        super(cause);
        this.code = null;
    }

    public IscBizException(String message) {
        super(message);
        this.code = null;
    }

    public String getCode() {
        return code;
    }
}
