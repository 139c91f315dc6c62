/*
 * Lenient getters on JSONObject that return "", 0 or 0.0 when a key is missing or holds JSON null,
 * instead of throwing.
 */
package com.sydatix.util;

import org.json.JSONObject;

@Deprecated
public class JsonUtil {
	private static Object getJsonValue(JSONObject json, String name){
		Object value = null;
		try {
			// isNull is true both for an absent key and for an explicit null, so both yield null
			// here.
			if(!json.isNull(name)){
				value = json.get(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getString(JSONObject json, String name){
		Object value = getJsonValue(json, name);
		return (value == null)? "" : value.toString();
	}

	public static int getInt(JSONObject json, String name){
		Object value = getJsonValue(json, name);
		// Parses the value's text, so "12" or 12 gives 12, while a value like "1.5" throws
		// NumberFormatException to the caller.
		return (value == null)? 0 : Integer.valueOf(value.toString());
	}

	public static long getLong(JSONObject json, String name){
		Object value = getJsonValue(json, name);
		return (value == null)? 0 : Long.valueOf(value.toString());
	}

    public static float getFloat(JSONObject json, String name){
        Object value = getJsonValue(json, name);
        return (value == null)? 0 : Float.valueOf(value.toString());
    }
}
