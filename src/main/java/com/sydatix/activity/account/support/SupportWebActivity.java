/*
 * Shows one web page whose title and URL come from the launching intent's "title" and "url"
 * extras. A looping loading animation covers the page until WebChromeClient reports progress 100.
 * Link taps load in this same WebView, and the back key walks its history before closing the
 * screen.
 */
package com.sydatix.activity.account.support;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

public class SupportWebActivity extends LegacyActivity {
    private LinearLayout progressLayout;
    private ImageView loadingView;
    AnimationDrawable loadingAnimation;
    private WebView webView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_web);

        // Every caller must put extras on the intent: getExtras returns null when there are none,
        // and the next line would then throw.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String url = extras.getString("url");

        setTitle(title);

        progressLayout = (LinearLayout)findViewById(R.id.ll_progress);
        loadingView = (ImageView)findViewById(R.id.add_net_web);
        // The loading view's background must be an AnimationDrawable in the layout, or this cast
        // throws ClassCastException.
        loadingAnimation = (AnimationDrawable)loadingView.getBackground();
        loadingAnimation.start();

        webView = (WebView)findViewById(R.id.wv_support);
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(getResources().getColor(R.color.gray_38));
        webView.loadUrl(url);
        webView.setWebViewClient(new UrlOverrideWebClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and the screen closes only when there is
        // no page to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private class UrlOverrideWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 当点击链接时,希望覆盖而不是打开新窗口
            view.loadUrl(url);

            // Returning true tells the WebView the host handled the link, so it loads in this view
            // instead of an external browser.
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100; at 100 the overlay is hidden and the web view is shown,
            // and later loads that reach 100 just repeat these calls.
            if (newProgress >= 100) {
                progressLayout.setVisibility(View.GONE);
                loadingAnimation.stop();
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webSettings.setJavaScriptEnabled(false);
        // The animation is stopped only if it is still running, since it was already stopped once
        // loading reached 100.
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        webView.destroy();
    }
}
