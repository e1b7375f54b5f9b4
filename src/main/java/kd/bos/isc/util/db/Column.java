package kd.bos.isc.util.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import kd.bos.isc.util.dt.DataType;

/**
 * 数据表的一个字段，名称为小写
 */
public final class Column {

	private final String name;
	private final String binding;
	private final int index;
	private final int orginalSqlType;
	private final int precision;
	private final int scale;
	private boolean primaryKey;

	/**
	 * item的键：name，type（java.sql.Types的值），precision，scale
	 */
	public Column(Map<String, Object> item, int index, char quot) {
		this((String) item.get("name"), index, quot, toInt(item.get("type")), toInt(item.get("precision")), toInt(item.get("scale")));
	}

	/**
	 * rs是DatabaseMetaData.getColumns的当前行
	 */
	public Column(ResultSet rs, int index, char quot, DatabaseMetaData meta) throws SQLException {
		this(rs.getString("COLUMN_NAME"), index, quot, rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"));
	}

	private Column(String name, int index, char quot, int sqlType, int precision, int scale) {
		this.name = name.toLowerCase();
		char first = name.charAt(0);
		this.binding = first >= '0' && first <= '9' ? quot + name + quot : name;
		this.index = index;
		this.orginalSqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
	}

	private static int toInt(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public void setPrimaryKey() {
		this.primaryKey = true;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	/**
	 * SQL中的写法：以数字开头时加引号
	 */
	public String getBinding() {
		return binding;
	}

	public int getOrginalSqlType() {
		return orginalSqlType;
	}

	/**
	 * 绑定参数用的类型：字符大对象与国际化字符按VARCHAR，二进制大对象按VARBINARY
	 */
	public int getSqlType() {
		switch (orginalSqlType) {
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return Types.VARCHAR;
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return Types.VARBINARY;
		default:
			return orginalSqlType;
		}
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public DataType getDataType() {
		return DataType.of(orginalSqlType);
	}
}
