/*
 * Checks through PackageManager whether a package is installed, and can show a toast naming a
 * missing package.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查外部应用（支付应用、手表应用）是否已安装
 */
public class AppUpdater {
    private final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which
            // becomes false; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 未安装时提示并返回 false
     */
    public boolean ensureInstalled(String packageName) {
        if (isInstalled(packageName)) {
            return true;
        }
        // The toast shows the raw package name, not an app label.
        ToastUtil.showToast(context, "请先安装应用：" + packageName);
        return false;
    }
}
