// Stand-in for the bmac (Beijing Tong) SDK's cn.com.bmac.lib.ui.widget.BmacWebView (no registry
// serves the SDK): the WebView the SDK's card page runs in.
package cn.com.bmac.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BmacWebView extends WebView {

    public BmacWebView(Context context) {
        super(context);
    }

    public BmacWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
