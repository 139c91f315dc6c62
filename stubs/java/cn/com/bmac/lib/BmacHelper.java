// Stand-in for the bmac (Beijing Tong) SDK's cn.com.bmac.lib.BmacHelper (no registry serves the
// SDK): ties the host activity to the SDK's card page. A card tap is handed to the page; back goes
// back in the page's history, then closes the activity.
package cn.com.bmac.lib;

import android.app.Activity;

import cn.com.bmac.lib.callback.BmacCallback;
import cn.com.bmac.lib.callback.BmacListener;
import cn.com.bmac.lib.ui.widget.BmacWebView;

public class BmacHelper {
    private final Activity activity;
    private final BmacWebView webView;
    private final BmacCallback callback;
    private final BmacListener listener;
    private String lastCardChannel;

    private BmacHelper(Builder builder) {
        activity = builder.activity;
        webView = builder.webView;
        callback = builder.callback;
        listener = builder.listener;
    }

    public void handleCard(String channel) {
        lastCardChannel = channel;
        if (webView != null) {
            webView.loadUrl("javascript:window.onCardTouch && window.onCardTouch('" + channel + "')");
        }
    }

    public String getLastCardChannel() {
        return lastCardChannel;
    }

    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public static class Builder {
        private final Activity activity;
        private BmacWebView webView;
        private BmacCallback callback;
        private BmacListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setWebView(BmacWebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setCallback(BmacCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setListener(BmacListener listener) {
            this.listener = listener;
            return this;
        }

        public BmacHelper build() {
            return new BmacHelper(this);
        }
    }
}
