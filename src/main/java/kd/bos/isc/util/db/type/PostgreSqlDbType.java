/*
 * Translates a column's original JDBC type code and precision into a column type declaration for
 * one SQL dialect, and adapts table and column names to it. Text columns longer than 2000 switch
 * to text, and every binary type maps to bytea without a length. A type code with no case throws
 * UnsupportedOperationException naming the code.
 */
package kd.bos.isc.util.db.type;

import java.sql.Types;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.DbType;

public class PostgreSqlDbType implements DbType {

	@Override
	public String getDataType(Column c) {
		int length = c.getPrecision();
		switch (c.getOrginalSqlType()) {
		// BIT becomes boolean, and TINYINT widens to smallint since no smaller integer type is
		// used.
		case Types.BIT:
			return "boolean";
		case Types.TINYINT:
		case Types.SMALLINT:
			return "smallint";
		case Types.INTEGER:
			return "integer";
		case Types.BIGINT:
			return "bigint";
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return "float(53)";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "NUMERIC(" + length + "," + c.getScale() + ")";
		case Types.CHAR:
			return "char(" + length + ")";
		case Types.NCHAR:
			return "char(" + length + ")";
		case Types.VARCHAR:
		case Types.NVARCHAR:
			// A precision of 255 gives "varchar(255)"; 4000 gives "text".
			if (length <= 2000) {
				return "varchar(" + length + ")";
			}
			return "text";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
		// ROWID is stored as raw bytes, and precision is ignored for all these types.
		case Types.ROWID:
			return "bytea";
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.NCLOB:
		case Types.CLOB:
			return "TEXT";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
			return "TIME WITHOUT TIME ZONE";
		case Types.TIMESTAMP:
			return "TIMESTAMP WITHOUT TIME ZONE";
		default:
			throw new UnsupportedOperationException(String.format(
					ResManager.loadKDString("不支持数据类型（%s）", "PostgreSqlDbType_1", "bos-isc-util"), c.getOrginalSqlType()));
		}
	}

	@Override
	public String qualifyTableName(String tableName) {
		// "a.b@c" becomes "a$b$c".
		return tableName.replace('@', '$').replace('.', '$');
	}

	@Override
	public String qualifyColumnName(String columnName) {
		// Lower-cases and wraps in double quotes: "Name" becomes "\"name\"".
		return new StringBuilder().append('"').append(columnName.toLowerCase()).append('"').toString();
	}

}
