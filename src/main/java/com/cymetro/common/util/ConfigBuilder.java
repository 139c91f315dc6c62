package com.cymetro.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject in a chain: new ConfigBuilder().put("a", 1).put("b", "x").build().
 * A null value leaves its key out.
 */
public class ConfigBuilder {
	private final JSONObject json = new JSONObject();

	public ConfigBuilder put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
		return this;
	}

	public JSONObject build() {
		return json;
	}
}
