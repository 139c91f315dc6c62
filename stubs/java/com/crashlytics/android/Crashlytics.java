/*
 * Stand-in for Crashlytics (crash-reporting service, not served by any registry). It keeps the
 * user id and keys the app sets, in memory, and sends nothing.
 */
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
	private static final Map<String, String> keys = new HashMap<String, String>();

	public static void setUserIdentifier(String id) {
		keys.put("userId", id);
	}

	public static void setString(String key, String value) {
		keys.put(key, value);
	}
}
