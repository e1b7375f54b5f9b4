/*
 * Unchecked business exception that may carry an error code, which the tests compare as text such
 * as PREPARED_STATEMENT_FAILURE@DatabaseError.
 */
package kd.bos.isc.util.except;

/**
 * Unchecked exception with an error code of the form FIELD@Bundle.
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
        // The constructors without a code leave it null.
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
