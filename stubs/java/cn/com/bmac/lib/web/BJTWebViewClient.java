// Stand-in for the bmac (Beijing Tong) SDK's cn.com.bmac.lib.web.BJTWebViewClient (no registry
// serves the SDK): keeps the card pages inside the SDK's WebView.
package cn.com.bmac.lib.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BJTWebViewClient extends WebViewClient {
    private final Activity activity;

    public BJTWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
