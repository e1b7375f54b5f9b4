/*
 * Translates a column's original JDBC type code and precision into a column type declaration for
 * one SQL dialect, and adapts table and column names to it. Numeric and decimal types carry
 * precision and scale; variable-length text and binary columns longer than 2000 switch to
 * unbounded types. A type code with no case throws UnsupportedOperationException naming the code.
 */
package kd.bos.isc.util.db.type;

import java.sql.Types;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.DbType;

public class MySqlDbType implements DbType {

	@Override
	public String getDataType(Column c) {
		int length = c.getPrecision();
		switch (c.getOrginalSqlType()) {
		case Types.BIT:
			return "BIT";
		case Types.TINYINT:
			return "TINYINT";
		case Types.SMALLINT:
			return "SMALLINT";
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "BIGINT";
		case Types.REAL:
			// REAL maps to the single-precision FLOAT, while JDBC FLOAT and DOUBLE both map to
			// DOUBLE.
			return "FLOAT";
		case Types.FLOAT:
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "DECIMAL(" + length + "," + c.getScale() + ")";
		case Types.CHAR:
			return "CHAR(" + length + ")";
		case Types.NCHAR:
			return "CHAR(" + length + ")";
		case Types.VARCHAR:
		case Types.NVARCHAR:
			// A precision of 255 gives "VARCHAR(255)"; 4000 gives "LONGTEXT".
			if (length <= 2000) {
				return "VARCHAR(" + length + ")";
			}
			return "LONGTEXT";
		case Types.BINARY:
		case Types.VARBINARY:
			if (length <= 2000) {
				return "VARBINARY(" + length + ")";
			}
			return "longblob";
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return "LONGTEXT";
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "longblob";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
			return "TIME";
		case Types.TIMESTAMP:
			return "DATETIME";
		case Types.ROWID:
			return "BINARY(16)";
		default:
			throw new UnsupportedOperationException(String.format(
					ResManager.loadKDString("不支持数据类型（%s）", "MySqlDbType_1", "bos-isc-util"), c.getOrginalSqlType()));
		}
	}

	@Override
	public String qualifyTableName(String tableName) {
		// "a.b@c" becomes "a$b$c".
		return tableName.replace('@', '$').replace('.', '$');
	}

	@Override
	public String qualifyColumnName(String columnName) {
		// Lower-cases and wraps in backticks: "Name" becomes "`name`".
		return new StringBuilder().append('`').append(columnName.toLowerCase()).append('`').toString();
	}
}
