package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.RegisterActivity;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * 应用注册入口工具类。
 *
 * <p>提供 { @link #launch(Context, RegisterCallback)} 方法，
 * 在 { @link NfcCardHelper#authPassed} 为 { @code true} 时拉起 { @link RegisterActivity} 完成注册流程。</p>
 *
 */
public class RegisterLauncher {

    /**
     * 拉起应用注册界面。
     *
     * <p>仅当 { @link NfcCardHelper#authPassed} 为 { @code true} 时执行；
     * 回调会交给 { @link RegisterActivity} 保存。</p>
     *
     * @param context  当前上下文，用于启动 Activity
     * @param callback 注册回调
     */
    public static void launch(Context context, RegisterCallback callback) {
        if (NfcCardHelper.authPassed) {
            RegisterActivity.registerCallback = callback;
            context.startActivity(new Intent(context, RegisterActivity.class));
        }
    }
}
