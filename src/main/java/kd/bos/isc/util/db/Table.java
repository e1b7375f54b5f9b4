/*
 * Describes one table's columns and primary key, built either from JDBC metadata on a live
 * connection or from supplied column maps and key names, and renders SELECT, ORDER BY, INSERT and
 * UPDATE fragments against it. Both constructors fill fieldMap (name to Column) and fieldList
 * (columns by index), flag key columns, then call initPrimaryKeys to collect them into pks. The
 * metadata path looks up columns and keys under the name as given, then upper-cased, then
 * lower-cased, since databases treat case differently. The SQL builders resolve names through
 * fieldMap and emit each column's binding.
 */
package kd.bos.isc.util.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.except.IscBizException;

public final class Table implements Schema {

	private String name;
	private char quot;

	/**
	 * Reads the layout through the connection's metadata; an SQLException from the lookup is
	 * rethrown wrapped in IscBizException.
	 */
	public Table(Connection cn, String name, char quot) {
		try {
			init(cn, name, quot);
		} catch (SQLException e) {
			throw new IscBizException(e);
		}
	}

	/**
	 * Builds the table from one map per column without touching a database. A column whose name
	 * repeats an earlier one is dropped, and index advances only for kept columns, so indexes run
	 * 0..n-1 and match positions in fieldList.
	 */
	public Table(String name, char quot, List<Map<String, Object>> fields, List<String> primaryKeys) {
		this.name = name;
		this.quot = quot;
		int index = 0;
		ArrayList<Column> fieldList = new ArrayList<Column>();
		for (Map<String, Object> item : fields) {
			Column field = new Column(item, index, quot);
			String key = field.getName();
			if (!this.fieldMap.containsKey(key)) {
				fieldList.add(field);
				this.fieldMap.put(key, field);
				index++;
			}
		}
		this.fieldList = fieldList.toArray(new Column[fieldList.size()]);

		// Key names are de-duplicated first, so a key listed twice still counts once. With two or
		// more distinct keys pk is reset to null and the composite key lives only in pks.
		HashSet<String> set = new HashSet<String>(primaryKeys);
		for (String pk : set) {
			Column field = this.fieldMap.get(pk.toLowerCase());
			field.setPrimaryKey();
			this.pk = field;
		}
		if (set.size() > 1) {
			this.pk = null;
		}
		initPrimaryKeys();
	}

	/**
	 * Collects key columns in fieldList order into an unmodifiable list; pks is an empty list,
	 * never null, when no column is a key.
	 */
	private void initPrimaryKeys() {
		ArrayList<Column> pks = new ArrayList<Column>(1);
		for (Column c : fieldList) {
			if (c.isPrimaryKey()) {
				pks.add(c);
			}
		}
		if (pks.isEmpty()) {
			this.pks = Collections.emptyList();
		} else {
			this.pks = Collections.unmodifiableList(pks);
		}
	}

	private void init(Connection cn, String name, char quot) throws SQLException {
		this.name = name;
		this.quot = quot;

		// Columns must load before keys, because key names are resolved through fieldMap.
		DatabaseMetaData meta = cn.getMetaData();
		loadFields(name, meta);
		loadPrimaryKey(name, meta);

		// Wrapping only after loadPrimaryKey is what lets that method still add its 'id' alias.
		fieldMap = Collections.unmodifiableMap(fieldMap);
		initPrimaryKeys();
	}

	private void loadPrimaryKey(String name, DatabaseMetaData meta) throws SQLException {
		boolean hasMultiPK = false;
		String catalog = meta.getConnection().getCatalog();

		String schema = getSchema(meta);
		ResultSet rs = getPrimaryKeyResultSet(meta, name, catalog, schema);
		// No key rows under any case variant of the name means the table has no primary key.
		if (rs == null) {
			pk = null;
			return;
		}
		try {
			// The result set arrives already on its first row, so the do-while reads that row
			// before advancing. Any second row sets hasMultiPK, and a composite key ends with pk
			// null while every key column stays flagged.
			do {
				if (pk != null) {
					hasMultiPK = true;
				}
				String pkName = rs.getString("COLUMN_NAME").toLowerCase();
				pk = fieldMap.get(pkName);
				pk.setPrimaryKey();
			} while(rs.next());
		} finally {
			DbUtil.close(rs);
		}

		if (hasMultiPK) {
			pk = null;
		}
		// A single-column key is also reachable as 'id' unless a real column has that name;
		// fieldList and the field count are unaffected.
		if (pk != null && !fieldMap.containsKey("id")) {
			fieldMap.put("id", pk);
		}
	}

	private ResultSet getPrimaryKeyResultSet(DatabaseMetaData meta, String name, String catalog, String schema) throws SQLException {
		ResultSet rs = tryGetPrimaryKeyResultSet(meta, name, catalog, schema);
		if (rs != null) {
			return rs;
		}
		rs = tryGetPrimaryKeyResultSet(meta, name.toUpperCase(), catalog, schema);
		if (rs != null) {
			return rs;
		}
		return tryGetPrimaryKeyResultSet(meta, name.toLowerCase(), catalog, schema);
	}

	/**
	 * Returns the result set positioned on its first row, or closes it and returns null when it is
	 * empty or reading fails.
	 */
	private ResultSet tryGetPrimaryKeyResultSet(DatabaseMetaData meta, String name, String catalog, String schema) throws SQLException {
		ResultSet rs = meta.getPrimaryKeys(catalog, schema, name);
		try {
			if (rs.next()) {
				return rs;
			}
			DbUtil.close(rs);
		} catch (SQLException e) {
			DbUtil.close(rs);
		}
		return null;
	}

	private void loadFields(String name, DatabaseMetaData meta) throws SQLException {
		ResultSet rs = getColumnResultSet(name, meta);
		//在不同数据库中,tableName的大小写以及sql是否区分大小写的情况是不一致的。
		//即使字段存在，由于表名的大小写冲突，返回值可能是空的
		try {
			ArrayList<Column> fields = new ArrayList<Column>();
			int i = 0;
			do {
				// JDBC metadata treats the table name as a pattern in which '_' and '%' are
				// wildcards, so rows of other tables can match; comparing TABLE_NAME ignoring case
				// keeps only this table's columns.
				if (name.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
					Column f = new Column(rs, i, quot, meta);
					if (!fieldMap.containsKey(f.getName())) {
						fieldMap.put(f.getName(), f);
						fields.add(f);
						i++;
					}
				}
			} while (rs.next());
			fieldList = fields.toArray(new Column[fields.size()]);
		} finally {
			DbUtil.close(rs);
		}
	}

	/**
	 * Throws FieldsNotFoundException when no case variant returns any column.
	 */
	private ResultSet getColumnResultSet(String name, DatabaseMetaData meta) throws SQLException {
		ResultSet rs = tryGetColumnResultSet(meta, name);
		if (rs != null) {
			return rs;
		}
		rs = tryGetColumnResultSet(meta, name.toUpperCase());
		if (rs != null) {
			return rs;
		}
		rs = tryGetColumnResultSet(meta, name.toLowerCase());
		if (rs != null) {
			return rs;
		}
		throw new FieldsNotFoundException(
				String.format(ResManager.loadKDString("数据表'%s'的字段信息不存在！", "Table_5", "bos-isc-util"), name));
	}

	private ResultSet tryGetColumnResultSet(DatabaseMetaData meta, String name) throws SQLException {
		String catalog = meta.getConnection().getCatalog();
		String schema = getSchema(meta);
		ResultSet rs = meta.getColumns(catalog, schema, name, "%");
		try {
			if (rs.next()) {
				return rs;
			}
			DbUtil.close(rs);
		} catch (SQLException e) {
			DbUtil.close(rs);
		}
		return null;
	}

	/**
	 * Uses the connection's schema; when that is null and the metadata class lies in the driver
	 * package named in the check, the schema is read as the current user by query.
	 */
	public static String getSchema(DatabaseMetaData meta) throws SQLException {
		String schema = DbUtil.getSchema(meta.getConnection());
		if (schema == null && meta.getClass().getName().startsWith("com.huawei.gauss.jdbc")) {
			schema = D.s(DbUtil.executeScalar(meta.getConnection(), "SELECT USER FROM DUAL"));
		}
		return schema;
	}

	/**
	 * Unlike findField, which returns null, an unknown name throws IscBizException naming column
	 * and table.
	 */
	@Override
	public Column getField(String column) {
		Column field = fieldMap.get(column);
		if (field != null) {
			return field;
		}
		throw new IscBizException(String.format(
				ResManager.loadKDString("字段（%1$s）在数据表（%2$s）中不存在！", "Table_6", "bos-isc-util"),
				column, name));
	}

	@Override
	public Column findField(String column) {
		return fieldMap.get(column);
	}

	/**
	 * Returns only the column list and FROM clause, so the caller prepends SELECT. Fields {"a",
	 * "count(*) AS n"} with only a known give "<binding of a>, count(*) AS n FROM <name>" plus
	 * CRLF; an unknown name without " AS " after its first character throws.
	 */
	public StringBuilder generateSelect(String[] fields) {
		StringBuilder sql = new StringBuilder();
		boolean first = true;
		for (String name : fields) {
			if (first) {
				first = false;
			} else {
				sql.append(", ");
			}
			Column field = fieldMap.get(name);
			if (field != null) {
				sql.append(field.getBinding());
			} else {
				if (name.indexOf(" AS ") > 0) {
					sql.append(name);
				} else {
					throw new IscBizException("field {" + name + "} not exists in table " + this.name);
				}
			}
		}
		sql.append(" FROM ").append(name).append("\r\n");
		return sql;
	}

	/**
	 * Null or empty orderBy adds nothing; "a desc, b" becomes " ORDER BY <a> desc, <b>".
	 */
	public void generateOrderBy(StringBuilder sql, String orderBy) {
		if (orderBy == null || orderBy.length() == 0) {
			return;
		}
		sql.append(" ORDER BY ");
		String[] items = orderBy.split(",");
		for (int i = 0; i < items.length; i++) {
			appendOrderByItem(sql, items[i].trim(), i);
		}
	}

	/**
	 * Only the first two space-separated parts are used; any direction other than desc, case
	 * ignored, is omitted and so sorts ascending. An unknown column throws through getField.
	 */
	private void appendOrderByItem(StringBuilder sql, String item, int i) {
		String column = item;
		String sorting = "asc";
		if (item.contains(" ")) {
			String[] tmp = item.split("\\ +");
			column = tmp[0];
			sorting = tmp[1];
		}
		Column field = getField(column);
		if (i > 0) {
			sql.append(", ");
		}
		sql.append(field.getBinding());
		if ("desc".equalsIgnoreCase(sorting)) {
			sql.append(" desc");
		}
	}

	/**
	 * Known keys become columns with a '?' each, unknown keys are skipped, and each converted
	 * value and SQL type is appended to values and types in column order for binding. values must
	 * start empty, since its size decides whether a comma is needed.
	 */
	public StringBuilder prepareInsertSql(Map<String, Object> data, List<Object> values, List<Integer> types) {
		StringBuilder sql0 = new StringBuilder();
		StringBuilder sql1 = new StringBuilder();
		sql0.append("INSERT INTO ").append(this.name).append('(');
		sql1.append("VALUES(");
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			appendFieldForInsert(sql0, sql1, values, types, entry);
		}
		sql0.append(')');
		sql1.append(')');
		sql0.append(sql1);
		return sql0;
	}

	private void appendFieldForInsert(StringBuilder sql0, StringBuilder sql1, List<Object> values, List<Integer> types, Map.Entry<String, ?> entry) {
		Column field = fieldMap.get(entry.getKey());
		if (field == null) {
			return;
		}
		if (values.size() > 0) {
			sql0.append(',');
			sql1.append(',');
		}
		Object value = checkValue(entry.getValue(), field);
		sql0.append(field.getBinding());
		sql1.append('?');
		values.add(value);
		types.add(field.getSqlType());
	}


	/**
	 * Same pattern as the insert builder, adding "binding= ?" per known key; no WHERE clause is
	 * added, and values must start empty.
	 */
	public StringBuilder prepareUpdateSql(Map<String, ?> data, List<Object> values, List<Integer> types) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(this.name).append(" set ");
		for (Map.Entry<String, ?> entry : data.entrySet()) {
			Column field = fieldMap.get(entry.getKey());
			if (field != null) {
				if (values.size() > 0) {
					sql.append(',');
				}
				sql.append(field.getBinding()).append("= ?");
				Object value = checkValue(entry.getValue(), field);
				values.add(value);
				types.add(field.getSqlType());
			}
		}
		return sql;
	}

	/**
	 * A null input, or one that narrows to null, is stored as null without calling forSave.
	 */
	private Object checkValue(Object input, Column field) {
		DataType type = field.getDataType();
		//对数据进行解析，看是否为有效值
		Object value = type.narrow(input);
		if (value != null) {
			value = type.forSave(value);
		}
		return value;
	}

	@Override
	public int getFieldCount() {
		return this.fieldList.length;
	}

	public int getFieldIndex(String field) {
		Column f = fieldMap.get(field);
		if (f == null) {
			return -1;
		}
		return f.getIndex();
	}

	@Override
	public Column getField(int index) {
		return this.fieldList[index];
	}

	public char getQuot() {
		return quot;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * 取带引号的表名
	 * <p>
	 * 如果表名的第一个字符是数字,则用引号引起来，否则直接返回表名
	 */
	@Override
	public String getQuotedName() {
		char first = name.charAt(0);
		if (first >= '0' && first <= '9') {
			return quot + this.name + quot;
		}
		return name;
	}

	public Map<String, Column> getFieldMap() {
		return fieldMap;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public Column getPrimaryKey() {
		return pk;
	}

	public List<Column> getPrimaryKeys() {
		return this.pks;
	}

	@Override
	public String getPrimaryKeyName() {
		return pk == null ? null : pk.getName();
	}

	@Override
	public int getIndex(String name) {
		Column column = fieldMap.get(name);
		if (column == null) {
			return -1;
		}
		return column.getIndex();
	}

	@Override
	public boolean hasField(String name) {
		return fieldMap.containsKey(name);
	}

	/**
	 * Declared last but initialised before any constructor body runs, so both constructors can use
	 * it directly.
	 */
	private Map<String, Column> fieldMap = new HashMap<String, Column>();
	private Column[] fieldList;
	private Column pk;
	private List<Column> pks;

}
