package com.cymetro.common.util;

import android.os.Bundle;

/**
 * Reads a bundle entry, or the default when the bundle is null or lacks the key.
 */
public class BundleUtils {

	@SuppressWarnings("unchecked")
	public static <T> T get(Bundle bundle, String key, T defaultValue) {
		if (bundle == null || !bundle.containsKey(key)) {
			return defaultValue;
		}
		return (T) bundle.get(key);
	}
}
