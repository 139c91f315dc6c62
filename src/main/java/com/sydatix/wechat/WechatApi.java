/*
 * Wraps the WeChat SDK for one activity or fragment: each constructor creates and registers an
 * IWXAPI, isSupported checks the installed WeChat app, and sendMessage asks WeChat to open a
 * business profile.
 */
package com.sydatix.wechat;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sydatix.thirdparty.login.ShareHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatApi extends ShareHelper {

    private IWXAPI api;

    public WechatApi(Activity activity) {
        super(activity);
        api = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
    }

    public WechatApi(Fragment fragment) {
        super(fragment);
        api = WXAPIFactory.createWXAPI(fragment.getActivity(), "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isSupported(boolean needTimeline) {
        // Needs WeChat installed; when needTimeline is true the installed app's API level must
        // also reach TIMELINE_SUPPORTED_SDK_INT.
        return api.isWXAppInstalled() && (!needTimeline || api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT);
    }

    /**
     * Sends a JumpToBizProfile request: scene sets the profile type, requestCode names the target
     * account, and package2 becomes the extra message only when non-null and non-empty.
     */
    public void sendMessage(ShareScene scene, String requestCode, String package2) {
        JumpToBizProfile.Req request = new JumpToBizProfile.Req();

        request.profileType = scene.getValue();
        request.toUserName = requestCode;
        if (package2 != null && (!"".equals(package2))) {
            request.extMsg = package2;
        }

        api.sendReq(request);
    }

    /**
     * Profile types passed to WeChat: NORMAL as 0 and HARD_WARE as 1.
     */
    public enum ShareScene {
        NORMAL(0),
        HARD_WARE(1);

        private int value;
        ShareScene(int i) {
            value = i;
        }

        public int getValue() {
            return  value;
        }
    }
}
