package kd.bos.isc.util.db;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a query, read by column label in any case.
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
