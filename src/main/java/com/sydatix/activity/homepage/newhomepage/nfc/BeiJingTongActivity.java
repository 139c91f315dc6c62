/*
 * Hosts a BmacWebView page and passes NFC card taps to the Bmac library. initData reads the
 * channel and page URL from the launching intent, builds a BmacHelper bound to the web view with
 * this activity as callback and listener, and loads the page. Later NFC intents carrying an IsoDep
 * tag are handed to the helper, and the back key is forwarded to it.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.Intent;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.com.bmac.lib.BmacHelper;
import cn.com.bmac.lib.callback.BmacCallback;
import cn.com.bmac.lib.callback.BmacListener;
import cn.com.bmac.lib.ui.widget.BmacWebView;
import cn.com.bmac.lib.web.BJTWebViewClient;

import com.sydatix.R;
import com.lannenex.NfcActivity;
import com.lannenex.util.NfcUtils;

public class BeiJingTongActivity extends NfcActivity implements BmacCallback, BmacListener {
    public static String TAG = BeiJingTongActivity.class.getSimpleName();
    private String channel;
    private String deviceName;
    private String deviceAddress;
    private BmacHelper nfcHelper;
    private BmacWebView webView;
    private IsoDep isoDep;
    private boolean nfcEnabled = true;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_bei_jing_tong);
    }

    @Override
    public void initData() {
        // findViewById depends on the layout set in initViews.
        webView = (BmacWebView) findViewById(R.id.webview);
        Intent intent = getIntent();
        channel = intent.getStringExtra("channel");
        String url = intent.getStringExtra("url");
        // Device name and address are read only for the "ble" channel and stay null otherwise.
        if ("ble".equals(channel)) {
            deviceName = intent.getStringExtra("deviceName");
            deviceAddress = intent.getStringExtra("deviceAddress");
        }
        nfcHelper = new BmacHelper.Builder(this).setWebView(webView).setCallback((BmacCallback) this).setListener((BmacListener) this).build();
        webView.setWebViewClient(new BJTWebViewClient(this));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        Log.d(TAG, "onCardTouch");
        if (detectIsoDep(intent)) {
            // Only cards exposing IsoDep reach the helper; detectIsoDep keeps that tag in isoDep.
            nfcHelper.handleCard("NFC");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (nfcHelper != null) {
                nfcHelper.onBackPressed();
            }
        }
        // Returns false for every key, including back after forwarding it, so the event is
        // reported as unhandled here.
        return false;
    }

    /**
     * 判断IsoDep
     */
    public boolean detectIsoDep(Intent intent) {
        isoDep = NfcUtils.getIsoDep(intent);
        if (isoDep == null) {
            return false;
        }
        return true;
    }
}
