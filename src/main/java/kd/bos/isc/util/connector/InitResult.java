/*
 * Serializable pair of an InitStatus and an error stack text that together describe an
 * initialization outcome. The no-argument constructor leaves both fields null for the setters to
 * fill later.
 */
package kd.bos.isc.util.connector;

import java.io.Serializable;

public class InitResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private InitStatus status;
    private String errorStack;

    public InitResult() {
    }

    public InitResult(InitStatus status, String errorStack) {
        this.status = status;
        this.errorStack = errorStack;
    }

    public InitStatus getStatus() {
        return status;
    }

    public void setStatus(InitStatus status) {
        this.status = status;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

}
