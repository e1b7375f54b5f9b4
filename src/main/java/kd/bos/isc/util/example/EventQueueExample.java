/*
 * Runs the event queue end to end on one JDBC connection. It registers the hub's url, creates the
 * binding and queue tables, stores a binding and three events, pushes them through the default
 * pusher and prints each row's state. It then prints the queue table's columns as four database
 * dialects would name and type them, and drops both tables. The hub id must be set in
 * connector.ini, since the login info and the queued events are keyed by it.
 */
package kd.bos.isc.util.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.isc.util.connector.EventBindingUtil;
import kd.bos.isc.util.connector.EventBindingUtil.TriggerType;
import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.DataRow;
import kd.bos.isc.util.db.DbType;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.db.Table;
import kd.bos.isc.util.db.type.MySqlDbType;
import kd.bos.isc.util.db.type.OracleDbType;
import kd.bos.isc.util.db.type.PostgreSqlDbType;
import kd.bos.isc.util.db.type.SqlServerDbType;
import kd.bos.isc.util.io.ObjectReader;

/**
 * Example: binds events, queues a few, pushes them to the hub and prints the queue.
 * Arguments: hubUrl [jdbcUrl [user [password]]]; the hub id comes from connector.ini for data center "default".
 */
public class EventQueueExample {
    public static void main(String[] args) throws Exception {
        String hubUrl = args.length > 0 ? args[0] : "http://localhost:8090/";
        String jdbcUrl = args.length > 1 ? args[1] : "jdbc:h2:mem:example";
        // Picks the large-text column type for both tables from the url prefix: text for
        // PostgreSQL, CLOB for H2, longtext otherwise.
        String clobType = jdbcUrl.startsWith("jdbc:postgresql") ? "text" : jdbcUrl.startsWith("jdbc:h2") ? "CLOB" : "longtext";
        try (Connection cn = DriverManager.getConnection(jdbcUrl, args.length > 2 ? args[2] : "", args.length > 3 ? args[3] : "")) {
            // getIscHub returns null when connector.ini has no default.isc_hub key.
            String hub = ConnectorCallback.getIscHub("default");
            Map<String, String> login = new HashMap<>();
            login.put("isc_hub", hub);
            login.put("url", hubUrl);
            // This must happen before pushAll, because RemoteEventPusher looks up the url by hub
            // id.
            EventBindingUtil.registerLoginInfo(login);

            EventBindingUtil.createEventBindingTable(cn, clobType);
            EventBindingUtil.createEventQueueTable(cn, clobType);
            EventBindingUtil.saveEvents(cn, hub, "bd_material", TriggerType.EntityEventTrigger, 1001,
                    new String[]{"save", "audit"}, Collections.singletonMap("number", "string"));
            EventBindingUtil.saveEventArgs(cn, "bd_material", "save", "M-1", hub, "E", "1001", "{\"number\":\"M-1\",\"rev\":1}", null);
            EventBindingUtil.saveEventArgs(cn, "bd_material", "audit", "M-1", hub, "E", "1001", "{\"number\":\"M-1\",\"rev\":2}", null);
            // This row names another hub; in the tests such a row is failed with an error instead
            // of being pushed.
            EventBindingUtil.saveEventArgs(cn, "bd_material", "save", "M-2", "other_hub", "E", "1001", "{\"number\":\"M-2\"}", null);
            // As the tests show, only the newest queued row of a business object is sent, so the
            // M-1 request carries rev 2 and both M-1 rows end succeeded.
            EventBindingUtil.pushAll(cn, "default");

            ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, "SELECT fboid, fisc_hub, fevent, fstate FROM "
                    + EventBindingUtil.EVENT_QUEUE_TABLE + " ORDER BY fcreated_time", Collections.emptyList(), Collections.<Integer>emptyList());
            try {
                for (DataRow row = reader.read(); row != null; row = reader.read()) {
                    System.out.println(row.get("fboid") + " " + row.get("fisc_hub") + " " + row.get("fevent") + ": " + row.get("fstate"));
                }
            } finally {
                // Closing releases the statement and result set that DbUtil.executeQuery keeps
                // open.
                reader.close();
            }

            Table table = new Table(cn, EventBindingUtil.EVENT_QUEUE_TABLE, '"');
            String[] fields = new String[table.getFieldCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = table.getField(i).getName();
            }
            StringBuilder select = table.generateSelect(fields);
            table.generateOrderBy(select, "fcreated_time desc");
            System.out.println("SELECT " + select);
            // For each dialect the line shows the qualified table name, then each column's
            // qualified name and type name.
            for (DbType type : new DbType[]{new MySqlDbType(), new OracleDbType(), new PostgreSqlDbType(), new SqlServerDbType()}) {
                StringBuilder columns = new StringBuilder(type.getClass().getSimpleName()).append(' ')
                        .append(type.qualifyTableName(table.getName())).append(':');
                for (int i = 0; i < fields.length; i++) {
                    Column c = table.getField(i);
                    columns.append(' ').append(type.qualifyColumnName(c.getName())).append(' ').append(type.getDataType(c));
                }
                System.out.println(columns);
            }
            EventBindingUtil.dropEventQueueTable(cn);
            DbUtil.executeUpdate(cn, "DROP TABLE " + EventBindingUtil.EVENT_BINDING_TABLE);
        }
    }
}
