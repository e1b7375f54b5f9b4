/*
 * JDBC helpers built on one prepare step that binds parameters by position. executeScalar and
 * executeUpdate close their statement before returning. executeQuery hands the open statement and
 * result set to an ObjectReader, which holds them until its close is called.
 */
package kd.bos.isc.util.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import kd.bos.isc.util.err.DatabaseError;
import kd.bos.isc.util.io.ObjectReader;

/**
 * JDBC helpers. Parameters are bound with their java.sql.Types, and failures are raised as
 * DatabaseError entries.
 */
public final class DbUtil {

	private DbUtil() {
	}

	/**
	 * Any exception from close is swallowed, so cleanup in a finally block never replaces an error
	 * already being thrown.
	 */
	public static void close(ResultSet rs) {
		try {
			rs.close();
		} catch (Exception e) {
			// a failed close does not change the result
		}
	}

	private static void close(Statement stmt) {
		try {
			stmt.close();
		} catch (Exception e) {
			// a failed close does not change the result
		}
	}

	public static String getSchema(Connection cn) {
		try {
			return cn.getSchema();
		} catch (SQLException e) {
			throw DatabaseError.META_QUERY_FAILURE.wrap(e);
		}
	}

	/**
	 * @return the first column of the first row, or null when there is no row
	 */
	public static Object executeScalar(Connection cn, String sql) {
		PreparedStatement stmt = prepare(cn, sql, Collections.emptyList(), Collections.<Integer>emptyList());
		try {
			ResultSet rs = stmt.executeQuery();
			try {
				return rs.next() ? rs.getObject(1) : null;
			} finally {
				// The result set is closed here, before the statement in the outer finally.
				close(rs);
			}
		} catch (SQLException e) {
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		} finally {
			close(stmt);
		}
	}

	public static int executeUpdate(Connection cn, String sql) {
		return executeUpdate(cn, sql, Collections.emptyList(), Collections.<Integer>emptyList());
	}

	/**
	 * @return the number of rows changed
	 */
	public static int executeUpdate(Connection cn, String sql, List<?> params, List<Integer> types) {
		// prepare sits outside the try: when it fails it has already closed its own statement, so
		// the finally here runs only once a statement exists.
		PreparedStatement stmt = prepare(cn, sql, params, types);
		try {
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);
		} finally {
			close(stmt);
		}
	}

	/**
	 * Reads the result row by row; the caller closes the reader. Character large objects are read as
	 * strings.
	 */
	public static ObjectReader<DataRow> executeQuery(Connection cn, String sql, List<?> params, List<Integer> types) {
		final PreparedStatement stmt = prepare(cn, sql, params, types);
		final ResultSet rs;
		try {
			rs = stmt.executeQuery();
		} catch (SQLException e) {
			// The reader is never returned on this path, so the statement must be closed here or
			// it would stay open.
			close(stmt);
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		}
		return new ObjectReader<DataRow>() {
			@Override
			public DataRow read() {
				try {
					if (!rs.next()) {
						return null;
					}
					// Column count and labels are read again on every row. DataRow lower-cases
					// each label, so two labels that differ only in case overwrite each other.
					ResultSetMetaData meta = rs.getMetaData();
					DataRow row = new DataRow();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						Object value = rs.getObject(i);
						if (value instanceof Clob) {
							Clob clob = (Clob) value;
							// A Clob is read whole into a String, with its length cast to int.
							value = clob.getSubString(1, (int) clob.length());
						}
						row.set(meta.getColumnLabel(i), value);
					}
					return row;
				} catch (SQLException e) {
					throw DatabaseError.RESULT_SET_READ_FAILURE.wrap(e);
				}
			}

			@Override
			public void close() {
				DbUtil.close(rs);
				DbUtil.close(stmt);
			}
		};
	}

	/**
	 * params and types are parallel lists. The value at position i is bound to JDBC parameter i +
	 * 1 with types.get(i), so types needs at least as many entries as params.
	 */
	private static PreparedStatement prepare(Connection cn, String sql, List<?> params, List<Integer> types) {
		PreparedStatement stmt;
		try {
			stmt = cn.prepareStatement(sql);
		} catch (SQLException e) {
			throw DatabaseError.PREPARED_STATEMENT_FAILURE.create(e, sql);
		}
		for (int i = 0; i < params.size(); i++) {
			Object value = params.get(i);
			try {
				if (value == null) {
					// setNull needs the SQL type because a null value carries none.
					stmt.setNull(i + 1, types.get(i));
				} else {
					stmt.setObject(i + 1, value, types.get(i));
				}
			} catch (SQLException e) {
				close(stmt);
				// The statement is closed first. The error then names the 1-based parameter
				// position and the value as text.
				throw DatabaseError.PARAMETER_ERROR.create(e, String.valueOf(i + 1), String.valueOf(value));
			}
		}
		return stmt;
	}
}
