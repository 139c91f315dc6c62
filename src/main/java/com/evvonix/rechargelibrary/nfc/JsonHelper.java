/*
 * Reads one top-level field of a JSON string as text. Any parse error or missing key yields an
 * empty string because every exception is swallowed.
 */
package com.evvonix.rechargelibrary.nfc;

import org.json.JSONObject;

/**
 * Json处理类
 */
public class JsonHelper {

	/**
	 * 获取Json字符串中某字段的值
	 */
	public static String getJsonField(String jsonStr, String key){
		String value = "";
		try {
			final JSONObject json = new JSONObject(jsonStr);
			value = json.getString(key);
			NfcCardHelper.logDebug("LNT", value);
		} catch(Exception e) {

		}
		return value;
	}
}
