/*
 * Handles the platform SDK's user-profile callbacks started by ShareHelper.removeAuth and forwards
 * them as login result codes: success 4 with a filled UserInfo, cancel 5, error 6. Only callbacks
 * for action 8 are forwarded.
 */
package com.sydatix.thirdparty.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.TextFilter;

import java.util.HashMap;

class UserInfoAuthListener implements PlatformActionListener {

    final ShareHelper owner;

    UserInfoAuthListener(ShareHelper helper) {
        super();
        owner = helper;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // 处理成功的结果（获取用户信息操作）
        if (action == 8) {
            // Credentials are saved first, then the profile is read back from the platform's local
            // DB.
            owner.saveUserInfo(plat.getName(), res);
            PlatformDb platDB = ShareSDK.getPlatform(plat.getName()).getDb(); //获取数据库中的数据:
            UserInfo userInfo = new UserInfo();
            String name = TextFilter.stripUnsupportedChars(platDB.getUserName());
            // Names are cut to the first 18 chars after filtering; a 25-char name keeps chars 0 to
            // 17.
            if (name.length() > 18) {
                name = name.substring(0, 18);
            }
            userInfo.setNickName(name);
            userInfo.setHeadIcon(platDB.getUserIcon()); //装载头像图标的url
            // Gender maps to 1 only for m; anything else, including null, gives 0.
            userInfo.setSex("m".equals(platDB.getUserGender()) ? 1 : 0);

            owner.sendMessage(4, plat.getName(), userInfo);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // 处理错误的结果
        if (action == 8) {
            owner.notifyStatus(6, plat.getName());
        }

        // The stack trace is printed for every error, whatever the action.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // 处理取消的结果
        if (action == 8) {
            owner.notifyStatus(5, plat.getName());
        }
    }
}
