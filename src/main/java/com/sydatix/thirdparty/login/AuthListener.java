/*
 * Receives the platform SDK's callbacks for authorization started by ShareHelper.authorize and
 * forwards them to ShareHelper as status codes posted through its handler: success 1, cancel 2,
 * error 3, each only for action 1.
 */
package com.sydatix.thirdparty.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class AuthListener implements PlatformActionListener {

    final ShareHelper owner;

    AuthListener(ShareHelper helper){
        super();
        owner = helper;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // 处理成功的结果（授权操作）
        if (action == 1) {
            // Credentials are stored before the notification is posted, so a host reacting to code
            // 1 finds them already saved.
            owner.saveUserInfo(plat.getName(), res);
            owner.notifyStatus(1, plat.getName());
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // 处理错误的结果
        if (action == 1) {
            owner.notifyStatus(3, plat.getName());
        }

    }

    @Override
    public void onCancel(Platform plat, int action) {
        // 处理取消的结果
        if (action == 1) {
            owner.notifyStatus(2, plat.getName());
        }
    }
}
