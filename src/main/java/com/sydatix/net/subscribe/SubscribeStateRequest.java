package com.sydatix.net.subscribe;

import com.sydatix.thirdparty.login.ApiRequest;
import com.sydatix.thirdparty.login.HttpClient2;
import com.sydatix.thirdparty.login.Params;

/**
 * Request for the subscription state of one union id.
 */
public class SubscribeStateRequest extends ApiRequest{

    private String unionId;

    public SubscribeStateRequest(String unionId) {
        // The WeChat service; the system property weixinservice.url points it elsewhere (a local
        // stand-in in tests and runs).
        super(HttpClient2.HttpMethod.GET, System.getProperty("weixinservice.url", "http://203.0.113.10")
                + "/WeiXinService/wx/subscribeState");
        this.unionId = unionId;
    }


    @Override
    protected Params buildParams() {
        // Sent under the lowercase key "unionid", which is spelled differently from the field.
        return new Params().put("unionid", unionId);
    }
}
