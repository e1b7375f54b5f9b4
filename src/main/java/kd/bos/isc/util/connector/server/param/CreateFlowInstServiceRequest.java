package kd.bos.isc.util.connector.server.param;

import java.util.Collection;
import java.util.Map;

/**
 * 请求创建服务流程实例
 */
public class CreateFlowInstServiceRequest extends ServiceRequest<Collection<Map<String, Object>>> {

    private CreateFlowInstServiceRequest(String trigger, Collection<Map<String, Object>> data) {
        super("createFlowInst", trigger, data);
    }

    public static CreateFlowInstServiceRequest build(String trigger, Collection<Map<String, Object>> data) {
        return new CreateFlowInstServiceRequest(trigger, data);
    }
}
