package com.sydatix.activity.account.thridOauth;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The download button of the not-installed dialog: opens WeChat's page in the app market, or in
 * the browser when no market is installed.
 */
class WeChatInstallListener implements DialogInterface.OnClickListener {
    final WeChatOauthFragment fragment;

    WeChatInstallListener(WeChatOauthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm"));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://weixin.qq.com/")));
        }
    }
}
