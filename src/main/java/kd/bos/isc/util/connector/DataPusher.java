package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Pushes the event data of one trigger to the hub.
 * A SocketException or ConnectionException leaves the events for a repush; any other failure
 * fails them.
 */
public interface DataPusher {
    void push(Connection cn, String isc_hub, String trigger_type, String trigger_id, List<Map<String, Object>> data) throws Exception;
}
