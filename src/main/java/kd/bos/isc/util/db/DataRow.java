package kd.bos.isc.util.db;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询结果的一行，按列标签取值，不区分大小写
 */
public class DataRow {
	private final Map<String, Object> values = new HashMap<String, Object>();

	void set(String label, Object value) {
		values.put(label.toLowerCase(), value);
	}

	public Object get(String label) {
		return values.get(label.toLowerCase());
	}
}
