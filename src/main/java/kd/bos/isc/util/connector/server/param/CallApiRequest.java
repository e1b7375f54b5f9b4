/*
 * Wraps event rows for the hub service callApi together with the trigger id. The constructor is
 * private, so build is the only way to create one.
 */
package kd.bos.isc.util.connector.server.param;

import java.util.Collection;
import java.util.Map;

/**
 * Asks the hub to call an API.
 */
public class CallApiRequest extends ServiceRequest<Collection<Map<String, Object>>> {

    private CallApiRequest(String trigger, Collection<Map<String, Object>> data) {
        super("callApi", trigger, data);
    }

    public static CallApiRequest build(String trigger, Collection<Map<String, Object>> data) {
        return new CallApiRequest(trigger, data);
    }
}
