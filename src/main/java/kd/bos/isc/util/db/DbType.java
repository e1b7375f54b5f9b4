package kd.bos.isc.util.db;

/**
 * 数据库类型：字段类型名称与表名、字段名的写法
 */
public interface DbType {

	String getDataType(Column c);

	String qualifyTableName(String tableName);

	String qualifyColumnName(String columnName);
}
