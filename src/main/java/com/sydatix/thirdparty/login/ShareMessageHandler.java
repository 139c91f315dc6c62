/*
 * Runs on the Looper thread that created ShareHelper and turns posted status messages into host
 * callbacks. It converts platformName back to the enum, leaving it null for an unknown name, then
 * routes by msg.what.
 */
package com.sydatix.thirdparty.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sydatix.datamanager.entity.UserInfo;

class ShareMessageHandler extends Handler {

    final ShareHelper owner;

    ShareMessageHandler(ShareHelper helper) {
        super();
        owner = helper;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        String platformName = bundle.getString("platformName");
        ShareHelper.SharePlatform platform = null;
        if (platformName.equals(Wechat.NAME)) {
            platform = ShareHelper.SharePlatform.WECHAT;
        } else if (platformName.equals(SinaWeibo.NAME)) {
            platform = ShareHelper.SharePlatform.WEIBO;
        } else if (platformName.equals(QQ.NAME)) {
            platform = ShareHelper.SharePlatform.QQ;
        }
        // Codes 1 to 3 pass through unchanged to dispatchShareAction; 4 to 6 go to
        // dispatchLoginResult.
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
                owner.dispatchShareAction(platform, msg.what);
                break;
            case 4:
            case 5:
            case 6:
                UserInfo defaultUser = new UserInfo();
                // A fresh UserInfo replaces a missing info entry, so login listeners never receive
                // null; codes 5 and 6, which are sent without info, get an empty user.
                UserInfo userInfo = (bundle.getSerializable("info") != null) ? (UserInfo) bundle.getSerializable("info") : defaultUser;
                owner.dispatchLoginResult(platform, userInfo, msg.what);
                break;
            default:break;
        }
    }
}
