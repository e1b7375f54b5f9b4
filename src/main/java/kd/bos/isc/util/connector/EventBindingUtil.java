/*
 * Keeps two tables in step: T_ISCB_CON_EVT_BND, which binds an entity's events to a trigger of a
 * given type, and T_ISCB_CON_EVT_QUE, a queue of event occurrences waiting to be sent. A binding
 * is written by deleting and then reinserting it under an id hashed from hub, entity, trigger type
 * and trigger id. saveEventArgs enqueues rows. pushAll reads the C and R rows sorted so that each
 * trigger's rows arrive together, groups them by business object and hands each group to a
 * DataPusher, moving rows to W and then to S, F or R. A static map holds login details for each
 * integration hub.
 */
package kd.bos.isc.util.connector;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.connector.server.param.CallApiRequest;
import kd.bos.isc.util.connector.server.param.CreateDataCopyExecutionServiceRequest;
import kd.bos.isc.util.connector.server.param.CreateFlowInstServiceRequest;
import kd.bos.isc.util.connector.server.param.PublishEntityEventDataServiceRequest;
import kd.bos.isc.util.connector.server.param.ServiceRequest;
import kd.bos.isc.util.connector.server.param.SignalFlowInstServiceRequest;
import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.db.DataRow;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.DatabaseError;
import kd.bos.isc.util.except.ConnectionException;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.misc.Hash;
import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.misc.StringUtil;

public class EventBindingUtil {
    /**
     * Queue state codes stored in the one-character fstate column. pushAll selects only C and R,
     * the claim step writes W and success writes S, so pushAll never picks up a row in state I.
     */
    public static final String CREATED = "C";
    public static final String FAILED = "F";
    public static final String REPUSHING = "R";
    public static final String IGNORE = "I";
    /**
     * Hub value that pushAll accepts whatever the current hub code is.
     */
    public static final String SELF = "{self}";
    public static final String EVENT_BINDING_TABLE = "T_ISCB_CON_EVT_BND";
    public static final String EVENT_QUEUE_TABLE = "T_ISCB_CON_EVT_QUE";
    /**
     * Login details keyed by the isc_hub entry of each registered map, shared by every caller in
     * the JVM.
     */
    private static final Map<String, Map<String, String>> loginInfos = new ReadLockFreeMap<>();
    
    /**
     * Each constant has a one-letter code, stored in ftrigger_type, and builds the service request
     * for its kind of trigger. toString returns that code, so generateId, insertEventData and get
     * all agree on it.
     */
    public enum TriggerType {
        DataCopyTrigger {
            @Override
            public ServiceRequest<?> buildRequest(String trigger, Collection<Map<String, Object>> data) {
                return CreateDataCopyExecutionServiceRequest.build(trigger, data);
            }

            @Override
            public String toString() {
                return "D";
            }
        },

        EntityEventTrigger {
            @Override
            public ServiceRequest<?> buildRequest(String trigger, Collection<Map<String, Object>> data) {
                return PublishEntityEventDataServiceRequest.build(trigger, data);
            }

            @Override
            public String toString() {
                return "E";
            }
        },

        ServiceFlowTrigger {
            @Override
            public ServiceRequest<?> buildRequest(String trigger, Collection<Map<String, Object>> data) {
                return CreateFlowInstServiceRequest.build(trigger, data);
            }

            @Override
            public String toString() {
                return "S";
            }
        },
        ServiceFlowEventWaiting {
            @Override
            public ServiceRequest<?> buildRequest(String trigger, Collection<Map<String, Object>> data) {
                return SignalFlowInstServiceRequest.build(trigger, data);
            }

            @Override
            public String toString() {
                return "W";
            }
        },
        APITrigger {
            @Override
            public ServiceRequest<?> buildRequest(String trigger, Collection<Map<String, Object>> data) {
                return CallApiRequest.build(trigger, data);
            }

            @Override
            public String toString() {
                return "A";
            }
        };

        /**
         * Reverses toString, so "W" gives ServiceFlowEventWaiting. Any other input falls through
         * to Enum.valueOf, so a full constant name such as "APITrigger" also works. An unknown
         * name throws IllegalArgumentException and null throws NullPointerException.
         */
        public static TriggerType get(String name) {
            if ("D".equals(name)) {
                return DataCopyTrigger;
            } else if ("E".equals(name)) {
                return EntityEventTrigger;
            } else if ("S".equals(name)) {
                return ServiceFlowTrigger;
            } else if ("A".equals(name)) {
                return APITrigger;
            } else if ("W".equals(name)) {
                return ServiceFlowEventWaiting;
            }
            return valueOf(name);
        }
        
        public abstract ServiceRequest<?> buildRequest(String trigger, Collection<Map<String, Object>> data);
    }

    /**
     * Removes the binding whose hashed id matches, so it must be given the same four values that
     * were used when saving.
     */
    public static void deleteEvents(Connection cn, String iscHub, String entity, TriggerType type, long trigger_id) {
        //根据集成云、实体、触发类型和触发编码生成id
        String id = generateId(iscHub, entity, type, trigger_id);
        deleteExistsData(id, cn);
    }

    /**
     * Saving again for the same hub, entity, type and trigger id first deletes the earlier row.
     * This keeps the primary key and the unique constraint on those columns from being violated,
     * while the events and required fields may change. Both statements run on the caller's
     * connection, so whether they commit together depends on its transaction.
     */
    public static void saveEvents(Connection cn, String iscHub, String entity, TriggerType type, long trigger_id, String[] events, Map<String, Object> required_fields) {
        //参数检查
        checkParams(events, required_fields);
        //根据集成云、实体、触发类型和触发编码生成id
        String id = generateId(iscHub, entity, type, trigger_id);
        //删除对应的数据
        deleteExistsData(id, cn);
        //插入数据至T_ISCB_CON_EVT_BND
        insertEventData(cn, id, type, trigger_id, iscHub, events, entity, required_fields);
    }

    /**
     * Rejects an empty event array or an empty required-fields map with IscBizException before
     * anything is deleted. A null argument throws NullPointerException here instead.
     */
    private static void checkParams(String[] events, Map<String, Object> required_fields) {
        if (events.length == 0) {
            throw new IscBizException(ResManager.loadKDString("事件为空！", "EventBindingUtil_0", "bos-isc-util"));
        }
        if (required_fields.isEmpty()) {
            throw new IscBizException(ResManager.loadKDString("没有指定要求的字段！", "EventBindingUtil_1", "bos-isc-util"));
        }
    }

    /**
     * Example: hub "h1", entity "bill", EntityEventTrigger and id 42 hash the text "h1;bill;E;42".
     * The type contributes its letter through toString, not its constant name.
     */
    private static String generateId(String iscHub, String entity, TriggerType type, long trigger_id) {
        return Hash.md5(iscHub + ";" + entity + ";" + type + ";" + trigger_id);
    }

    private static void insertEventData(Connection cn, String id, TriggerType type, long trigger_id, String iscHub, String[] events, String entity, Map<String, Object> required_fields) {
        String sql = "INSERT INTO " + EVENT_BINDING_TABLE + "(fid, fisc_hub, fentity, ftrigger_type,ftrigger_id,fevents,frequired_fields,fcreated_time)VALUES(?,?,?,?,?,?,?,?)";
        // Events are joined with StringUtil.join into fevents (1024 characters in the table
        // definition), required fields are stored as JSON, the trigger id as text and the creation
        // time as epoch millis in a DECIMAL column.
        List<Serializable> params = Arrays.asList(id, iscHub, entity, type.toString(), String.valueOf(trigger_id), StringUtil.join(events), Json.toString(required_fields), BigDecimal.valueOf(System.currentTimeMillis()));
        List<Integer> types = Arrays.asList(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DECIMAL);
        DbUtil.executeUpdate(cn, sql, params, types);
    }

    private static void deleteExistsData(String id, Connection cn) {
        String sql = "delete from " + EVENT_BINDING_TABLE + " where fid=?";
        DbUtil.executeUpdate(cn, sql, Collections.singletonList(id), Collections.singletonList(Types.VARCHAR));
    }

    /**
     * typeOfClob is spliced in as the column type of frequired_fields, so the caller chooses the
     * database's large-text type.
     */
    public static void createEventBindingTable(Connection cn, String typeOfClob) {
        String sql = "create table " + EVENT_BINDING_TABLE + "(fid varchar(32) not null,fcreated_time decimal(19,0) not null,fisc_hub varchar(32) not null,fentity varchar(100) not null,ftrigger_type char(1) not null,ftrigger_id varchar(20) not null,fevents varchar(1024) not null,frequired_fields " + typeOfClob + " not null,CONSTRAINT UK_ISCB_CON_EVT_BND unique(fentity,ftrigger_id,ftrigger_type,fisc_hub),CONSTRAINT PK_ISCB_CON_EVT_BND primary key(fid))";
        DbUtil.executeUpdate(cn, sql);
    }

    /**
     * Enqueues one occurrence under a fresh 32-character id, a UUID with its dashes removed.
     * fmodified_time starts null and is filled only when the row is marked S, F or R. Returns the
     * id if exactly one row was inserted, otherwise null.
     */
    public static String saveEventArgs(Connection cn, String entity, String event, String boid, String isc_hub, String trigger_type, String trigger_id, String data, String error) {
        String sql = "INSERT INTO " + EventBindingUtil.EVENT_QUEUE_TABLE + "(fid,fcreated_time,fentity,fevent,fboid,fisc_hub,ftrigger_type,ftrigger_id,fstate,fmodified_time,fdata,ferror)VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
        ArrayList<Object> params = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        params.add(id);
        types.add(Types.VARCHAR);
        params.add(BigDecimal.valueOf(System.currentTimeMillis()));
        types.add(Types.DECIMAL);
        params.add(entity);
        types.add(Types.VARCHAR);
        params.add(event);
        types.add(Types.VARCHAR);
        params.add(boid);
        types.add(Types.VARCHAR);
        params.add(isc_hub);
        types.add(Types.VARCHAR);
        params.add(trigger_type);
        types.add(Types.VARCHAR);
        params.add(trigger_id);
        types.add(Types.VARCHAR);
        params.add(data == null ? IGNORE : CREATED);
        types.add(Types.VARCHAR);
        params.add(null);
        types.add(Types.DECIMAL);
        params.add(data == null ? "{}" : data);
        types.add(Types.VARCHAR);
        params.add(error);
        types.add(Types.VARCHAR);

        int i = DbUtil.executeUpdate(cn, sql, params, types);
        return i == 1 ? id : null;
    }

    public static void pushAll(Connection cn, String dataCenter) {
        pushAll(cn, dataCenter, new RemoteEventPusher());
    }

    /**
     * Walks all C and R rows in one pass. Because the query orders by hub, type, trigger id and
     * creation time, the rows of one trigger are contiguous, so only one batch is buffered at a
     * time. When the type or id changes, the previous batch is pushed and the maps are cleared.
     */
    public static void pushAll(Connection cn, String dataCenter, DataPusher pusher) {
        String sql = "SELECT fid, fisc_hub, ftrigger_type,ftrigger_id, fboid,fdata FROM "
                + EVENT_QUEUE_TABLE
                + " WHERE fstate in('C','R') ORDER BY fisc_hub, ftrigger_type, ftrigger_id, fcreated_time";
        
        ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, sql, new ArrayList<>(), new ArrayList<>(0));
        try {
            String trigger_type = null;
            String trigger_id = null;
            String isc_hub = null;
            // dataMap keeps the latest payload for each business object id. eventIdsMap keeps
            // every queue id seen for that object, so all of those rows change state together.
            Map<String, Map<String, Object>> dataMap = new HashMap<>();
            Map<String, List<Object>> eventIdsMap = new HashMap<>();
            String currentIscHub = ConnectorCallback.getIscHub(dataCenter);
            for (DataRow row = reader.read(); row != null; row = reader.read()) {
                String isc_hub0 = D.s(row.get("fisc_hub"));
                // Rows belonging to another hub are marked F with a message naming the current hub
                // code and never enter a batch.
                if (!SELF.equals(isc_hub0) && !isc_hub0.equals(currentIscHub)) {
                    BigDecimal now = BigDecimal.valueOf(System.currentTimeMillis());
                    setFailed(cn, now, row.get("fid"), String.format(ResManager.loadKDString("此事件不是当前集成云事件，故不进行推送（当前集成云编码：%s)","EventBindingUtil_5","bos-isc-util"),currentIscHub), FAILED);
                } else {
                    String trigger_type0 = D.s(row.get("ftrigger_type"));
                    String trigger_id0 = D.s(row.get("ftrigger_id"));
                    // On the first accepted row trigger_type and trigger_id are still null, so
                    // this returns true and pushData is called with empty maps, which returns at
                    // once.
                    if (isNotSameBatch(trigger_type, trigger_id, trigger_type0, trigger_id0)) {
                        pushData(cn, isc_hub, trigger_type, trigger_id, dataMap, eventIdsMap, pusher);
                        isc_hub = isc_hub0;
                        trigger_type = trigger_type0;
                        trigger_id = trigger_id0;
                        dataMap.clear();
                        eventIdsMap.clear();
                    }
                    collectData(cn, dataMap, eventIdsMap, row);
                }
            }
            // Pushes the final batch, which no later row would trigger. The batch is empty if no
            // row qualified.
            pushData(cn, isc_hub, trigger_type, trigger_id, dataMap, eventIdsMap, pusher);
        } finally {
            // The reader is closed even when a ConnectionException from pushData ends the loop.
            // Rows not yet reached stay C or R.
            reader.close();
        }
    }

    /**
     * Any failure on one row, such as fdata that is not a JSON object, marks only that row F and
     * leaves the rest of the batch intact.
     */
    private static void collectData(Connection cn, Map<String, Map<String, Object>> dataMap, Map<String, List<Object>> eventIdsMap, DataRow row) {
        Object eventId = row.get("fid");
        try {
            String boid = D.s(row.get("fboid"));
            Map<String, Object> data = (Map<String, Object>) Json.toObject(D.s(row.get("fdata")));
            // Example: rows q1 and then q2 for business object 7 leave dataMap holding q2's
            // payload and eventIdsMap mapping 7 to [q1, q2]. One push sends q2's data, and both
            // rows share its outcome.
            dataMap.put(boid, data);
            List<Object> list = eventIdsMap.get(boid);
            if (list == null) {
                list = new ArrayList<>(2);
                eventIdsMap.put(boid, list);
            }
            list.add(eventId);
        } catch (Throwable e) {
            BigDecimal now = BigDecimal.valueOf(System.currentTimeMillis());
            setFailed(cn, now, eventId, e, FAILED);
        }
    }

    /**
     * Compares only trigger type and id; the hub is not part of the batch key.
     */
    private static boolean isNotSameBatch(String trigger_type, String trigger_id, String trigger_type0, String trigger_id0) {
        return !trigger_id0.equals(trigger_id) || !trigger_type0.equals(trigger_type);
    }

    /**
     * Sends one request per business object in the batch, each in its own claim and commit cycle
     * through the public pushData.
     */
    private static void pushData(Connection cn, String isc_hub, String trigger_type, String trigger_id, Map<String, Map<String, Object>> dataMap, Map<String, List<Object>> eventIdsMap, DataPusher pusher) {
        if (dataMap.size() == 0) {
            return;
        }
        for (Map.Entry<String, Map<String, Object>> e : dataMap.entrySet()) {
            Map<String, Object> data = e.getValue();
            String boid = e.getKey();
            List<Object> eventIds = eventIdsMap.get(boid);
            pushData(cn, isc_hub, trigger_type, trigger_id, pusher, data, eventIds);
        }

    }

    /**
     * Claims the rows by moving them from C/R to W before pushing. If any id was no longer C or R,
     * the whole group is skipped, so two pushers never send the same rows, and in a transaction
     * the ids it did move go back to C or R. The commit in finally persists whichever state was
     * written. SocketException and ConnectionException mark the rows R, so the next pushAll
     * retries them, and are rethrown as ConnectionException, which ends the current pushAll. Any
     * other error marks the rows F and pushing continues.
     */
    public static void pushData(Connection cn, String isc_hub, String trigger_type, String trigger_id, DataPusher pusher, Map<String, Object> data, List<Object> eventIds) {
        try {
            // A savepoint is taken only when a transaction is open, so a partial claim can be
            // undone without discarding earlier work on the connection. Under auto-commit each
            // update is already permanent.
            Savepoint savepoint = cn.getAutoCommit() ? null : cn.setSavepoint();
            if (!setWaiting(cn, eventIds)) {
                if (savepoint != null) {
                    cn.rollback(savepoint);
                }
                return ;
            }
            // data is wrapped in a one-element list, so each request carries a single business
            // object.
            pusher.push(cn, isc_hub, trigger_type, trigger_id, Collections.singletonList(data));
            BigDecimal now = BigDecimal.valueOf(System.currentTimeMillis());
            setSuccess(cn, now, eventIds);
        } catch (Throwable err) {
            BigDecimal now = BigDecimal.valueOf(System.currentTimeMillis());
            // Connection-type errors give R, so the rows are picked up again. Any other error
            // gives F, and those rows are not retried.
            String state = err instanceof SocketException || err instanceof ConnectionException ? REPUSHING : FAILED;
            // With several ids, all of them get the state with ferror cleared, and then the first
            // id is updated again with the error text. For example, [q1, q2, q3] failing leaves
            // all three F and only q1 holding the message.
            if (eventIds.size() > 1) {
                setFailed(cn, now, eventIds, state);
            }
            setFailed(cn, now, eventIds.get(0), err, state);
            if (REPUSHING.equals(state)) {
                throw new ConnectionException(err);
            }
        } finally {
            commit(cn);
        }
    }

    /**
     * Commits only when auto-commit is off. An SQLException is rethrown wrapped as
     * DatabaseError.TRANS_COMMIT_FAILURE.
     */
    private static void commit(Connection cn) {
        try {
            if (!cn.getAutoCommit()) {
                cn.commit();
            }
        } catch (SQLException e) {
            throw DatabaseError.TRANS_COMMIT_FAILURE.wrap(e);
        }
    }

    private static boolean setWaiting(Connection cn, List<Object> eventIds) {
        ArrayList<Object> params = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(EVENT_QUEUE_TABLE);
        sql.append(" SET fstate='W'");
        sql.append(" WHERE fstate in ('C','R') AND fid in(");
        for (Object id : eventIds) {
            if (params.size() > 0) sql.append(',');
            sql.append('?');
            params.add(id);
            types.add(Types.VARCHAR);
        }
        sql.append(')');

        int affected = DbUtil.executeUpdate(cn, sql.toString(), params, types);
        return affected == eventIds.size();
    }

    /**
     * Puts the listed rows back to C whatever their state, so the next pushAll picks them up
     * again. fmodified_time and ferror are left as they were.
     */
    public static void repush(Connection cn, List<Object> eventIds) {
        List<Object> params = new ArrayList<>(eventIds.size());
        List<Integer> types = new ArrayList<>(eventIds.size());
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE T_ISCB_CON_EVT_QUE SET fstate='C' WHERE fid in(");
        for (Object id : eventIds) {
            if (params.size() > 0) sql.append(',');
            sql.append('?');
            params.add(id);
            types.add(Types.VARCHAR);
        }
        sql.append(')');
        DbUtil.executeUpdate(cn, sql.toString(), params, types);
    }

    /**
     * Deletes queue rows by id, using the SQL and parameters built by generateRemoveLogSQL.
     */
    public static void removeLog(Connection cn, List<Object> eventIds) {
        ArrayList<Object> params = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        String sql = generateRemoveLogSQL(eventIds, params, types);
        DbUtil.executeUpdate(cn, sql, params, types);
    }

    /**
     * Appends one placeholder and one VARCHAR type per id to the caller's lists. The comma check
     * assumes params starts empty, so pass fresh lists.
     */
    public static String generateRemoveLogSQL(List<Object> eventIds, ArrayList<Object> params, ArrayList<Integer> types) {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append(EVENT_QUEUE_TABLE);
        sql.append(" WHERE fid in(");
        for (Object id : eventIds) {
            if (params.size() > 0) sql.append(',');
            sql.append('?');
            params.add(id);
            types.add(Types.VARCHAR);
        }
        sql.append(')');
        return sql.toString();
    }
    
    /**
     * Deletes rows last modified before the cutoff, either for one hub or, when iscHub is null,
     * for all hubs. Returns the number of deleted rows.
     */
    public static int removeLog(Connection cn, int keepdays, String iscHub) {
        List<Object> params = new ArrayList<>(2);
        List<Integer> types = new ArrayList<>(2);
        // The cutoff is in epoch millis; keepdays 7 subtracts 604800000. The long literal keeps
        // the multiplication from overflowing int. Rows whose fmodified_time is still null, as
        // saveEventArgs leaves it, never match the comparison and are kept.
        params.add(System.currentTimeMillis() - keepdays * 86400000L);
        types.add(Types.DECIMAL);
        String sql = null;
        if (iscHub != null) {
            params.add(iscHub);
            types.add(Types.VARCHAR);
            sql = "DELETE from T_ISCB_CON_EVT_QUE where fmodified_time < ? and fisc_hub = ? ";
        } else {
            sql = "DELETE from T_ISCB_CON_EVT_QUE where fmodified_time < ? ";
        }
        return DbUtil.executeUpdate(cn, sql, params, types);
    }

    /**
     * Marks rows S, stamps the time and clears ferror. The first parameter is the timestamp, so
     * the comma check tests for more than one entry.
     */
    private static void setSuccess(Connection cn, BigDecimal now, List<Object> eventIds) {
        List<Object> params = new ArrayList<>(eventIds.size() + 1);
        List<Integer> types = new ArrayList<>(eventIds.size() + 1);
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(EVENT_QUEUE_TABLE);
        sql.append(" SET fstate='S', fmodified_time=?, ferror=null");
        sql.append(" WHERE fid in(");
        params.add(now);
        types.add(Types.DECIMAL);
        for (Object id : eventIds) {
            if (params.size() > 1) sql.append(',');
            sql.append('?');
            params.add(id);
            types.add(Types.VARCHAR);
        }
        sql.append(')');
        DbUtil.executeUpdate(cn, sql.toString(), params, types);
    }

    /**
     * Converts the throwable to text with StringUtil.toString and records it on a single row.
     */
    private static void setFailed(Connection cn, BigDecimal now, Object id, Throwable e, String state) {
        setFailed(cn, now, id, StringUtil.toString(e), state);
    }

    /**
     * Sets state, time and message on one row. Callers use it for both F and R.
     */
    private static void setFailed(Connection cn, BigDecimal now, Object id, String errorMes, String state) {
        ArrayList<Object> params = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        params.add(state);
        types.add(Types.VARCHAR);
        params.add(now);
        types.add(Types.DECIMAL);
        params.add(errorMes);
        types.add(Types.VARCHAR);
        params.add(id);
        types.add(Types.VARCHAR);
        String sql = "UPDATE T_ISCB_CON_EVT_QUE SET fstate=?, fmodified_time=?, ferror=? WHERE fid =?";
        DbUtil.executeUpdate(cn, sql, params, types);
    }

    /**
     * Applies the state and time to all ids and clears ferror. The caller then adds the error text
     * to one row.
     */
    private static void setFailed(Connection cn, BigDecimal now, List<Object> eventIds, String state) {
        ArrayList<Object> params = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(EVENT_QUEUE_TABLE);
        sql.append(" SET fstate='").append(state).append("', fmodified_time=?, ferror=null");
        sql.append(" WHERE fid in(");
        params.add(now);
        types.add(Types.DECIMAL);
        for (Object id : eventIds) {
            if (params.size() > 1) sql.append(',');
            sql.append('?');
            params.add(id);
            types.add(Types.VARCHAR);
        }
        sql.append(')');
        DbUtil.executeUpdate(cn, sql.toString(), params, types);
    }

    public static void dropEventQueueTable(Connection cn) {
        String sql = "DROP TABLE " + EVENT_QUEUE_TABLE;
        DbUtil.executeUpdate(cn, sql);
    }

    /**
     * fdata and ferror are nullable large-text columns of type typeOfClob. fmodified_time is
     * nullable because new rows have no value for it.
     */
    public static void createEventQueueTable(Connection cn, String typeOfClob) {
        String sql = "CREATE TABLE " + EVENT_QUEUE_TABLE + "(" + "fid varchar(32) not null," + "fcreated_time decimal(19,0) not null," + "fentity varchar(150) not null," + "fevent varchar(50) not null," + "fboid varchar(100) not null," + "fisc_hub varchar(32) not null," + "ftrigger_type char(1) not null," + "ftrigger_id varchar(20) not null," + "fstate char(1) not null," + "fmodified_time decimal(19,0)," + "fdata  " + typeOfClob + "," + "ferror " + typeOfClob + "," + "CONSTRAINT PK_ISCB_CON_EV_QUE primary key(fid)" + ")";
        DbUtil.executeUpdate(cn, sql);
    }

    /**
     * Registering again for the same isc_hub replaces the earlier map.
     */
    public static void registerLoginInfo(Map<String, String> loginInfo) {
        String isc_hub = D.s(loginInfo.get("isc_hub"));
        loginInfos.put(isc_hub, loginInfo);
    }

    /**
     * Throws IscBizException naming the hub when nothing was registered for it, so it never
     * returns null.
     */
    public static Map<String, String> getLoginInfo(String isc_hub) {
        Map<String, String> loginInfo = loginInfos.get(isc_hub);
        if (loginInfo != null) return loginInfo;
        throw new IscBizException(String.format(ResManager.loadKDString("找不到ID是(%s)的集成云服务的登录信息，请检查connector.ini的配置信息与集成云连接信息是否一致！","EventBindingUtil_6","bos-isc-util"), isc_hub));
    }
    
    private static void removeLoginInfo(String isc_hub) {
        loginInfos.remove(isc_hub);
    }
    
    public static boolean existsLoginInfo(String isc_hub) {
        return loginInfos.containsKey(isc_hub);
    }
}
