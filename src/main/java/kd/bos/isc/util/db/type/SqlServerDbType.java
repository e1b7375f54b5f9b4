/*
 * Translates a column's original JDBC type code and precision into a column type declaration for
 * one SQL dialect, and adapts table and column names to it. Plain VARCHAR is declared as NVARCHAR,
 * and text or binary columns longer than 2000 switch to NTEXT or IMAGE. A type code with no case
 * throws UnsupportedOperationException naming the code.
 */
package kd.bos.isc.util.db.type;

import java.sql.Types;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.DbType;

public class SqlServerDbType implements DbType {

	@Override
	public String getDataType(Column c) {
		int length = c.getPrecision();
		switch (c.getOrginalSqlType()) {
		case Types.BIT:
			return "BIT";
		case Types.TINYINT:
			return "tinyint";
		case Types.SMALLINT:
			return "smallint";
		case Types.INTEGER:
			return "int";
		case Types.BIGINT:
			return "bigint";
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return "FLOAT";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "decimal(" + length + "," + c.getScale() + ")";
		case Types.CHAR:
			return "CHAR(" + length + ")";
		case Types.NCHAR:
			return "NCHAR(" + length + ")";
		// Long single-byte text keeps TEXT, while the national variants below use NTEXT.
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return "TEXT";
		case Types.LONGNVARCHAR:
		case Types.NCLOB:
			return "NTEXT";
		case Types.VARCHAR:
		case Types.NVARCHAR:
			// A precision of 255 gives "NVARCHAR(255)"; 4000 gives "NTEXT".
			if (length <= 2000) {
				return "NVARCHAR(" + length + ")";
			}
			return "NTEXT";
		case Types.BINARY:
			// BINARY and VARBINARY share the 2000 limit, above which both become IMAGE.
			if (length <= 2000) {
				return "BINARY(" + length + ')';
			}
			return "IMAGE";
		case Types.VARBINARY:
			if (length <= 2000) {
				return "VARBINARY(" + length + ")";
			}
			return "IMAGE";
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "IMAGE";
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
					ResManager.loadKDString("不支持数据类型（%s）", "SqlServerDbType_1", "bos-isc-util"), c.getOrginalSqlType()));
		}
	}

	@Override
	public String qualifyTableName(String tableName) {
		// Only '.' is replaced, so "a.b@c" becomes "a$b@c".
		return tableName.replace('.', '$');
	}

	@Override
	public String qualifyColumnName(String columnName) {
		// Wraps in square brackets and keeps case: "Name" becomes "[Name]".
		return new StringBuilder().append('[').append(columnName).append(']').toString();
	}

}
