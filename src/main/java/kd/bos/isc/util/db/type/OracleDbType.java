/*
 * Translates a column's original JDBC type code and precision into a column type declaration for
 * one SQL dialect, and adapts table and column names to it. All integer types become NUMBER of a
 * fixed digit count, and variable-length text and binary columns longer than 2000 switch to NCLOB
 * and BLOB. A type code with no case throws UnsupportedOperationException naming the code.
 */
package kd.bos.isc.util.db.type;

import java.sql.Types;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.DbType;

public class OracleDbType implements DbType {

	@Override
	public String getDataType(Column c) {
		int length = c.getPrecision();
		switch (c.getOrginalSqlType()) {
		case Types.BIT:
			// BIT is kept as short text rather than a number.
			return "VARCHAR2(10)";
		case Types.TINYINT:
			return "NUMBER(3)";
		case Types.SMALLINT:
			return "NUMBER(5)";
		case Types.INTEGER:
			return "NUMBER(10)";
		case Types.BIGINT:
			return "NUMBER(20)";
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return "FLOAT";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "NUMBER(" + length + "," + c.getScale() + ")";
		case Types.CHAR:
			return "CHAR(" + length + ")";
		case Types.NCHAR:
			return "NCHAR(" + length + ")";
		case Types.VARCHAR:
		case Types.NVARCHAR:
			// A precision of 255 gives "NVARCHAR2(255)"; 4000 gives "NCLOB".
			if (length <= 2000) {
				return "NVARCHAR2(" + length + ")";
			}
			return "NCLOB";
		case Types.BINARY:
		case Types.VARBINARY:
			if (length <= 2000) {
				return "RAW(" + length + ")";
			}
			return "BLOB";
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return "NCLOB";
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "BLOB";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
		// TIME and TIMESTAMP share one type, so a time column also stores a date part.
		case Types.TIMESTAMP:
			return "TIMESTAMP";
		case Types.ROWID:
			return "ROWID";
		default:
			throw new UnsupportedOperationException(String.format(
					ResManager.loadKDString("不支持数据类型（%s）", "OracleDbType_1", "bos-isc-util"), c.getOrginalSqlType()));
		}
	}

	@Override
	public String qualifyTableName(String tableName) {
		return tableName.replace('@', '$').replace('.', '$');
	}

	@Override
	public String qualifyColumnName(String columnName) {
		// Upper-cases and wraps in double quotes: "Name" becomes "\"NAME\"".
		return new StringBuilder().append('"').append(columnName.toUpperCase()).append('"').toString();
	}
}
