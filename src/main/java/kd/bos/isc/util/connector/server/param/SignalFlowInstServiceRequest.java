/*
 * Wraps event rows for the hub service signalFlowInst together with the trigger id that raised
 * them. The constructor is private, so instances come only from build.
 */
package kd.bos.isc.util.connector.server.param;

import java.util.Collection;
import java.util.Map;

/**
 * Signals the service flow instances that wait for the event.
 */
public class SignalFlowInstServiceRequest extends ServiceRequest<Collection<Map<String, Object>>> {

    private SignalFlowInstServiceRequest(String trigger, Collection<Map<String, Object>> data) {
        super("signalFlowInst", trigger, data);
    }

    public static SignalFlowInstServiceRequest build(String trigger, Collection<Map<String, Object>> data) {
        return new SignalFlowInstServiceRequest(trigger, data);
    }
}
