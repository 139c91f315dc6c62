/*
 * Stores an HTTP response's status code and body in the caller's results map under "status" and
 * "resp". Unlike ResponseBodyHandler, a status other than 200 or 201 does not throw. In that case
 * "resp" holds JSON with the body as "error" and the code as "status".
 */
package com.mob.tools.response;

import java.util.HashMap;

import com.mob.tools.utils.JsonBuilder;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class ResponseStatusHandler implements ResponseHandler {

	final HashMap results;
	final HttpTask parent;

	ResponseStatusHandler(HttpTask parent, HashMap results) {
		this.parent = parent;
		this.results = results;
	}

	@Override
	public void handleResponse(HttpResponse response) throws Throwable {
		int statusCode = response.getStatusLine().getStatusCode();
		// The code is stored before the body is read, so it is present even if reading the entity
		// throws.
		results.put("status", statusCode);

		// 非200或201认为是请求失败
		if(statusCode != 200 && statusCode!= 201) { // request not success, store error as response
			String resp = EntityUtils.toString(response.getEntity(), "utf-8");
			HashMap<String, Object> err = new HashMap<String, Object>();
			err.put("error", resp);
			err.put("status", statusCode);
			results.put("resp", new JsonBuilder().toJson(err));
		} else { // request ok
			results.put("resp", EntityUtils.toString(response.getEntity(), "utf-8"));
		}
	}
}
