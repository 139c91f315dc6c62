/*
 * Reads an HTTP response body as UTF-8 text into the caller's results map under "resp", but only
 * for status 200 or 201. Any other status is turned into a thrown Throwable instead of a stored
 * result.
 */
package com.mob.tools.response;

import java.util.HashMap;

import com.mob.tools.utils.JsonBuilder;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class ResponseBodyHandler implements ResponseHandler {

	final HashMap results;
	final HttpTask parent;

	ResponseBodyHandler(HttpTask parent, HashMap results) {
		this.parent = parent;
		this.results = results;
	}

	@Override
	public void handleResponse(HttpResponse response) throws Throwable {
		int status = response.getStatusLine().getStatusCode();
		// 非200或201认为是请求失败
		if(status != 200 && status!= 201) {
			String resp = EntityUtils.toString(response.getEntity(), "utf-8");
			HashMap<String, Object> err = new HashMap<String, Object>();
			err.put("error", resp);
			err.put("status", status);
			// The message is JSON holding the body as "error" and the code as "status", so callers
			// can parse the failure.
			throw new Throwable(new JsonBuilder().toJson(err));
		}
		results.put("resp", EntityUtils.toString(response.getEntity(), "utf-8"));
	}

}
