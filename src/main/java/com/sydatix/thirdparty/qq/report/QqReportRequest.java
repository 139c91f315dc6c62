/*
 * Base for the QQ health reports: it fixes POST to a given URL, copies the QQ credentials from
 * QqAuth, and sends its parameters through QqResponseParser so QQ error codes surface as
 * exceptions.
 */
package com.sydatix.thirdparty.qq.report;

import com.sydatix.thirdparty.login.ApiException;
import com.sydatix.thirdparty.login.ApiRequest;
import com.sydatix.thirdparty.login.HttpClient2;
import com.sydatix.thirdparty.login.Params;
import com.sydatix.thirdparty.qq.QqAuth;
import com.sydatix.thirdparty.qq.QqResponseParser;
import com.tencent.tauth.Tencent;

public class QqReportRequest extends ApiRequest {

    private String accessToken;
    private String consumerKey;
    private String openId;

    /**
     * Credentials are read once here, so a token restored or cleared later through QqAuth does not
     * reach a request already built.
     */
    public QqReportRequest(String url) {
        super(HttpClient2.HttpMethod.POST, url);
        Tencent tencent = QqAuth.getTencent();
        this.accessToken = tencent.getAccessToken();
        this.consumerKey = tencent.getAppId();
        this.openId = tencent.getOpenId();
    }

    @Override
    public String execute() throws ApiException {
        return new QqResponseParser().request(HttpClient2.HttpMethod.POST, url, buildParams());
    }

    @Override
    protected Params buildParams() {
        return new Params().
                put("access_token", accessToken).
                put("oauth_consumer_key", consumerKey).
                put("openid", openId).
                put("pf", "qzone");
    }
}
