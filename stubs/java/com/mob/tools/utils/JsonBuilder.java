// Stand-in for MobTools' com.mob.tools.utils.JsonBuilder (part of ShareSDK, not served by any
// registry): a map as JSON text.
package com.mob.tools.utils;

import org.json.JSONObject;

import java.util.HashMap;

public class JsonBuilder {

	public String toJson(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
