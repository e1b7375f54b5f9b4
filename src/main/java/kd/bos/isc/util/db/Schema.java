package kd.bos.isc.util.db;

/**
 * The columns of a table, looked up by lower-cased name or by index.
 */
public interface Schema {

	Column getField(String column);

	Column findField(String column);

	int getFieldCount();

	Column getField(int index);

	String getName();

	String getQuotedName();

	String getPrimaryKeyName();

	int getIndex(String name);

	boolean hasField(String name);
}
