package kd.bos.isc.util.db;

/**
 * 数据表的结构：字段按名称（小写）或序号查找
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
