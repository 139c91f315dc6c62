/*
 * Offers the Weibo contact action: it opens the configured Weibo account in the Weibo client when
 * ShareSDK reports a valid client, and otherwise shows the account's web page in
 * SupportWebActivity.
 */
package com.sydatix.thirdparty.weibo;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.sydatix.R;
import com.sydatix.activity.account.support.SupportWebActivity;
import com.sydatix.thirdparty.login.ShareHelper;
import com.sina.weibo.sdk.openapi.legacy.ActivityInvokeAPI;

public class WeiboShare extends ShareHelper {

    public WeiboShare(Activity activity) {
        super(activity);
    }

    public boolean isWeiboAvailable() {
        // Delegates to ShareSDK's client check for the Sina Weibo platform.
        return ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME).isClientValid();
    }

    public void openWeiboContact() {
        String nickname = getActivity().getString(R.string.contact_weibo_str);
        if (isWeiboAvailable()) {
            ActivityInvokeAPI.openUserInfoByNickName(getActivity(), nickname);
        } else {
            // The fallback passes a title and a URL, both from string resources, as intent extras.
            Intent i = new Intent(getActivity(), SupportWebActivity.class);
            i.putExtra("title", getActivity().getString(R.string.contact_weibo));
            i.putExtra("url", getActivity().getString(R.string.contact_weibo_web));
            getActivity().startActivity(i);
        }
    }
}
