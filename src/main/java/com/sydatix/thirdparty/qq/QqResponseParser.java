/*
 * Wraps the shared HTTP client for QQ endpoints: each response is parsed as JSON, the raw body is
 * returned when "ret" is 0, and any other value becomes a QqApiException carrying that ret and
 * msg.
 */
package com.sydatix.thirdparty.qq;

import com.sydatix.App;
import com.sydatix.thirdparty.login.ApiException;
import com.sydatix.thirdparty.login.HttpClient2;
import com.sydatix.thirdparty.login.Params;

import org.json.JSONException;
import org.json.JSONObject;

public class QqResponseParser extends HttpClient2 {

    @Override
    public String request(HttpMethod method, String url, Params params) throws ApiException {
        String responseStr = super.request(method, url, params);
        try {
            JSONObject in = new JSONObject(responseStr);
            int ret = in.getInt("ret");
            String msg = in.getString("msg"); //的到的错误代码和错误信息描述
            // Success returns the response body.
            if (ret == 0) {
                return responseStr;
            }
            // For ret -23 the app message handler also receives message 10001 before the exception
            // is thrown.
            if (ret == -23) {
                App.getMessageHandler().sendEmptyMessage(10001);
            }
            throw new QqApiException(ret, msg);
        } catch (JSONException e) {
            throw new QqApiException(e, 1234562);
        }
    }
}
