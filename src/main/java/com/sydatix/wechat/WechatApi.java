package com.sydatix.wechat;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sydatix.thirdparty.login.ShareHelper;
import com.tencent.b.b.h.d;

public class WechatApi extends ShareHelper {

    private com.tencent.b.b.h.a_2 api;

    public WechatApi(Activity activity) {
        super(activity);
        api = d.a(activity, "WECHAT_APP_ID", true);
        api.a("WECHAT_APP_ID");
    }

    /**
     * fragment.getActivity() is null until the fragment is attached, so construct this only from
     * an attached fragment.
     */
    public WechatApi(Fragment fragment) {
        super(fragment);
        api = d.a(fragment.getActivity(), "WECHAT_APP_ID", true);
        api.a("WECHAT_APP_ID");
    }

    public com.tencent.b.b.h.a_2 getApi() {
        return api;
    }

    /**
     * With needTimeline false only the first check counts. With it true, both checks must pass.
     */
    public boolean isSupported(boolean needTimeline) {
        return api.a() && (!needTimeline || api.b());
    }

    /**
     * package2 is assigned only when it is non-null and non-empty, so otherwise that field keeps
     * its default.
     */
    public void sendMessage(ShareScene scene, String requestCode, String package2) {
        com.tencent.b.b.e.b_2.a_2 request = new com.tencent.b.b.e.b_2.a_2();

        request.e = scene.getValue();
        request.c = requestCode;
        if (package2 != null && (!"".equals(package2))) {
            request.d = package2;
        }

        api.a(request);
    }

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
