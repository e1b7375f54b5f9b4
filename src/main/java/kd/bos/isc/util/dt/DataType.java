/*
 * Maps java.sql.Types numbers onto ten Java-side kinds and converts values for them. narrow
 * coerces an input given as a number, string, date or bytes into the kind's Java value. forSave
 * turns an already narrowed date or time into the java.sql class JDBC binds. Column.getDataType
 * applies of to a column's original SQL type.
 */
package kd.bos.isc.util.dt;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import kd.bos.isc.util.err.DataTypeError;

/**
 * A column's data type: narrow turns an input into the column's Java value, forSave gives what
 * JDBC stores.
 */
public enum DataType {
    BOOLEAN, INTEGER, LONG, DOUBLE, DECIMAL, STRING, DATE, TIME, TIMESTAMP, BYTES;

    /**
     * The data type of a java.sql.Types number; unlisted types are handled as strings.
     */
    public static DataType of(int sqlType) {
        // Any number not listed, such as Types.VARCHAR, NCHAR or CLOB, falls to STRING.
        switch (sqlType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return BOOLEAN;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return INTEGER;
        case Types.BIGINT:
            return LONG;
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            return DOUBLE;
        case Types.NUMERIC:
        case Types.DECIMAL:
            return DECIMAL;
        case Types.DATE:
            return DATE;
        case Types.TIME:
            return TIME;
        case Types.TIMESTAMP:
            return TIMESTAMP;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return BYTES;
        default:
            return STRING;
        }
    }

    public Object narrow(Object value) {
        if (value == null) {
            return null;
        }
        switch (this) {
        case BOOLEAN:
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // Numbers go through intValue, so 2 gives true but 0.5 truncates to 0 and gives
                // false.
                return ((Number) value).intValue() != 0;
            }
            // Strings give true only for "1" or "true" in any case; "yes" or "0" gives false.
            return "1".equals(value) || Boolean.parseBoolean(value.toString());
        case INTEGER:
            // Numbers are truncated by intValue, so 3.9 gives 3. Text is trimmed first, so " 42 "
            // gives 42, and non-numeric text throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        case LONG:
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        case DOUBLE:
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
        case DECIMAL:
            // A BigDecimal is kept as it is. Anything else goes through its text, so Double 0.1
            // becomes exactly 0.1 rather than its binary expansion.
            return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
        case DATE:
        case TIME:
        case TIMESTAMP:
            if (value instanceof Date) {
                return value;
            }
            if (value instanceof Number) {
                // A number is taken as milliseconds since the epoch.
                return new Date(((Number) value).longValue());
            }
            return parseDate(value.toString().trim());
        case BYTES:
            return value instanceof byte[] ? value : value.toString().getBytes(StandardCharsets.UTF_8);
        default:
            return value.toString();
        }
    }

    /**
     * Reads yyyy-MM-dd, HH:mm:ss and yyyy-MM-dd HH:mm:ss[.fff] (with a space or T between date and time).
     */
    private static Date parseDate(String text) {
        try {
            // The form is chosen by length alone: 10 characters go to java.sql.Date, 8 to Time,
            // and any other length to Timestamp after every T becomes a space.
            if (text.length() == 10) {
                return java.sql.Date.valueOf(text);
            }
            if (text.length() == 8) {
                return Time.valueOf(text);
            }
            return Timestamp.valueOf(text.replace('T', ' '));
        } catch (IllegalArgumentException e) {
            // The valueOf methods signal bad text with IllegalArgumentException, which is
            // rewrapped as INVALID_DATE_STRING naming the text.
            throw DataTypeError.INVALID_DATE_STRING.create(e, text);
        }
    }

    /**
     * Dates and times become java.sql.Date, Time or Timestamp; other values are returned as they are.
     */
    public Object forSave(Object value) {
        switch (this) {
        case DATE:
            // DATE and TIME expect a java.util.Date, as narrow returns; other inputs fail the
            // cast.
            return new java.sql.Date(((Date) value).getTime());
        case TIME:
            return new Time(((Date) value).getTime());
        case TIMESTAMP:
            // An existing Timestamp is returned unchanged so its nanoseconds survive.
            return value instanceof Timestamp ? value : new Timestamp(((Date) value).getTime());
        default:
            return value;
        }
    }
}
