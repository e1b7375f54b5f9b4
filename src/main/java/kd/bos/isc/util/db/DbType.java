package kd.bos.isc.util.db;

/**
 * A database's column type names and how it writes table and column names.
 */
public interface DbType {

	String getDataType(Column c);

	String qualifyTableName(String tableName);

	String qualifyColumnName(String columnName);
}
