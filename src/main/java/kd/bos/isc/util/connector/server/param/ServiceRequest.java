package kd.bos.isc.util.connector.server.param;

/**
 * A request to the hub: the service it asks for, the trigger and the data.
 */
public class ServiceRequest<T> {
    public final String service;
    public final String trigger;
    public final T data;

    protected ServiceRequest(String service, String trigger, T data) {
        this.service = service;
        this.trigger = trigger;
        this.data = data;
    }
}
