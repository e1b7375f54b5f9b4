/*
 * Wraps event rows for the hub service createFlowInst together with the trigger id that raised
 * them. The constructor is private, so instances come only from build.
 */
package kd.bos.isc.util.connector.server.param;

import java.util.Collection;
import java.util.Map;

/**
 * Asks the hub to create service flow instances.
 */
public class CreateFlowInstServiceRequest extends ServiceRequest<Collection<Map<String, Object>>> {

    private CreateFlowInstServiceRequest(String trigger, Collection<Map<String, Object>> data) {
        super("createFlowInst", trigger, data);
    }

    public static CreateFlowInstServiceRequest build(String trigger, Collection<Map<String, Object>> data) {
        return new CreateFlowInstServiceRequest(trigger, data);
    }
}
