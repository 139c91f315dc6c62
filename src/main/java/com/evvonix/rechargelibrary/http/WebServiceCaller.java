/*
 * Sends one SOAP request and returns the first property of the reply body as text. Its single
 * argument is built from dataMap, turned into JSON and Base64, together with the pid, the secret
 * and requestType. The lntsdk_debug string resource selects either the test or the production
 * namespace, endpoint, pid and secret. Returns null when JSON or request building yields null, or
 * when the call throws.
 */
package com.evvonix.rechargelibrary.http;

import android.content.Context;
import android.util.Log;

import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WebServiceCaller {
	
	/**
	 * 调用remote方法
	 * @param dataMap 调用远程方法传递的值，转为Json传递
	 * @param timeout 超时时间，大于0时生效
	 * @return 返回结果无值则返回null
	 */
	public static String callWebService(Context context, String requestType, 
			HashMap<String, Object> dataMap, int timeout) {
		String result = null;
		// lntsdk_debug must hold an integer string. 0 selects the _test resources; any other value
		// selects production.
		int isDebug = Integer.parseInt(context.getResources().getString(
				ResourceIds.getStringId(context, "lntsdk_debug")));
		
		String NAMESPACE = null, endPort = null, pid = null, secret = null, methodName = null;
		
		// 判断测试服还是正式服
		NAMESPACE = context.getResources().getString(
				(isDebug == 0) ? ResourceIds.getStringId(context, "lntsdk_name_space_test")
						: ResourceIds.getStringId(context, "lntsdk_name_space"));
		endPort = context.getResources().getString(
				(isDebug == 0) ? ResourceIds.getStringId(context, "lntsdk_wsdl_test")
						: ResourceIds.getStringId(context, "lntsdk_wsdl"));
		pid = context.getResources().getString(
				(isDebug == 0) ? ResourceIds.getStringId(context, "lntsdk_pid_test")
						: ResourceIds.getStringId(context, "lntsdk_pid"));
		secret = context.getResources().getString(
				(isDebug == 0) ? ResourceIds.getStringId(context, "lntsdk_secret_test")
						: ResourceIds.getStringId(context, "lntsdk_secret"));
		
		methodName = context.getResources().getString(
				ResourceIds.getStringId(context, "lntsdk_method_get_message"));
		// Only the production endpoint gets "/" plus the method name appended.
		endPort = (isDebug == 0) ? endPort : endPort + "/" + methodName;
		
		Log.i("LNT", "CallWebService endPort = " + endPort);

		SoapObject rpc = new SoapObject(NAMESPACE, methodName);
		
		String jsonMessage = JsonUtils.mapToJson(dataMap);
		
		if (null != jsonMessage) {
		    String base64Req = JsonUtils.buildRequest(pid, secret, requestType,
		    		org.kobjects.base64.Base64.encode(jsonMessage.getBytes()));
		    if (null != base64Req) {
		       rpc.addProperty("arg0", base64Req);
		        
		        SoapSerializationEnvelope envelope;
		        // 110 is ksoap2's SoapEnvelope.VER11, meaning SOAP 1.1.
		        envelope = new SoapSerializationEnvelope(110);
		        envelope.bodyOut = rpc;
		        envelope.dotNet = false;

		        envelope.setOutputSoapObject(rpc);	// 将Rpc对象写入序列化对象中
		        
		        org.ksoap2.transport.HttpTransportSE ht = new org.ksoap2.transport.HttpTransportSE(endPort, timeout);
				// A positive timeout uses the timed transport; zero or less uses the default
				// constructor.
				if (timeout > 0) {
					ht = new org.ksoap2.transport.HttpTransportSE(endPort, timeout);
				} else {
					ht = new org.ksoap2.transport.HttpTransportSE(endPort);
				}
				
				try {
					ht.call(null, envelope);
					// A bodyIn that is not a SoapObject, or any transport error, is caught and
					// printed, and result stays null.
					result = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
				
					Log.i("NFC", "LntCallWebService result = " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		} 
		return result;
	}
}
