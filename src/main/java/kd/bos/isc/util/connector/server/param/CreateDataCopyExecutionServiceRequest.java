/*
 * Wraps event rows for the hub service createDataCopyExecution together with the trigger id that
 * raised them. The constructor is private, so instances come only from build.
 */
package kd.bos.isc.util.connector.server.param;

import java.util.Collection;
import java.util.Map;

/**
 * Asks the hub to run a data copy.
 */
public class CreateDataCopyExecutionServiceRequest extends ServiceRequest<Collection<Map<String, Object>>> {

    private CreateDataCopyExecutionServiceRequest(String trigger, Collection<Map<String, Object>> data) {
        super("createDataCopyExecution", trigger, data);
    }

    public static CreateDataCopyExecutionServiceRequest build(String trigger, Collection<Map<String, Object>> data) {
        return new CreateDataCopyExecutionServiceRequest(trigger, data);
    }
}
