// Stand-in for MobTools (com.mob.tools, ShareSDK's runtime, served by no registry): the handler type
// that the response handlers of the first commit implement.
package com.mob.tools.response;

import org.apache.http.HttpResponse;

public interface ResponseHandler {
    void handleResponse(HttpResponse response) throws Throwable;
}
