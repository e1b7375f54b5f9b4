package kd.bos.isc.util.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import kd.bos.isc.util.dt.DataType;

/**
 * One column of a table; its name is lower-cased.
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
	 * Keys of item: name, type (a java.sql.Types number), precision, scale.
	 */
	public Column(Map<String, Object> item, int index, char quot) {
		this((String) item.get("name"), index, quot, toInt(item.get("type")), toInt(item.get("precision")), toInt(item.get("scale")));
	}

	/**
	 * rs stands on a row of DatabaseMetaData.getColumns.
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
	 * The column as written in SQL, quoted when it starts with a digit.
	 */
	public String getBinding() {
		return binding;
	}

	public int getOrginalSqlType() {
		return orginalSqlType;
	}

	/**
	 * The type values are bound with: national and large character types as VARCHAR, large binary
	 * types as VARBINARY.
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
