package com.sydatix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import ce.com.cenewbluesdk.device.DeviceManager;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.DebugLog;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities that are started and not yet stopped. A change from 0 to 1 means
     * foreground; a change from 1 to 0 means background.
     */
    private int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStarted(Activity activity) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());
        // The check comes before the increment, so only the first start of a run notifies.
        if (activityCount == 0) {
            // 进入前台
            DebugLog.logInfo(activity.getPackageName() + "进入前台");
            DeviceUtils.sendPackageBroadcast(activity, "ACTION_APP_DID_ENTER_FOREGROUND");
            notifyForeground(true);
        }
        ++activityCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());

        --activityCount;
        if (activityCount == 0) {
            // 进入后台
            DebugLog.logInfo(activity.getPackageName() + "进入后台");
            DeviceUtils.sendPackageBroadcast(activity, "ACTION_APP_DID_ENTER_BACKGROUND");
            notifyForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLog.pActivityLifecycle(activity.getClass().getSimpleName());

    }
    /**
     * The flag is stored in BleSettings so BleServiceConnection can resend it after a rebind. It
     * is also pushed to both Bluetooth stacks.
     */
    private  void   notifyForeground(boolean t){

        BleSettings.getInstance().setEnabled(t);

        Log.d("tobin","t="+t);
        BleCommands.getSender().setAppForeground(t);
        DeviceManager.getInstance().getProxy().getCommands().sendSwitch(t);

    }

}
