/*
 * Relays each callback that WeChat delivers to this activity into the app-wide WechatCallbackHub,
 * and closes the activity at once because it shows nothing.
 */
package com.sydatix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydatix.wechat.WechatCallbackHub;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the app here (the SDK starts <package>.wxapi.WXEntryActivity): every request and
 * reply goes on to WechatCallbackHub.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls back onReq or onResp on this activity before finish() runs; the final
        // true turns on the SDK's signature check.
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() consistent with the intent just handled.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        WechatCallbackHub.getInstance().onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatCallbackHub.getInstance().onResp(resp);
    }
}
