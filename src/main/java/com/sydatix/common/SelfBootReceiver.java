/*
 * Receives connectivity-change and boot-completed broadcasts through a single static instance.
 * Each connectivity broadcast stores the current state in connected and reschedules
 * NetworkChangeTask to run one second later on the main looper. That task compares the state with
 * prevConnected and reacts, so a burst of broadcasts within a second leads to one check.
 */
package com.sydatix.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cymetro.common.support.BaseReceiver;
import com.cymetro.common.util.DeviceUtils;
import com.cymetro.common.util.LogUtils;
import com.sydatix.App;
import com.sydatix.util.DebugLog;

public class SelfBootReceiver extends BaseReceiver {


    public static final SelfBootReceiver instance ;

    static {
        instance = new SelfBootReceiver();
    }


    /**
     * Both start true, so a disconnect is the first change seen, while a connection reported at
     * startup is not treated as a change.
     */
    boolean prevConnected = true, connected = true;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable networkCheckRunnable = new NetworkChangeTask(this);

    /**
     * Logs both flags plus the live system state, then returns prevConnected, which lags behind
     * connected until the delayed task has run.
     */
    public boolean isPrevConnected(){
        DebugLog.pWeather("mPrevConnectState:"+prevConnected,"mConnectState:"+connected,"System:"+ DeviceUtils.isNetworkConnected(App.getInstance2()));
        return prevConnected;
    }


    @Override
    protected void configureFilter(IntentFilter intentFilter) {
        super.configureFilter(intentFilter);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                connected = DeviceUtils.isNetworkConnected(context);
                // Removing any pending check before posting restarts the one-second delay, so only
                // the last broadcast in a quick series triggers the task.
                handler.removeCallbacks(networkCheckRunnable);
                handler.postDelayed(networkCheckRunnable, 1000);
                DebugLog.p(LogUtils.describeIntent(intent));
                Log.e("boot", "连接改变, NetWork Available:" + connected);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                Log.e("boot", "开机启动");
                break;
            default:
                break;
        }
    }
}
