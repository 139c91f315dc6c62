/*
 * Helpers for a request/response exchange built on org.json. buildRequest wraps a body in a head
 * carrying pid, time, method and a digest signature. The getHead* helpers and decodeBody read a
 * reply shaped the same way, whose body is Base64 of JSON text. parseResultValue handles a
 * separate "key=value&key=value" reply format. Failures mostly come back as null, -1 or an empty
 * string rather than exceptions.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 解析返回结果
	 */
	public static String parseResultValue(String result){
		// Accepts only exactly two "&" parts, each with exactly one "=": "code=9000&info=ABC"
		// gives "ABC", while "code=9000&info=a=b" or any code other than 9000 gives null. A
		// non-numeric code throws NumberFormatException to the caller.
		if(!ValidationUtil.isEmpty(result)){
				String arr[] = result.split("&");
				if(arr.length == 2){
					String firstValue = arr[0];
					if(!ValidationUtil.isEmpty(firstValue)){
						String str[] = firstValue.split("=");
						if(str.length == 2){
							int firsValueInt = Integer.parseInt(str[1]);
							if(firsValueInt == 9000){
								String resultValue = arr[1];
								if(!ValidationUtil.isEmpty(resultValue)){
									String resultStr[] = resultValue.split("=");
									if(resultStr.length == 2){
										String cardInfo = resultStr[1];
										return cardInfo;
									}
								}
							}
						}
					}
				}
		}
		return null;
	}

	/**
	 * 构建请求报文
	 */
	public static HashMap<String,Object> buildMethodParams(Context context ,int id){
		HashMap<String,Object> paramMap = new HashMap<String ,Object>();
		// The string resource with the given id becomes the value of the single "method" entry.
		String aeskey = context.getResources().getString(id);
		paramMap.put("method", aeskey);
		return paramMap;
	}

	/**
	 * map 转json 串
	 */
	public static String mapToJson(HashMap<String ,Object> paramMap){
		try {
			JSONObject jsonObject = new JSONObject();
			for(String key:paramMap.keySet()){
				// Every value is stored as String.valueOf, so numbers become text and a null value
				// becomes the text "null".
				jsonObject.put(key, String.valueOf(paramMap.get(key)));
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成请求报文
	 */
	public static String buildRequest(String pid, String aeskey, String method, String body){

		try {
			long time = new Date().getTime();
			StringBuilder sb = new StringBuilder();
			// The signature input is body, then the millisecond time, then the key, concatenated
			// without separators. The same time value is placed in the head, so the receiver can
			// rebuild the identical input.
			sb.append(body).append(time).append(aeskey);

			String sign = Encryptor.digest(sb.toString().getBytes());
			//元数据的拼装
			JSONObject head = new JSONObject();
			head.put("pid", pid);
			head.put("time", time);
			head.put("sign", sign);
			head.put("method", method);

			//对象的拼装
			JSONObject json = new JSONObject();
			json.put("head", head);
			json.put("body", body);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取响应报文的code
	 */
	public static int getHeadCode(JSONObject json){
		// Stays -1 when head is missing or its code is absent or not an int.
		int code = -1;
		try {
			JSONObject head = json.getJSONObject("head");
			if(head != null){
				code = head.getInt("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * decode body 串
	 */
	public static JSONObject decodeBody(JSONObject json){
		try {
			String body = json.getString("body");
			if(!ValidationUtil.isEmpty(body)){
				// The body is Base64 of JSON text, decoded with the platform default charset; an
				// empty body or text that is not JSON gives null.
				byte[] decodeStr = org.kobjects.base64.Base64.decode(body);

				String bodyStr = new String(decodeStr);
				JSONObject bodyJson = new JSONObject(bodyStr);

				return bodyJson;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取响应报文的message
	 */
	public static String getHeadMessage(JSONObject json){
		String message = "";
		try {
			JSONObject head = json.getJSONObject("head");
			if(head != null){
				message = head.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
}
