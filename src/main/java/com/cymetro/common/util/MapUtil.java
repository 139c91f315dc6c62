package com.cymetro.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps from parallel arrays.
 */
public class MapUtil {

	/** keys[i] maps to values[i]; both arrays have the same length. */
	public static <K, V> Map<K, V> toMap(K[] keys, V[] values) {
		if (keys.length != values.length) {
			throw new IllegalArgumentException(keys.length + " keys for " + values.length + " values");
		}
		Map<K, V> map = new HashMap<K, V>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}

	/**
	 * A two-level map from a table read row by row: values[r * columns.length + c] is filed under
	 * rows[r], then columns[c].
	 */
	@SuppressWarnings("unchecked")
	public static <R, C, V> Map<R, Map<C, V>> buildNestedMap(Object[] rows, Object[] columns, Object[] values) {
		if (values.length != rows.length * columns.length) {
			throw new IllegalArgumentException(values.length + " values for " + rows.length + "x" + columns.length);
		}
		Map<R, Map<C, V>> map = new HashMap<R, Map<C, V>>();
		for (int r = 0; r < rows.length; r++) {
			Map<C, V> row = new HashMap<C, V>();
			for (int c = 0; c < columns.length; c++) {
				row.put((C) columns[c], (V) values[r * columns.length + c]);
			}
			map.put((R) rows[r], row);
		}
		return map;
	}
}
