/*
 * Wraps the shared HTTP client for the WeChat step service: a JSON response with "code" 0 returns
 * its "message" text rather than the whole body, and any other code becomes an ApiException.
 */
package com.sydatix.thirdparty.weixinservice;

import com.sydatix.thirdparty.login.ApiException;
import com.sydatix.thirdparty.login.HttpClient2;
import com.sydatix.thirdparty.login.Params;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinResponseParser extends HttpClient2 {

    @Override
    public String request(HttpMethod method, String url, Params params) throws ApiException {
        String responseStr = super.request(method, url, params);
        try {
            JSONObject in = new JSONObject(responseStr);
            int code = in.getInt("code");
            String msg = in.getString("message");
            if (code != 0) {
                throw new ApiException(code, msg);
            }

            return msg;
        } catch (JSONException e) {
            throw new ApiException(e, 1234562);
        }
    }
}
