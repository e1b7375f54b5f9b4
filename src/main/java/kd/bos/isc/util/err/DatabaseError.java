/*
 * Declares the database error entries. E entries cover connecting, binding a parameter and
 * preparing a statement, and they take the cause as an argument to create. X entries cover query,
 * update, insert, result-set, metadata, transaction and data-source failures, and they take their
 * #{0} from the wrapped exception's message. A code such as SQL_QUERY_FAILURE@DatabaseError comes
 * from the field name.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface DatabaseError extends ResourceBundle {
    /**
     * #{0} names the database being connected to.
     */
    E CONNECTION_FAILURE = new E(
            new MultiLangEnumBridge(
                    "数据库（#{0}）连接失败。",
                    "DatabaseError_0", "bos-isc-util"),
            DatabaseError.class);
    /**
     * Two parameters: the parameter's position, then its value, both as strings; create(e, "2",
     * "abc") reports the second parameter with value abc.
     */
    E PARAMETER_ERROR = new E(
            new MultiLangEnumBridge(
                    "第#{0}个参数设置失败，参数值是：#{1}",
                    "DatabaseError_1", "bos-isc-util"),
            DatabaseError.class);
    /**
     * #{0} is the SQL text itself.
     */
    E PREPARED_STATEMENT_FAILURE = new E(
            new MultiLangEnumBridge(
                    "SQL语句准备失败，语句是：#{0}",
                    "DatabaseError_2", "bos-isc-util"),
            DatabaseError.class);
    /**
     * A SQLException is checked, so wrap turns it into an IscBizException with this code; runtime
     * exceptions pass through unchanged.
     */
    X SQL_QUERY_FAILURE = new X(
            new MultiLangEnumBridge(
                    "数据查询失败，原因是：#{0}",
                    "DatabaseError_3", "bos-isc-util"),
            DatabaseError.class);
    X SQL_UPDATE_FAILURE = new X(
            new MultiLangEnumBridge(
                    "数据更新失败，原因是：#{0}",
                    "DatabaseError_4", "bos-isc-util"),
            DatabaseError.class);
    X SQL_INSERT_FAILURE = new X(
            new MultiLangEnumBridge(
                    "数据新增失败，原因是：#{0}",
                    "DatabaseError_5", "bos-isc-util"),
            DatabaseError.class);
    X RESULT_SET_READ_FAILURE = new X(
            new MultiLangEnumBridge(
                    "结果集读取失败，原因是：#{0}",
                    "DatabaseError_6", "bos-isc-util"),
            DatabaseError.class);
    X META_QUERY_FAILURE = new X(
            new MultiLangEnumBridge(
                    "数据库信息查询失败，原因是：#{0}",
                    "DatabaseError_7", "bos-isc-util"),
            DatabaseError.class);
    X TRANS_COMMIT_FAILURE = new X(
            new MultiLangEnumBridge(
                    "事务提交失败，原因是：#{0}",
                    "DatabaseError_8", "bos-isc-util"),
            DatabaseError.class);
    X TRANS_ROLLBACK_FAILURE = new X(
            new MultiLangEnumBridge(
                    "事务回滚失败，原因是：#{0}",
                    "DatabaseError_9", "bos-isc-util"),
            DatabaseError.class);
    /**
     * Covers changing the connection's transaction mode, which is separate from the commit and
     * rollback failures above.
     */
    X TRANS_MODE_FAILURE = new X(
            new MultiLangEnumBridge(
                    "改变数据库连接的事务模式失败，原因是：#{0}",
                    "DatabaseError_10", "bos-isc-util"),
            DatabaseError.class);
    X DATA_SOURCE_ERROR = new X(
            new MultiLangEnumBridge(
                    "数据源异常，原因是：#{0}",
                    "DatabaseError_11", "bos-isc-util"),
            DatabaseError.class);

}
