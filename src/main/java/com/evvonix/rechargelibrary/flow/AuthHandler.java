package com.evvonix.rechargelibrary.flow;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * 鉴权消息处理器。
 *
 * <p>处理 { @link RegisterUtils } 认证过程中的错误和认证结果消息：</p>
 * <ul>
 *     <li>{ @code case 19} 认证结果：{ @code obj == "1"} 表示认证通过，否则表示认证失败。</li>
 *     <li>{ @code case 13} 认证错误：将错误描述回调至 { @link RegisterUtils#callback }。</li>
 * </ul>
 *
 */
class AuthHandler extends Handler {

    @Override
    public void handleMessage(final Message msg) {
        Log.i("LNT", "==============================");

        switch (msg.what) {
            case 0x13: { // 19 - 认证结果
                final String res = (String) msg.obj;
                if (res != null && res.equals("1")) {
                    NfcCardHelper.authPassed = true;
                    RegisterUtils.callback.onComplete();
                } else {
                    NfcCardHelper.authPassed = false;
                    RegisterUtils.callback.onResult("认证失败");
                }
                break;
            }

            case 0xd: { // 13 - 认证错误
                RegisterUtils.callback.onResult((String) msg.obj);
                break;
            }

            default:
                break;
        }
    }
}
