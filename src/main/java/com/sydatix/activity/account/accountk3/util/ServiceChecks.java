/*
 * Two static checks on system state. The first asks whether a named service class appears among
 * the running services. The second asks whether any enabled notification listener belongs to this
 * app's package. The second takes its context and package name from App instead of a parameter.
 */
package com.sydatix.activity.account.accountk3.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.sydatix.App;

import java.util.List;

public class ServiceChecks {

    /**
     * 检测后台服务是否处于Running状态
     *
     * @param context     上下文
     * @param serviceName 服务名称
     * @return 服务是否正在运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean result = false;
        // A null context or name returns false without querying the system.
        if (context != null && serviceName != null) {
            ActivityManager manager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for as many entries as the system will give. From Android O
            // on, getRunningServices reports only the caller's own services.
            List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
            if (list != null) {
                for (ActivityManager.RunningServiceInfo info : list) {
                    // Both names are trimmed and then compared exactly and case-sensitively on the
                    // full class name, so a simple class name or a package alone never matches.
                    if (serviceName.trim().equals(info.service.getClassName().trim())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isNotificationListenerEnabled() {
        final String THIS_PACKAGE_NAME = App.getInstance2().getPackageName();
        // The setting holds flattened component names separated by colons. A null or empty value
        // skips the loop and returns false.
        final String flat = Settings.Secure.getString(App.getInstance2().getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that don't parse give null and are skipped. A match on the package alone
                // is enough, whichever listener class is named.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(THIS_PACKAGE_NAME, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
