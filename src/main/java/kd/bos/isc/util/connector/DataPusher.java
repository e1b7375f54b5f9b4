package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * 把一个触发器的事件数据推送到集成云。
 * 抛出SocketException或ConnectionException时事件留待重推，其余异常使事件失败。
 */
public interface DataPusher {
    void push(Connection cn, String isc_hub, String trigger_type, String trigger_id, List<Map<String, Object>> data) throws Exception;
}
