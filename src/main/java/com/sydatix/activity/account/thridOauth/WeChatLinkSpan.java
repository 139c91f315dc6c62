/*
 * A clickable span placed over the link part of the WeChat unbind description. Tapping it sends
 * the follow message through the fragment. It is drawn in red without an underline.
 */
package com.sydatix.activity.account.thridOauth;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sydatix.R;

class WeChatLinkSpan extends ClickableSpan {
    final WeChatOauthFragment fragment;

    WeChatLinkSpan(WeChatOauthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        fragment.openFollowLink();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(fragment.getResources().getColor(R.color.red));
        ds.setUnderlineText(false);
    }
}
