/*
 * Finishes the hosting activity when its dialog is dismissed. WeChatOauthFragment attaches it to
 * the WeChat-not-supported dialog, so the page closes whichever way that dialog goes away.
 */
package com.sydatix.activity.account.thridOauth;

import android.content.DialogInterface;

class WeChatDismissListener implements DialogInterface.OnDismissListener {
    final WeChatOauthFragment fragment;

    WeChatDismissListener(WeChatOauthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.getActivity().finish();
    }
}
