// Stand-in for MobTools' com.mob.tools.response.ResponseHandler (part of ShareSDK, not served by
// any registry): what reads an HTTP response for a request.
package com.mob.tools.response;

import org.apache.http.HttpResponse;

public interface ResponseHandler {

	void handleResponse(HttpResponse response) throws Throwable;
}
