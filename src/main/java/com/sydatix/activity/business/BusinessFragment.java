/*
 * Loads the web page whose address comes from a string resource into a WebView. The page runs with
 * JavaScript and zoom enabled. A progress layout is replaced by the WebView once loading reaches
 * 100 percent. Links clicked in the page load in the same WebView.
 */
package com.sydatix.activity.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.R;

public class BusinessFragment extends SupportFragment{


    private WebView webView;
    private LinearLayout progressLayout;
    private WebSettings webSettings;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business, container, false);
        webView = (WebView) view.findViewById(R.id.web_discovery);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        webSettings = webView.getSettings();
        //打开页面时，自适应屏幕
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSaveFormData(false);//设置webView是否应该保存表单数据。
        webSettings.setJavaScriptEnabled(true);//设置webView是否应该执行 JavaScript。 默认是false。
        webSettings.setAllowFileAccess(true);//设置 WebView 是否应该启用对 File URL 访问的支持。
        webSettings.setSupportZoom(true);//设置 WebView 是否支持缩放。
        webSettings.setBuiltInZoomControls(true);//设置 WebView 是否应该使用其内置的缩放机制
        webSettings.setLoadsImagesAutomatically(true);//加载图片
        webView.setBackgroundColor(getResources().getColor(R.color.gray_38));
        webView.loadUrl(getString(R.string.head_life_blog_url));
        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        return view;
    }



    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can be reported several times. Any value of 100 or more hides the progress
            // layout and shows the page.
            if (newProgress >= 100) {
                progressLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

    }

    private class PageLoadClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this WebView and returns true, so the link does not leave the
            // view.
            view.loadUrl(url);
            return true;
        }
    }
}
