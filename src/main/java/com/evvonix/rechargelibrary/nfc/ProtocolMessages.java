/*
 * Builds and parses the JSON messages exchanged with a recharge platform. Request builders map
 * positional string arrays onto fixed key lists with mapToJson. They then pass the JSON to a
 * signing wrapper, which Base64-encodes it, takes a signed data value from Md5Util.signParams,
 * adds the last 8 hex digits of an MD5 as mac, and Base64-encodes the whole envelope. Response
 * parsers reverse this: they Base64-decode, read top-level fields, decrypt the data field with
 * Decryptor keyed by the timestamp, and repack selected values. Several methods also hand results
 * back through static fields of NfcCardHelper, and most catch exceptions internally and return
 * null.
 */
package com.evvonix.rechargelibrary.nfc;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议报文静态类<br>
 * 构造协议报文生成 json字符串<br>
 */
public class ProtocolMessages {

	/**
	 * 填充 数据报文格式 并签名<br>
	 * 
	 * @return json 串
	 */
	public static String buildLoginRequest(String[] userinfo) {

		String jsonstr = null;

		try {
			// Millisecond epoch time as a decimal string. It is both the envelope timestamp and an
			// input to signing.
			String timestamp = String.valueOf(Long.valueOf(new Date().getTime()));

            List<String> list = new ArrayList<String>();

            Collections.addAll(list, userinfo);
            // The four app-identity values are appended after the caller's fields. mapToJson pairs
            // values with keys by index and stops at the shorter array, so values beyond the sixth
            // key are dropped.
            if(!TextUtils.isEmpty(NfcCardHelper.packageName)) {
                //如果不为空，append packagename,appmd5,sign,versioncode
                list.add(NfcCardHelper.packageName);
                list.add(NfcCardHelper.appMd5);
                list.add(NfcCardHelper.appSign);
                list.add(NfcCardHelper.versionCode);
                userinfo = list.toArray(new String[new String[userinfo.length + 4].length + 4]);
            }

            String data = ProtocolMessages.mapToJson(
                    new String[] { "platform", "userinfo", "type", "packagename", "appmd5", "sign" }, 
                    userinfo);
			 
			System.out.println(data);
			NfcCardHelper.logDebug("", "APPLogin = "+ data);
			// The plain JSON is signed and wrapped. Any exception leaves the result null.
			data = buildSignedRequest(timestamp, data);
			jsonstr = data;
		} catch (Exception e) {
		}
		return jsonstr;
	}

	/**
	 * 获取 数据报文 APPLogin 返回的json<br>
	 * 解析 data json 串
	 */
	public static String parseLoginResponse(String message) {
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(message);
			String[] keys = new String[]{"","","","","","","",""};
			String[] values = new String[keys.length];
			
			// When data is empty, the empty string itself is returned. When the data field is
			// missing, the path ends in the catch and returns null.
			String data = extractField(decodemsg, "data");
			if(!data.isEmpty()& data != null){
				values[0] = extractField(decodemsg, "errmsg");
				values[1] = extractField(decodemsg, "mac");
				values[2] = extractField(decodemsg, "status");
				values[3] = extractField(decodemsg, "timestamp");
				
				NfcCardHelper.logDebug("BREAK", "data:"+data);
				NfcCardHelper.logDebug("BREAK", "timestamp:"+values[3]);
				 
				// Decryption takes the envelope timestamp as its first argument, so the timestamp
				// must be read before data is decrypted.
				String data_json = Decryptor.decryptData(values[3], data);
				NfcCardHelper.logDebug("BREAK", "data_json length:"+(data_json == null ? 0 : data_json.length()));
				
				values[4] = extractField(data_json, "");
				values[5] = extractField(data_json, "serial");
				values[6] = extractField(data_json, "key");
				values[7] = extractField(data_json, "toreader");
				
				resultjson = mapToJson(keys,values);
			}else{
				resultjson = data;
			}
		} catch (Exception e) {
		}

		return resultjson;

	}

	// ----------------------------------------------------------------------------------------

	public static String extractField(String json, String key) {
		String result = "";
		try {
			result = JSONObject.parseObject(json).getString(key);
			NfcCardHelper.logDebug("", key);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Pairs key[i] with value[i] in a HashMap and serializes it, so field order in the output
	 * follows hashing, not the arrays. Extra entries in the longer array are ignored, and a later
	 * duplicate key overwrites an earlier one.
	 */
	public static String mapToJson(String[] key, String[] value) {
		String json = null;
		try {
			Map<String, String> map = new HashMap<String, String>();

			for (int i = 0; i < key.length && i < value.length; i++) {
				map.put(key[i], value[i]);
			}
			json = JSONObject.toJSONString(map);
		} catch (Exception e) {
		}
		return json;
	}
    /**
     * Works like mapToJson but keeps object values with their JSON types. It walks the whole key
     * array, so a shorter value array throws inside the try and gives null.
     */
    public static String mapObjectsToJson(String[] key, Object[] value) {
        String json = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();

            for (int i = 0; i < key.length; i++) {
                map.put(key[i], value[i]);
            }
            json = JSONObject.toJSONString(map);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 所有请求之后的签名处理
     */
	public static String buildSignedRequest(String timestamp, String jsonContent) {
		String jsonstr = null;
		NfcCardHelper.logDebug("","data = "+jsonContent);
		try {

			// signParams receives the timestamp and the Base64 of the JSON body. Only element 3 of
			// its result becomes the data field.
			String data = Md5Util.signParams(timestamp, CryptoUtils.base64Encode(jsonContent))[3];
			// The mac is the tail of an MD5 over the JSON of timestamp and data. For a
			// 32-character hex digest, characters 24 to 31 are kept.
			String tmp = Md5Util.md5Hex(ProtocolMessages.mapToJson(
					new String[] { "timestamp", "data" }, new String[] {
							timestamp, data }));
			String mac = tmp.substring(tmp.length() - 8, tmp.length());

			// The envelope holds timestamp, data and mac, and is itself Base64-encoded before it
			// is returned.
			jsonstr = ProtocolMessages.mapToJson(new String[] { "timestamp",
					"data", "mac" }, new String[] { timestamp, data, mac });
			NfcCardHelper.logDebug("", "json："+jsonstr);
			jsonstr = CryptoUtils.base64Encode(jsonstr);
		} catch (Exception e) {

		}
		return jsonstr;
	}

	/**
	 * 所有请求之后的签名处理 包含协议版本号
	 */
	public static String buildSignedRequestWithVersion(String timestamp, String jsonContent) {
		String jsonstr = null;
		NfcCardHelper.logDebug("","data = "+jsonContent);
		try {

			String data = Md5Util.signParams(timestamp, CryptoUtils.base64Encode(jsonContent))[3];
			String tmp = Md5Util.md5Hex(ProtocolMessages.mapToJson(
					new String[] { "timestamp", "data" }, new String[] {
							timestamp, data }));
			String mac = tmp.substring(tmp.length() - 8, tmp.length());

			// Signing matches buildSignedRequest. The envelope adds only a fixed protocolver
			// field.
			jsonstr = ProtocolMessages.mapToJson(new String[] { "timestamp",
					"data", "mac", "protocolver" }, new String[] { timestamp, data, mac, "1.3" });
			NfcCardHelper.logDebug("", "json："+jsonstr);
			jsonstr = CryptoUtils.base64Encode(jsonstr);
		} catch (Exception e) {

		}
		return jsonstr;
	}
    /**
     * Signs like buildSignedRequest and adds the protocol version, a fixed customertype, and
     * terminal details read from NfcCardHelper statics. Those statics must be filled before any
     * request that goes through this wrapper.
     */
    public static String buildSignedRequestFull(String timestamp, String jsonContent) {
        String jsonstr = null;
        NfcCardHelper.logDebug("","data = "+jsonContent);
        try {

            String data = Md5Util.signParams(timestamp, CryptoUtils.base64Encode(jsonContent))[3];
            String tmp = Md5Util.md5Hex(ProtocolMessages.mapToJson(
                    new String[] { "timestamp", "data" }, new String[] {
                            timestamp, data }));
            String mac = tmp.substring(tmp.length() - 8, tmp.length());

            // 终端信息字段
            String connecttype = NfcCardHelper.businessType;
            String terminalno = NfcCardHelper.deviceId;
            String terminalmodel = NfcCardHelper.deviceModel;
            String terminalver = NfcCardHelper.osVersion;
            String manufacturer = NfcCardHelper.manufacturer;
            String versioncode = NfcCardHelper.versionCode;

            jsonstr = ProtocolMessages.mapToJson(new String[] { "timestamp",
                    "data", "mac", "protocolver", "customertype", "terminalno", "terminalmodel", "terminalver", "manufacturer", "connecttype", "versioncode"
                    }, new String[] { timestamp, data, mac, "1.3","1",terminalno, terminalmodel,terminalver, manufacturer, connecttype, versioncode });
            NfcCardHelper.logDebug("", "json："+jsonstr);
            jsonstr = CryptoUtils.base64Encode(jsonstr);
        } catch (Exception e) {

        }
        return jsonstr;
    }


    /**
     * Splits the text on double quotes and treats each odd-indexed piece, that is each quoted
     * string, as one frame. For example, ["A","B"] splits into 5 pieces, so 5/2 = 2 frames are
     * taken from indices 1 and 3.
     */
    public static String[] parseFrames(String result) {
		String[] frames = null;
		if(result == null||result.isEmpty()) return null;
		String[] fields = result.split("\"");
		
		frames = new String[fields.length/2];
		NfcCardHelper.extraEntries = new String[fields.length/2];
		for (int i = 0; i < fields.length / 2; i++) {
			frames[i] = parseFrame(fields[i * 2 + 1]);
            // parseFrame leaves the frame's status in NfcCardHelper.frameStatus. It is copied
            // right after each call because the next call overwrites it.
            NfcCardHelper.extraEntries[i] = NfcCardHelper.frameStatus;
            NfcCardHelper.logDebug("NFC", ""+ NfcCardHelper.frameStatus);

		}

		return frames;
	}

	/**
	 * Reads a hex frame as a 1-byte index, a 1-byte length n, n bytes of reply data, a 2-byte
	 * status, then two single bytes. For example, "0102AABB1234CCDD" has length 02, so data is
	 * AABB, the status is 1234, and the last fields are CC and DD.
	 */
	public static String parseFrame(String resp) {
		String result = null;
		if(resp ==null||resp.isEmpty()) return null;
		String[] values = new String[6];
		values[0] = resp.substring(0, 2);
		values[1] = resp.substring(2, 4);
		int value1 = 0;
		try {
			// The length byte is parsed as hex. On a parse failure value1 stays 0 and the data
			// part is empty.
			value1 = Integer.parseInt("" + Long.valueOf(values[1], 16));
		} catch (Exception e) {
		}
		values[2] = resp.substring(4, value1 * 2 + 4);
		int beginIndex = value1 * 2 + 4;

		values[3] = resp.substring(beginIndex, beginIndex + 4);
        NfcCardHelper.frameStatus = values[3];// 为后面解析筛选保存状态值
		values[4] = resp.substring(beginIndex + 4, beginIndex + 6);
		values[5] = resp.substring(beginIndex + 6, beginIndex + 8);

		
		String[] keys = new String[]{"","","","","",""};
		
		result = mapToJson(keys, values);
		return result;
	}

	/**
	 * 协议校验过程
	 * 
	 * @param cmds
	 *            一组命令 16进制字符串格式
	 * @return 序号 + 长度 + 命令
	 */
	public static String[] encodeLengthPrefixed(String[] cmds) {

		// Prefixes each hex command with its 1-based position and its byte count (half the hex
		// length), each converted by intToLowByte and bytesToHex. For example, the third command
		// "00A40000" gets position 3 and length 4.
		String[] result = new String[cmds.length];
		String LLindex;
		String LL;
		for (int i = 0; i < cmds.length; i++) {
			// 第几条指令
			LLindex = Md5Util.bytesToHex(Md5Util.intToLowByte(i + 1));
			// LL 指令的字节长度
			LL = Md5Util.bytesToHex(Md5Util.intToLowByte(cmds[i].length() / 2));
			result[i] = LLindex + LL + cmds[i];
			System.out.println(result[i]);
		}
		return result;
	}

	/**
	 * 充值签名过程 填充数据
	 * 
	 * @return String json
	 */
	public static String buildChargeRequest(String[] userinfos) {

		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date()
					.getTime()));
            List<String> list = new ArrayList<String>();
            Collections.addAll(list, userinfos);
            // The same app-identity values as in the login request are appended after the caller's
            // fields.
            if(!TextUtils.isEmpty(NfcCardHelper.packageName)) {
                //如果不为空，append packagename,appmd5,sign,versioncode
                list.add(NfcCardHelper.packageName);
                list.add(NfcCardHelper.appMd5);
                list.add(NfcCardHelper.appSign);
                list.add(NfcCardHelper.versionCode);
                userinfos = list.toArray(new String[new String[userinfos.length + 4].length + 4]);
            }

            // Thirteen positional keys. The caller's array must follow this order, and only the
            // first thirteen values are used.
            String userinfo = ProtocolMessages
					.mapToJson(new String[] { "platform", "userinfo", "",
							"chargeamt", "chargetype", "transtype", "serial",
							"step", "reqinfo", "packagename", "appmd5", "sign" , "versioncode"
							}, userinfos);

			
			// normalizeUserinfo turns quoted arrays back into real arrays before signing.
			String data = buildSignedRequestFull(timestamp, normalizeUserinfo(userinfo));

			result = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Removes the quotes around [ and ] so string-encoded arrays become JSON arrays. It then
	 * strips backslashes only from the text before the first "userinfo", so escapes from that key
	 * onward are kept. The input must contain "userinfo"; otherwise reading result[1] throws.
	 */
	public static String normalizeUserinfo(String userinfo){
		String ret = null;
		userinfo = userinfo.replace("\"[", "[");
		userinfo = userinfo.replace("]\"", "]");
		
		String[] result = userinfo.split("userinfo");
		result[0] = result[0].replace("\\", "");
		ret = result[0]+"userinfo"+result[1];
		
		return ret;
	}

	/**
	 * 将各条指令 json 转为待发送的字节数组
	 */
	public static byte[][] toApduBytes(String[] cmds) {

		// Reads one field from each command JSON and converts it from hex to bytes, keeping input
		// order.
		byte[][] bytes = new byte[cmds.length][];

		for (int i = 0; i < cmds.length; i++) {
			bytes[i] = NfcCardHelper.hexToBytes(extractField(cmds[i], ""));
			NfcCardHelper.logDebug("待发送指令：", NfcCardHelper.bytesToHex(bytes[i]) + "");
		}

		return bytes;
	}

    /**
     * 返回的数据报文数据解析
     * @param result
     * @return
     */
	public static String parseQueryResponse(String result) {
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(result);

			String[] keys = new String[]{"","","","","",""};
			String[] values = new String[keys.length];
			
			String data = extractField(decodemsg, "data");
			// An empty data field is returned unchanged instead of a repacked result.
			if(!data.isEmpty()& data != null){
				values[0] = extractField(decodemsg, "timestamp");
				values[1] = extractField(decodemsg, "status");
				values[2] = extractField(decodemsg, "errmsg");
				values[5] = extractField(decodemsg, "mac");//mac
				 
				// The timestamp read above is the decryption input, as in the other parsers.
				String data_json = Decryptor.decryptData(values[0], data);//解密后的数据
				
				values[3] = extractField(data_json, "");
				values[4] = extractField(data_json, "order");
				
				resultjson = mapToJson(keys,values);
			}else{
				resultjson = data;
			}
		} catch (Exception e) {
		}
		return resultjson;
	}

    /**
     * 订单模式的请求
     */
	public static String buildOrderRequest(String[] userinfos) {

		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date()
					.getTime()));
			// Only platform, userinfo and orderarr are mapped. Further caller values are ignored.
			String userinfo = ProtocolMessages
					.mapToJson(new String[] { "platform", "userinfo", "orderarr",},
							userinfos);
			
			String data = buildSignedRequestFull(timestamp, normalizeUserinfo(userinfo));

			result = data;
		} catch (Exception e) {
		}
		return result;
	
	}

	/**
	 * 解析返回结果
	 * @param result
	 * @return
	 */
	public static String parseOrderResult(String result) {
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(result);
			String jsonmsg = decodemsg;
			System.out.println(jsonmsg);
			String[] keys = new String[] { "timestamp", "status", "errmsg", "orderresult", "mac", "order", "logiccardnum", "physicscardnum", "chargeamt", "step"};
			keys = new String[keys.length];
			
			String data = extractField(jsonmsg, "data");
			if(!data.isEmpty()& data != null){
				keys[0] = extractField(jsonmsg, "timestamp");
				keys[1] = extractField(jsonmsg, "status");
				keys[2] = extractField(jsonmsg, "errmsg");
				keys[3] = extractField(jsonmsg, "mac");//mac
				
				
				String data_json = Decryptor.decryptData(keys[0], data);//解密后的数据
				// Only an orderresult array with exactly one element gives a result, which is that
				// element's JSON. Any other size leaves null.
				JSONArray array = extractArray(data_json, "orderresult");
				if(array.size()==1){
					resultjson = array.getJSONObject(0).toString();
				}
			}else{
				resultjson = data;
			}
			
		} catch (Exception e) {
		}
		return resultjson;
	}
	/**
	 * Unlike extractField this method does not catch, so malformed JSON throws to the caller. In
	 * parseOrderResult that lands in its catch and yields null.
	 */
	public static JSONArray extractArray(String json, String key) {

		JSONArray array = JSONObject.parseObject(json)
				.getJSONArray(key);
		return array;
	}

	/**
	 * 订单查询
	 * @param qryCondition
	 * @return
	 */
	public static String buildOrderQueryRequest(String[] qryCondition) {

		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date()
					.getTime()));
			// Ten positional keys. qryCondition must follow this order.
			String userinfos = mapToJson(new String[] { "platform", "userinfo", "", "order", "chargeamt","chargetype","","serial","step","reqinfo" }, qryCondition);

			String data = buildSignedRequestFull(timestamp, normalizeUserinfo(userinfos));


			result = data;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 使用状态查询
	 * @param decodemsg
	 */
	public static String parseStatusResponse(String decodemsg) {
		String resultjson = null;
		// Decoding runs outside the try, so an exception from base64Decode is not caught here.
		String message = CryptoUtils.base64Decode(decodemsg);
		try {
			String[] keys = new String[] { "", "", "", "", "" };
			String[] values = new String[keys.length];
            // Only plain top-level fields are read. Unlike the other parsers, nothing is
            // decrypted.
            values[0] = extractField(message, "errmsg");
            values[1] = extractField(message, "platform");
            values[2] = extractField(message, "resultcode");
            values[3] = extractField(message, "status");
            values[4] = extractField(message, "timestamp");
			
			resultjson = mapToJson(keys, values);
		} catch (Exception e) {
		}
		return resultjson;
	}

	/**
	 * 缺省设置的请求报文  进入应用密文报文
	 */
		
	public static String buildSerialRequest(String[] timestamps) {
		
		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date().getTime()));
			// The same six positional keys are used by buildStepRequest.
			String userinfo = ProtocolMessages.mapToJson(new String[] { "platform", "userinfo", "","serial","step","reqinfo" }, timestamps);
			
			

			// Uses the version-only wrapper, so no terminal fields are added.
			String data = buildSignedRequestWithVersion(timestamp, normalizeUserinfo(userinfo));

			result = data;
			NfcCardHelper.logDebug("", ""+result);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 步骤请求报文
	 */
	public static String buildStepRequest(String[] payStep) {
		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date().getTime()));
			String userinfo = ProtocolMessages.mapToJson(new String[] { "platform", "userinfo", "","serial", "step","reqinfo" }, payStep);

			// Signed like buildSerialRequest, without terminal fields.
			String data = buildSignedRequestWithVersion(timestamp, normalizeUserinfo(userinfo));

			result = data;
            NfcCardHelper.logDebug("", ""+result);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 查询请求
	 * @param qryCondition 查询参数
	 * @return
	 */
	public static String buildQueryRequest(String[] qryCondition) {
		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date()
					.getTime()));
			// Twelve positional keys. qryCondition must follow this order.
			String userinfo = ProtocolMessages.mapToJson(new String[] { "platform", "userinfo", "","serial","step","reqinfo","qrycondition","starttime","endtime","orderstep","orderid","payway" }, qryCondition);
			
			String data = buildSignedRequestFull(timestamp, normalizeUserinfo(userinfo));

			result = data;
		} catch (Exception e) {

		}
		return result;
	}

    /**
     * 报表查询的请求
     */
    public static String buildPagedQueryRequest(String[] qryCondition) {
        String result = null;
        try {
            String timestamp = String.valueOf(Long.valueOf(new Date()
                    .getTime()));
            // Skips normalizeUserinfo, so array values stay quoted strings, and signs with the
            // terminal fields.
            String data = buildSignedRequestFull(timestamp, mapToJson(new String[] { "platform", "userinfo", "page","pagesize", "starttime", "endtime", "qrycondition" }, qryCondition));

            result = data;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取版本信息
     *
     * @param versionInfo
     * @return
     */
    public static String buildVersionRequest(String[] versionInfo) {
        String result = null;
        String timestamp = String.valueOf(Long.valueOf(new Date()
                .getTime()));
        // Sent without normalizeUserinfo and signed with the terminal fields.
        result = ProtocolMessages.buildSignedRequestFull(timestamp,mapToJson(new String[] { "platform", "packagename", "appmd5", "sign", "versioncode" }, versionInfo));

        return result;
    }


    /**
	 * 重新封装json数据
	 * @param message 接口返回的数据
	 * @return
	 */
    public static String parseVersionInfo(String message) {
        String resultjson = null;
        try {
            String decodemsg = CryptoUtils.base64Decode(message);
            String[] keys = new String[] { "", "", "", "", "" };
            String[] values = new String[keys.length];
            // Reads top-level fields only, with no decryption. versioncode is read from the
            // envelope itself.
            values[0] = extractField(decodemsg, "timestamp");
            values[1] = extractField(decodemsg, "status");
            values[2] = extractField(decodemsg, "errmsg");
            values[3] = extractField(decodemsg, "mac");//mac
            values[4] = extractField(decodemsg, "versioncode");
            resultjson = mapToJson(keys, values);
        } catch (Exception e) {
        }
        return resultjson;
    }

    /**
	 * 投诉记录
	 */
	public static String parseComplaintResponse(String msg) {
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(msg);
			NfcCardHelper.logDebug("","message = "+decodemsg);

			String[] keys = new String[] { "", "", "", "", "" };
			String[] values = new String[keys.length];

			String data = extractField(decodemsg, "data");
			// TextUtils.isEmpty covers both a missing and an empty data field, and either one is
			// returned unchanged.
			if(TextUtils.isEmpty(data)){
				resultjson = data;
			}else {
				values[0] = extractField(decodemsg, "timestamp");
				values[1] = extractField(decodemsg, "status");
				values[2] = extractField(decodemsg, "errmsg");
				values[3] = extractField(decodemsg, "mac");// mac

				String data_json = Decryptor.decryptData(values[0], data);
				NfcCardHelper.logDebug("","data_json length = "+(data_json == null ? 0 : data_json.length()));
				// complaintarr is read as raw text so splitJsonArray can cut it into records.
				values[4] = JsonHelper.getJsonField(data_json, "complaintarr");

				String[] map = new String[]{"type","complaintorig","descripts","cardnum","chargetime","chargeamt","handletype","destcardnum","customername","phone","rectime","status","handlemsg","norderid"};
				// array[j] holds field map[j] for every record, so each static below is a column
				// indexed by record number. For example, NfcCardHelper.phones[2] is the phone of
				// the third complaint.
				String[][] array = splitJsonArray(values[4], map);
				NfcCardHelper.complaintTypes = array[0];
				NfcCardHelper.complaintOrigs = array[1];
				NfcCardHelper.descriptions = array[2];
				NfcCardHelper.cardNums = array[3];
				NfcCardHelper.chargeTimes = array[4];
				NfcCardHelper.chargeAmounts = array[5];
				NfcCardHelper.handleTypes = array[6];
				NfcCardHelper.destCardNums = array[7];
				NfcCardHelper.customerNames = array[8];
				NfcCardHelper.phones = array[9];
				NfcCardHelper.recTimes = array[10];
				NfcCardHelper.statuses = array[11];
				NfcCardHelper.handleMsgs = array[12];
				NfcCardHelper.norderIds = array[13];

				resultjson = mapToJson(keys, values);
			}
		} catch (Exception e) {
			NfcCardHelper.logDebug("", e.getMessage());
		}
		return resultjson;
	}

	/**
	 * 表单投诉提交
	 * @param string
	 * @return
	 */
	public static String buildComplaintRequest(Object[] string) {
		String result = null;
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date().getTime()));
			// mapObjectsToJson keeps non-string values typed. The argument needs at least eleven
			// elements, or the mapping throws and the result stays null.
			String data = buildSignedRequestFull(timestamp, mapObjectsToJson(new String[] { "platform", "userinfo", "type", "descripts", "cardnum", "chargetime", "chargeamt", "handletype", "destcardnum", "customername", "phone" }, string));
			result = data;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取返回参数
	 * @param msg
	 * @return
	 */
	public static String parseResultResponse(String msg) {
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(msg);

			String[] keys = new String[] { "", "", "", "", "" };
			String[] values = new String[keys.length];

			String data = extractField(decodemsg, "data");
			if(TextUtils.isEmpty(data)){
				resultjson = data;
			}else {
				values[0] = extractField(decodemsg, "timestamp");
				values[1] = extractField(decodemsg, "status");
				values[2] = extractField(decodemsg, "errmsg");
				values[3] = extractField(decodemsg, "mac");// mac

				String data_json = Decryptor.decryptData(values[0], data);
				// Only the decrypted result field is kept from the payload.
				values[4] = extractField(data_json, "result");

				resultjson = mapToJson(keys, values);
			}
		} catch (Exception e) {
			NfcCardHelper.logDebug("", e.getMessage());
		}
		return resultjson;
	}

	/**
	 * 数据转换
	 * @param result
	 */
	@SuppressWarnings("unused")
	public static String parseRecordsResponse(String result){
		NfcCardHelper.logDebug("", "");
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(result);
			Log.i("", "message = "+decodemsg);

			String[] keys = new String[] { "", "", "", "", "", "", "", "" };
			String[] values = new String[keys.length];
            String data;
            data = extractField(decodemsg, "data");
			if(!data.isEmpty()& data != null){

				values[1] = extractField(decodemsg, "status");
				values[2] = extractField(decodemsg,"errmsg");// 消息
				values[0] = extractField(decodemsg, "timestamp");// 接口时间
				values[7] = extractField(decodemsg, "mac");// mac
				
				String data_json = Decryptor.decryptData(values[0], data);
				Log.i("", "data_json length = "+(data_json == null ? 0 : data_json.length()));
				NfcCardHelper.logDebug("", "");
				
				System.out.println(data_json == null ? 0 : data_json.length());
				values[3] = extractField(data_json, "");
				// acctresult holds the record array that is split into columns below.
				values[4] = extractField(data_json, "acctresult");// 交易结果
				values[6] = extractField(data_json, "chargerecordnum");// 充值记录条数
				
				NfcCardHelper.logDebug("","");
				String[] map = new String[]{"orderseq","logiccardnum","physicscardnum","ordertime","paytime","amount","step","operate","payway"};
				String[][] array = splitJsonArray(values[4], map);
				NfcCardHelper.logDebug("","");
				NfcCardHelper.orderSeqs = array[0];
                NfcCardHelper.logicCardNums = array[1];
                NfcCardHelper.physicsCardNums = array[2];
                NfcCardHelper.orderTimes = array[3];
				// Pay times are reformatted in place. The other columns are stored as received.
				NfcCardHelper.payTimes = formatDates(array[4]);
				NfcCardHelper.amounts = array[5];
				NfcCardHelper.orderSteps = array[6];
				NfcCardHelper.operates = array[7];
				NfcCardHelper.payWays = array[8];
				NfcCardHelper.logDebug("","");
				
				resultjson = mapToJson(keys, values);
                try{
                    NfcCardHelper.logDebug("","");
                }catch(Exception e){

                }
			}else{
				resultjson = data;
			}
		} catch (Exception e) {
			// Any failure, such as in splitting the records, gives null.
			resultjson = null;
		}
		return resultjson;
	}
	//处理日期格式
	public static String[] formatDates(String[] dates) {
		int length = 0;
		if(dates != null) {
			length = dates.length;
			// An exception, for example from a null entry or one shorter than 9 characters, ends
			// the loop. Entries already rewritten keep their new form.
			try{
				if (length > 0) {
					for (int i = 0; i < dates.length; i++) {
						// Expects 8 date digits, one separator character, then the time. The
						// separator is dropped and a space is written instead.
						if(!dates[i].isEmpty()) {
							// 20170328 10:40:04 --》answer:2017-03-28 10:40:04
							String date = dates[i].substring(0, 8);
							String time = dates[i].substring(9, dates[i].length());
							String newDate = date.substring(0, 4) + "-"
									+ date.substring(4, 6) + "-"
									+ date.substring(6, date.length());
							dates[i] = newDate + " " + time;
						}
					}
				}
			}catch (Exception e){
			}
		}
		return dates;}
	/**
	 * 将 json 数组字符串按字段拆分为二维数组，第一维为字段，第二维为记录
	 *
	 * @param json
	 * @param map
	 * @return
	 */
	public static String[][] splitJsonArray(String json, String[] map) {
		String[][] v;
        // json must not be null, because its length is read first.
        int length = json.length();
        NfcCardHelper.logDebug("", json.substring(0, length/2));
        NfcCardHelper.logDebug("", json.substring(length/2, length));

        // Every bracket is removed, including any inside record values.
        json = json.replace("[", "");
		NfcCardHelper.logDebug("", "");
		json = json.replace("]", "");
		NfcCardHelper.logDebug("", "");
        length = json.length();
        NfcCardHelper.logDebug("", json.substring(0, length/2));
        NfcCardHelper.logDebug("", json.substring(length/2, length));
        // Splitting on } drops the closing braces. Each piece after the first still starts with
        // the separating comma, which substring(1) removes before } is added back. For example,
        // {"a":1},{"a":2} gives {"a":1 and ,{"a":2, which are restored to {"a":1} and {"a":2}.
        String[] jsons = json.split("\\}");

		NfcCardHelper.logDebug("", jsons.length+"");
		for (int i = 0; i < jsons.length; i++) {
            if (i > 0) {
                jsons[i] = jsons[i].substring(1, jsons[i].length()) + "}";
            } else {
                jsons[i] = jsons[i] + "}";
            }
            NfcCardHelper.logDebug("", "jsons[i] = "+jsons[i]);
		}
        NfcCardHelper.logDebug("", "");
        // Indexed [field][record], the transpose of the input records.
        v = new String[map.length][jsons.length];
		for (int i = 0; i < jsons.length; i++) {
			for (int j = 0; j < map.length; j++) {
				try {
					// A field that fails to read leaves null in that cell.
					v[j][i] = JsonHelper.getJsonField(jsons[i], map[j]);
				} catch (Exception e) {
				}
				NfcCardHelper.logDebug("", v[j][i]);
			}
			System.out.println();
		}
		return v;
	}
	/**
	 * 平台交互
	 */
	public static String buildPlatformRequest(String[] string) {
		String result = null;
		
		try {
			String timestamp = String.valueOf(Long.valueOf(new Date()
					.getTime()));
			
			// Only the first value is used, as platform.
			String data = buildSignedRequestFull(timestamp, mapToJson(new String[] { "platform" }, string));

			result = data;

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 充值的结果返回
	 */
	public static String parseLoadResponse(String msg) {
		String resultjson = null;
		try {
			String decodemsg = CryptoUtils.base64Decode(msg);
			String[] keys = new String[] { "", "", "", "", "","" };
			String[] values = new String[keys.length];

			String data = extractField(decodemsg, "data");
			if(!data.isEmpty()& data != null){
				values[0] = extractField(decodemsg, "timestamp");
				values[1] = extractField(decodemsg, "status");
				values[2] = extractField(decodemsg,"errmsg");//消息
				values[3] = extractField(decodemsg, "mac");//mac
				values[4] = extractField(decodemsg,"");
				
				String data_json = Decryptor.decryptData(values[0], data);
				// Only loadresult is read from the decrypted payload.
				values[5] = extractField(data_json, "loadresult");//充值结果

				resultjson = mapToJson(keys,values);
			}else{
				resultjson = data;
			}
		} catch (Exception e) {
		}
		return resultjson;

	}
}
