/*
 * Sends one step count for a user, identified by union id, to the WeChat step service as a GET
 * request and returns the service's message on success. Failures reach the caller unchanged, with
 * code 3 also signalling the app.
 */
package com.sydatix.thirdparty.weixinservice;

import com.sydatix.App;
import com.sydatix.thirdparty.login.ApiException;
import com.sydatix.thirdparty.login.ApiRequest;
import com.sydatix.thirdparty.login.HttpClient2;
import com.sydatix.thirdparty.login.Params;

public class WeixinStepRequest extends ApiRequest {

    private int step;
    private int timestamp;
    private String unionId;

    public WeixinStepRequest(int timestamp, int step, String unionId) {
        // The WeChat service; the system property weixinservice.url points it elsewhere (a local
        // stand-in in tests and runs).
        super(HttpClient2.HttpMethod.GET, System.getProperty("weixinservice.url", "http://203.0.113.10")
                + "/FitWeiXinService/wx/step");
        // The constructor takes timestamp before step; both are int, so swapped arguments still
        // compile.
        this.timestamp = timestamp;
        this.step = step;
        this.unionId = unionId;
    }

    @Override
    public String execute() throws ApiException {
        try {
            return new WeixinResponseParser().request(method, url, buildParams());
        } catch (ApiException e) {
            // Code 3 also posts message 10002 to the app message handler before the exception is
            // rethrown to the caller.
            if (e.getCode() == 3) {
                App.getMessageHandler().sendEmptyMessage(10002);
            }
            throw e;
        }
    }

    @Override
    protected Params buildParams() {
        return new Params().
                put("timestamp", timestamp).
                put("step", step).
                put("unionid", unionId);
    }
}
