/*
 * Tells whether a collection is null or holds no elements.
 */
package com.cymetro.common.util;

import java.util.Collection;

public class ListUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
