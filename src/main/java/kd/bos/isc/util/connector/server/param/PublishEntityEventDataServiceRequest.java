/*
 * Wraps event rows for the hub service publishEntityEventData with the trigger id. Json writes it
 * as {"service":"publishEntityEventData","trigger":"7","data":[...]}, and only build creates it.
 */
package kd.bos.isc.util.connector.server.param;

import java.util.Collection;
import java.util.Map;

/**
 * Publishes the data of entity events.
 */
public class PublishEntityEventDataServiceRequest extends ServiceRequest<Collection<Map<String, Object>>> {

    private PublishEntityEventDataServiceRequest(String trigger, Collection<Map<String, Object>> data) {
        super("publishEntityEventData", trigger, data);
    }

    public static PublishEntityEventDataServiceRequest build(String trigger, Collection<Map<String, Object>> data) {
        return new PublishEntityEventDataServiceRequest(trigger, data);
    }
}
