package com.cymetro.common.util;

/**
 * Maps a value to the result of the range it falls in: bounds {70, 90} with results {1, 2, 3}
 * give 1 below 70, 2 from 70 to below 90 and 3 from 90 on. Results hold one more entry than
 * bounds.
 */
public class RangeMapper<K extends Comparable<K>, V> {
	private final K[] bounds;
	private final V[] results;

	public RangeMapper(K[] bounds, V[] results) {
		if (results.length != bounds.length + 1) {
			throw new IllegalArgumentException("results need one entry more than bounds");
		}
		this.bounds = bounds;
		this.results = results;
	}

	public V map(K value) {
		int i = 0;
		while (i < bounds.length && value.compareTo(bounds[i]) >= 0) {
			i++;
		}
		return results[i];
	}
}
