/*
 * Exercises EventBindingUtil against a fresh in-memory H2 database per test. Bindings are saved,
 * replaced and deleted, and events are queued with a state. pushAll sends them through
 * RemoteEventPusher to a local HTTP server or through a lambda pusher, and each row's state and
 * error text are checked afterwards. A temporary connector.ini maps data center dc to hub1, and
 * registerLoginInfo points hubs at local ports. Both settings are process-wide, so a test sees
 * login info registered by earlier tests.
 */
package kd.bos.isc.util.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import kd.bos.isc.util.connector.EventBindingUtil.TriggerType;
import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.connector.server.param.ServiceRequest;
import kd.bos.isc.util.db.DataRow;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.except.ConnectionException;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.io.ObjectReader;

class EventBindingUtilTest {

    /**
     * The counter gives every test a distinct H2 memory database name, so each starts with empty
     * tables.
     */
    private static int databases;
    private Connection cn;

    @BeforeAll
    static void connectorIni() throws Exception {
        Path ini = Files.createTempFile("connector", ".ini");
        Files.write(ini, Collections.singletonList("dc.isc_hub=hub1"));
        ini.toFile().deleteOnExit();
        // Pointing the connector.ini property at the temp file makes pushAll(cn, "dc") resolve
        // hub1.
        System.setProperty("connector.ini", ini.toString());
    }

    @BeforeEach
    void open() throws Exception {
        cn = DriverManager.getConnection("jdbc:h2:mem:events" + (databases++));
        EventBindingUtil.createEventBindingTable(cn, "CLOB");
        EventBindingUtil.createEventQueueTable(cn, "CLOB");
    }

    @AfterEach
    void close() throws Exception {
        cn.close();
    }

    private String queue(String event, String boid, String hub, String triggerId, String data) throws InterruptedException {
        // The 2 ms pause gives consecutive rows different creation times, so it is clear which row
        // of a business object is newest.
        Thread.sleep(2);
        // All events go to entity bd_material with trigger type E.
        return EventBindingUtil.saveEventArgs(cn, "bd_material", event, boid, hub, "E", triggerId, data, null);
    }

    /**
     * Rows are keyed by the given column in a TreeMap. A later row with the same key replaces an
     * earlier one, and iteration follows key order.
     */
    private TreeMap<Object, DataRow> rows(String key, String sql) {
        TreeMap<Object, DataRow> rows = new TreeMap<>();
        ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, sql, Collections.emptyList(), Collections.<Integer>emptyList());
        for (DataRow row = reader.read(); row != null; row = reader.read()) {
            rows.put(row.get(key), row);
        }
        reader.close();
        return rows;
    }

    private String states() {
        StringBuilder states = new StringBuilder();
        for (DataRow row : rows("fevent", "SELECT fevent, fstate FROM " + EventBindingUtil.EVENT_QUEUE_TABLE).values()) {
            states.append(row.get("fevent")).append('=').append(row.get("fstate")).append(' ');
        }
        return states.toString().trim();
    }

    private String error(String event) {
        return (String) rows("fevent", "SELECT fevent, ferror FROM " + EventBindingUtil.EVENT_QUEUE_TABLE).get(event).get("ferror");
    }

    @Test
    void bindingsAreReplacedAndDeleted() {
        String select = "SELECT fid, fevents, frequired_fields FROM " + EventBindingUtil.EVENT_BINDING_TABLE;
        Map<String, Object> required = Collections.singletonMap("number", "string");
        EventBindingUtil.saveEvents(cn, "hub1", "bd_material", TriggerType.EntityEventTrigger, 7, new String[]{"save"}, required);
        EventBindingUtil.saveEvents(cn, "hub1", "bd_material", TriggerType.EntityEventTrigger, 7, new String[]{"save", "audit"}, required);
        // Saving twice with the same hub, entity, type and trigger id leaves a single row under
        // this fixed 32-character id.
        DataRow row = rows("fid", select).get("2bd5c0726378e545002ec732ac7eefef");
        assertEquals(1, rows("fid", select).size());
        // Events are stored joined by commas, and required fields are stored as JSON.
        assertEquals("save,audit", row.get("fevents"));
        assertEquals("{\"number\":\"string\"}", row.get("frequired_fields"));

        // An empty event array and an empty required-field map are each rejected with an
        // IscBizException, and the stored binding keeps its earlier events.
        IscBizException e = assertThrows(IscBizException.class, () -> EventBindingUtil.saveEvents(cn, "hub1", "bd_material",
                TriggerType.EntityEventTrigger, 7, new String[0], required));
        assertEquals("事件为空！", e.getMessage());
        e = assertThrows(IscBizException.class, () -> EventBindingUtil.saveEvents(cn, "hub1", "bd_material",
                TriggerType.EntityEventTrigger, 7, new String[]{"save"}, Collections.<String, Object>emptyMap()));
        assertEquals("没有指定要求的字段！", e.getMessage());
        assertEquals("save,audit", rows("fid", select).get("2bd5c0726378e545002ec732ac7eefef").get("fevents"));

        EventBindingUtil.deleteEvents(cn, "hub1", "bd_material", TriggerType.EntityEventTrigger, 7);
        assertTrue(rows("fid", select).isEmpty());
    }

    @Test
    void eventsAreQueuedAndTheQueueDropped() throws Exception {
        String fid = queue("e1", "A", "hub1", "7", "{\"v\":1}");
        // saveEventArgs returns the new row's id, which is 32 characters long.
        assertEquals(32, fid.length());
        queue("e2", "A", "hub1", "7", null);
        assertEquals("e1=C e2=I", states());
        assertEquals("{}", rows("fevent", "SELECT fevent, fdata FROM " + EventBindingUtil.EVENT_QUEUE_TABLE).get("e2").get("fdata"));

        EventBindingUtil.dropEventQueueTable(cn);
        // Once the queue table is gone, preparing the select fails, and DbUtil raises the error
        // with code PREPARED_STATEMENT_FAILURE@DatabaseError.
        IscBizException e = assertThrows(IscBizException.class, () -> states());
        assertEquals("PREPARED_STATEMENT_FAILURE@DatabaseError", e.getCode());
    }

    private HttpServer hub(List<String> bodies) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b = in.read(); b >= 0; b = in.read()) {
                    body.write(b);
                }
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            bodies.add(text);
            byte[] answer = "boom".getBytes(StandardCharsets.UTF_8);
            // The fake hub answers 500 to any request for trigger 8 and 200 otherwise, always with
            // the body boom.
            exchange.sendResponseHeaders(text.contains("\"trigger\":\"8\"") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        Map<String, String> login = new HashMap<>();
        login.put("isc_hub", "hub1");
        login.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Registers hub1's url so that RemoteEventPusher sends hub1's rows to this server.
        EventBindingUtil.registerLoginInfo(login);
        return server;
    }

    @Test
    void pushAllSendsTheNewestDataOfEachBoidToTheHub() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = hub(bodies);
        try {
            queue("e1", "A", "hub1", "7", "{\"v\":1}");
            queue("e2", "A", "hub1", "7", "{\"v\":2}");
            queue("e3", "B", "other_hub", "7", "{\"v\":3}");
            EventBindingUtil.pushAll(cn, "dc");
        } finally {
            server.stop(0);
        }
        // Of e1 and e2, which both belong to boid A, only e2's data is sent, as one
        // publishEntityEventData request. e3 names another hub and is never sent.
        assertEquals(Collections.singletonList("{\"service\":\"publishEntityEventData\",\"trigger\":\"7\",\"data\":[{\"v\":2}]}"), bodies);
        // Both A rows end S although only e2's data went out. e3 is failed with a message naming
        // the current hub.
        assertEquals("e1=S e2=S e3=F", states());
        assertEquals("此事件不是当前集成云事件，故不进行推送（当前集成云编码：hub1)", error("e3"));
    }

    @Test
    void hubErrorsFailRowsAndAnUnreachableHubLeavesThemForRepush() throws Exception {
        int closedPort;
        // Binding and then closing a socket yields a port that nothing listens on, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Map<String, String> self = new HashMap<>();
        self.put("isc_hub", EventBindingUtil.SELF);
        self.put("url", "http://127.0.0.1:" + closedPort + "/");
        // Events queued for SELF are pushed to the url of SELF's login info, here the closed port.
        EventBindingUtil.registerLoginInfo(self);
        HttpServer server = hub(new ArrayList<String>());
        try {
            queue("e1", "A", "hub1", "8", "{\"v\":1}");
            queue("e2", "B", EventBindingUtil.SELF, "9", "{\"v\":2}");
            // The refused connection, a SocketException, makes pushAll throw ConnectionException,
            // while e1 still gets the hub's 500 answer.
            assertThrows(ConnectionException.class, () -> EventBindingUtil.pushAll(cn, "dc"));
        } finally {
            server.stop(0);
        }
        // e1 fails on the 500, with the body, url and code in its error. e2 is left in state R for
        // a repush, and its error holds the ConnectException trace.
        assertEquals("e1=F e2=R", states());
        assertTrue(error("e1").contains("boom\r\n\r\nURL：http://127.0.0.1:"));
        assertTrue(error("e1").contains("错误码：500"));
        assertTrue(error("e2").contains("java.net.ConnectException"));
    }

    @Test
    void ownPusherGetsOneBatchPerTriggerAndBadDataFailsAlone() throws Exception {
        queue("e1", "A", "hub1", "7", "{\"v\":1}");
        EventBindingUtil.saveEventArgs(cn, "bd_material", "e2", "X", "hub1", "D", "9", "{\"v\":9}", null);
        queue("e3", "A", "hub1", "7", "{\"v\":2}");
        queue("e4", "B", "hub1", "7", "{\"v\":3}");
        queue("e5", "Z", "hub1", "7", "not json");
        TreeSet<String> pushed = new TreeSet<>();
        // The lambda pusher records hub, trigger type, trigger id and data; the assertion inside
        // fails if the same call repeats.
        EventBindingUtil.pushAll(cn, "dc", (c, hub, type, id, data) -> assertTrue(pushed.add(hub + ":" + type + ":" + id + ":" + data)));
        // A's newest row (v 2) is pushed, B's row is pushed separately, and the D-type row goes
        // under trigger 9. e1 is superseded by e3.
        assertEquals("[hub1:D:9:[{v=9}], hub1:E:7:[{v=2}], hub1:E:7:[{v=3}]]", pushed.toString());
        // e5's data is not JSON, so only e5 fails, with an error text, while the other rows
        // succeed.
        assertEquals("e1=S e2=S e3=S e4=S e5=F", states());
        assertNotNull(error("e5"));
    }

    @Test
    void pusherFailuresMarkRowsFailedOrForRepush() throws Exception {
        queue("e1", "A", "hub1", "7", "{\"v\":1}");
        queue("e2", "A", "hub1", "7", "{\"v\":2}");
        queue("e3", "B", "hub1", "8", "{\"v\":3}");
        queue("e4", "C", "hub1", "9", "{\"v\":4}");
        assertThrows(ConnectionException.class, () -> EventBindingUtil.pushAll(cn, "dc", (c, hub, type, id, data) -> {
            // Trigger 7 fails with an ordinary exception and any other trigger with a
            // SocketException, which pushAll turns into ConnectionException.
            throw "7".equals(id) ? new IllegalStateException("bad data") : new SocketException("down");
        }));
        // Group 7 fails with the message on e1 only. e3 is left in R with "down" recorded, and e4
        // keeps its queued state C.
        assertEquals("e1=F e2=F e3=R e4=C", states());
        assertTrue(error("e1").contains("bad data"));
        assertNull(error("e2"));
        assertTrue(error("e3").contains("down"));
    }

    @Test
    void aGroupPartlyClaimedByAnotherRunIsLeftForTheNextRun() throws Exception {
        cn.setAutoCommit(false);
        queue("e1", "X", "hub1", "1", "{\"v\":1}");
        String e2 = queue("e2", "A", "hub1", "7", "{\"v\":2}");
        queue("e3", "A", "hub1", "7", "{\"v\":3}");
        cn.commit();
        List<Object> pushed = new ArrayList<>();
        EventBindingUtil.pushAll(cn, "dc", (c, hub, type, id, data) -> {
            pushed.addAll(data);
            // Meanwhile another pushAll claims e2.
            DbUtil.executeUpdate(c, "UPDATE " + EventBindingUtil.EVENT_QUEUE_TABLE + " SET fstate='W' WHERE fid=?",
                    Collections.singletonList(e2), Collections.singletonList(Types.VARCHAR));
        });
        // Only X's row reaches the pusher. Because e2 was set to W during that push, group A is
        // skipped entirely, leaving e2 at W and e3 at C.
        assertEquals(1, pushed.size());
        assertEquals("e1=S e2=W e3=C", states());
    }

    @Test
    void repushAndRemoveLog() throws Exception {
        String e1 = queue("e1", "A", "hub1", "7", "{\"v\":1}");
        String e2 = queue("e2", "B", "other_hub", "7", "{\"v\":2}");
        queue("e3", "C", "hub1", "7", null);
        EventBindingUtil.pushAll(cn, "dc", (c, hub, type, id, data) -> { });
        // repush returns the listed rows to C whatever their end state, S for e1 and F for e2; e3
        // stays I.
        EventBindingUtil.repush(cn, Arrays.<Object>asList(e1, e2));
        assertEquals("e1=C e2=C e3=I", states());
        Thread.sleep(2);
        assertEquals(1, EventBindingUtil.removeLog(cn, 0, "hub1"));
        assertEquals("e2=C e3=I", states());
        // The list form removes rows by id, here e2 of other_hub.
        EventBindingUtil.removeLog(cn, Collections.<Object>singletonList(e2));
        assertEquals("e3=I", states());
    }

    @Test
    void loginInfosAndTriggerTypes() {
        // An unregistered hub id throws IscBizException with a message naming the hub id.
        IscBizException e = assertThrows(IscBizException.class, () -> EventBindingUtil.getLoginInfo("hub_none"));
        assertEquals("找不到ID是(hub_none)的集成云服务的登录信息，请检查connector.ini的配置信息与集成云连接信息是否一致！", e.getMessage());
        assertFalse(EventBindingUtil.existsLoginInfo("hub_login"));
        Map<String, String> login = Collections.singletonMap("isc_hub", "hub_login");
        EventBindingUtil.registerLoginInfo(login);
        assertTrue(EventBindingUtil.existsLoginInfo("hub_login"));
        // getLoginInfo returns the registered map instance itself.
        assertSame(login, EventBindingUtil.getLoginInfo("hub_login"));

        HashSet<String> services = new HashSet<>();
        List<Map<String, Object>> data = Collections.singletonList(Collections.<String, Object>singletonMap("v", 1));
        for (TriggerType type : TriggerType.values()) {
            // Each TriggerType resolves from both its toString and its name. It builds a request
            // carrying the given trigger id and the same data list, and the five types use five
            // different services.
            assertSame(type, TriggerType.get(type.toString()));
            assertSame(type, TriggerType.get(type.name()));
            ServiceRequest<?> request = type.buildRequest("7", data);
            assertEquals("7", request.trigger);
            assertSame(data, request.data);
            services.add(request.service);
        }
        assertEquals(5, services.size());
        // An unknown code throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TriggerType.get("X"));
    }

    @Test
    void connectorIniNamesTheHubOfADataCenter() {
        assertEquals("hub1", ConnectorCallback.getIscHub("dc"));
        assertNull(ConnectorCallback.getIscHub("dc_none"));
        // With the property cleared, getIscHub reads connector.ini from the working directory,
        // which the test expects to map default to isc_hub_1. The property is restored afterwards
        // for the other tests.
        String path = System.clearProperty("connector.ini");
        try {
            assertEquals("isc_hub_1", ConnectorCallback.getIscHub("default"));
        } finally {
            System.setProperty("connector.ini", path);
        }
    }
}
