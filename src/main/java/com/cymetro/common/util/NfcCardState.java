package com.cymetro.common.util;

import java.util.Map;

/**
 * A pair of arrays kept together (for a map track level: its speed marks and their colours), and
 * the helper that keys values by a list of keys.
 */
public class NfcCardState<A, B> {
	public final A[] first;
	public final B[] second;

	public NfcCardState(A[] first, B[] second) {
		this.first = first;
		this.second = second;
	}

	/** keys[i] maps to values[i]; both arrays have the same length. */
	public static <K, V> Map<K, V> toMap(K[] keys, V[] values) {
		return MapUtil.toMap(keys, values);
	}
}
