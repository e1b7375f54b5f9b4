package kd.bos.isc.util.connector.server.param;

/**
 * 向集成云请求的服务：服务名、触发器与数据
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
