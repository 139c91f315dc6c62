package com.evvonix.rechargelibrary.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evvonix.rechargelibrary.nfc.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallWebServiceTask extends AsyncTask {

	private ResponseCallback callback;
	private Context context;
	/**
	 * Nothing in this class changes it, so every call passes -1 to callWebService.
	 */
	private int mode = -1;

	public CallWebServiceTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// execute(Object...) hands in an Object[], so the maps are copied into a HashMap[].
		HashMap<String, Object>[] maps = new HashMap[params.length];
		System.arraycopy(params, 0, maps, 0, params.length);
		return callService(maps);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	// expects exactly two maps: the first holds the "method" name, the second the call parameters
	protected String callService(HashMap<String, Object>... params) {
		// This is thrown on the background thread, so onPostExecute never runs.
		if (params.length != 2) {
			throw new RuntimeException("参数数量不对");
		}
		HashMap<String, Object> method = params[0];
		HashMap<String, Object> param = params[1];

		String _method = (String) method.get("method");
		return WebServiceCaller.callWebService(context, _method, param, mode);
	}

	protected void handleResult(String result) {
		Log.i("NFC", "CallWebServiceAsyncTask result = " + result);
		// A null result means no reply: onFinish runs, and the failure toast shows even without a
		// callback. With a callback set, non-JSON text prints a stack trace, then onFinish runs and
		// the failure toast shows.
		if (result != null) {
			if (callback != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					callback.onResponse(resultJson);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFinish();
					ToastUtil.showStringResource(context, "lntsdk_date_get_fail");
				}
			}
		} else {
			if (callback != null) {
				callback.onFinish();
			}
			ToastUtil.showStringResource(context, "lntsdk_date_get_fail");
		}
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}
}
