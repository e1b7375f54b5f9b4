/*
 * Tests Table against an in-memory H2 database that is opened once for the class and gets three
 * tables in open(). The tests check how columns and keys are read from metadata or from field
 * maps, how SELECT, ORDER BY, INSERT and UPDATE text is built with values narrowed to column
 * types, and how the MySQL and PostgreSQL type classes name columns. All tests share one
 * connection, and buildsSqlWithNarrowedValues inserts and updates a row in t_order.
 */
package kd.bos.isc.util.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.isc.util.db.type.MySqlDbType;
import kd.bos.isc.util.db.type.PostgreSqlDbType;
import kd.bos.isc.util.except.IscBizException;

class TableTest {

	private static Connection cn;

	@BeforeAll
	static void open() throws Exception {
		cn = DriverManager.getConnection("jdbc:h2:mem:table_test");
		DbUtil.executeUpdate(cn, "CREATE TABLE t_order(fid BIGINT PRIMARY KEY, fname VARCHAR(50), famount DECIMAL(10,2), fdate TIMESTAMP, fqty INTEGER)");
		DbUtil.executeUpdate(cn, "CREATE TABLE t_own(fkey INTEGER PRIMARY KEY, id VARCHAR(10))");
		// Columns are a then b but the key is declared as (b, a); compositeKeyHasNoSingleKey
		// expects getPrimaryKeys in column order a, b.
		DbUtil.executeUpdate(cn, "CREATE TABLE t_pair(a INTEGER, b INTEGER, PRIMARY KEY(b, a))");
	}

	@AfterAll
	static void close() throws Exception {
		cn.close();
	}

	/**
	 * Builds the map shape read by Table's map constructor and by Column: name, a java.sql.Types
	 * code and a precision.
	 */
	private static Map<String, Object> field(String name, int type, int precision) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", name);
		item.put("type", type);
		item.put("precision", precision);
		return item;
	}

	@Test
	void readsColumnsAndKeyFromMetadata() {
		Table t = new Table(cn, "t_order", '"');
		assertEquals(5, t.getFieldCount());
		assertEquals("fname", t.getField(1).getName());
		// Indexes are zero-based: fqty is the fifth column, so its index is 4.
		assertEquals(4, t.getIndex("fqty"));
		assertEquals("fid", t.getPrimaryKeyName());
		// t_order has no column named id, yet getField("id") returns the single key column, so
		// "id" resolves to the key here.
		assertSame(t.getPrimaryKey(), t.getField("id"));
		assertEquals(Collections.singletonList(t.getPrimaryKey()), t.getPrimaryKeys());

		// The upper-case name still finds the table, and because T_OWN has a real column named id,
		// getField("id") returns that column rather than the key.
		Table own = new Table(cn, "T_OWN", '"');
		assertEquals("fkey", own.getPrimaryKeyName());
		assertFalse(own.getField("id").isPrimaryKey());
	}

	@Test
	void compositeKeyHasNoSingleKey() {
		Table t = new Table(cn, "t_pair", '"');
		// With two key columns there is no single key, so getPrimaryKey is null and "id" does not
		// resolve to anything.
		assertNull(t.getPrimaryKey());
		assertFalse(t.hasField("id"));
		assertEquals(Arrays.asList(t.getField("a"), t.getField("b")), t.getPrimaryKeys());
	}

	@Test
	void missingTableHasNoFields() {
		FieldsNotFoundException e = assertThrows(FieldsNotFoundException.class, () -> new Table(cn, "t_none", '"'));
		assertEquals("数据表't_none'的字段信息不存在！", e.getMessage());
	}

	@Test
	void buildsFromFieldMaps() {
		// FID and fid differ only in case; the count of 2 and the BIGINT type checked below show
		// the first one is kept and the later INTEGER one is dropped.
		Table t = new Table("t_map", '`', Arrays.asList(field("FID", Types.BIGINT, 19), field("1st", Types.VARCHAR, 2001), field("fid", Types.INTEGER, 10)),
				Collections.singletonList("FID"));
		assertEquals(2, t.getFieldCount());
		assertTrue(t.getField("fid").isPrimaryKey());
		assertEquals(t.getField("fid"), t.getPrimaryKey());
		assertEquals("`1st`", t.getField("1st").getBinding());

		MySqlDbType mysql = new MySqlDbType();
		assertEquals("BIGINT", mysql.getDataType(t.getField("fid")));
		// Precision 2001 maps to LONGTEXT while 2000 stays VARCHAR(2000), so 2000 is the last
		// length kept as VARCHAR.
		assertEquals("LONGTEXT", mysql.getDataType(t.getField("1st")));
		assertEquals("VARCHAR(2000)", mysql.getDataType(new Column(field("x", Types.VARCHAR, 2000), 0, '`')));
		assertEquals("DOUBLE", mysql.getDataType(new Column(field("x", Types.DOUBLE, 17), 0, '`')));
		UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
				() -> mysql.getDataType(new Column(field("x", Types.ARRAY, 0), 0, '`')));
		// The message carries the raw Types code; Types.ARRAY is 2003.
		assertEquals("不支持数据类型（2003）", e.getMessage());
		// Table names have '.' and '@' replaced by '$'; column names are lower-cased and wrapped
		// in backticks.
		assertEquals("a$b$c", mysql.qualifyTableName("a.b@c"));
		assertEquals("`name`", mysql.qualifyColumnName("Name"));
	}

	@Test
	void buildsSqlWithNarrowedValues() {
		Table t = new Table(cn, "t_order", '"');
		// Known columns come out in upper case, while an expression such as "count(*) AS n" passes
		// through verbatim; a CRLF separates the FROM part from ORDER BY.
		StringBuilder select = t.generateSelect(new String[]{"fid", "fname", "count(*) AS n"});
		// Each comma-separated item has its column mapped to the bound name while its direction
		// word is kept.
		t.generateOrderBy(select, "fname,fid desc");
		assertEquals("FID, FNAME, count(*) AS n FROM t_order\r\n ORDER BY FNAME, FID desc", select.toString());

		// LinkedHashMap keeps insertion order so the INSERT column order is fixed; the "unknown"
		// key is dropped because t_order has no such column.
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("fid", 1);
		data.put("fqty", "12");
		data.put("fdate", "2024-05-06 07:08:09");
		data.put("unknown", "x");
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		StringBuilder insert = t.prepareInsertSql(data, values, types);
		assertEquals("INSERT INTO t_order(FID,FQTY,FDATE)VALUES(?,?,?)", insert.toString());
		// Narrowing by column type: Integer 1 becomes Long for BIGINT, "12" becomes Integer and
		// the date string becomes a Timestamp, with types holding one Types code per value.
		assertEquals(Arrays.asList(1L, 12, Timestamp.valueOf("2024-05-06 07:08:09")), values);
		assertEquals(Arrays.asList(Types.BIGINT, Types.INTEGER, Types.TIMESTAMP), types);
		assertEquals(1, DbUtil.executeUpdate(cn, insert.toString(), values, types));

		values.clear();
		types.clear();
		// Only the SET part is built; the caller appends WHERE and adds its parameter to the same
		// lists so placeholders and values stay aligned.
		StringBuilder update = t.prepareUpdateSql(Collections.singletonMap("famount", "3.50"), values, types);
		values.add(1L);
		types.add(Types.BIGINT);
		assertEquals(1, DbUtil.executeUpdate(cn, update.append(" WHERE fid=?").toString(), values, types));
		// Finding the row by fqty=12 shows the string "12" was stored as a number; "3.50" reads
		// back from DECIMAL(10,2) as BigDecimal 3.50.
		assertEquals(new java.math.BigDecimal("3.50"), DbUtil.executeScalar(cn, "SELECT famount FROM t_order WHERE fqty=12"));

		PostgreSqlDbType pg = new PostgreSqlDbType();
		// Precision and scale from metadata give NUMERIC(10,2); the VARCHAR name is lower case
		// with its length.
		assertEquals("NUMERIC(10,2)", pg.getDataType(t.getField("famount")));
		assertEquals("TIMESTAMP WITHOUT TIME ZONE", pg.getDataType(t.getField("fdate")));
		assertEquals("varchar(50)", pg.getDataType(t.getField("fname")));
	}

	@Test
	void rejectsBadDatesAndUnknownColumns() {
		Table t = new Table(cn, "t_order", '"');
		IscBizException e = assertThrows(IscBizException.class,
				() -> t.prepareUpdateSql(Collections.singletonMap("fdate", "2024-13-45 xx"), new ArrayList<Object>(), new ArrayList<Integer>()));
		// Error codes take the form ENTRY@BundleName, and the message quotes the rejected string.
		assertEquals("INVALID_DATE_STRING@DataTypeError", e.getCode());
		assertEquals("日期/时间字符串格式错误，字符串是：2024-13-45 xx", e.getMessage());
		assertTrue(e.getCause() instanceof IllegalArgumentException);

		e = assertThrows(IscBizException.class, () -> t.generateSelect(new String[]{"fnone"}));
		// A missing column in a select list and in an order-by list raise different message texts.
		assertEquals("field {fnone} not exists in table t_order", e.getMessage());
		e = assertThrows(IscBizException.class, () -> t.generateOrderBy(new StringBuilder(), "fnone desc"));
		assertEquals("字段（fnone）在数据表（t_order）中不存在！", e.getMessage());
	}
}
