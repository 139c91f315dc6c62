/*
 * Device and platform queries that read system services and Build constants: Bluetooth LE support,
 * network connectivity, the current process name and the supported ABIs. It also sends broadcasts
 * limited to this app's own package.
 */
package com.cymetro.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.cymetro.common.App2;

import java.util.List;

public class DeviceUtils {
    public static boolean hasBluetoothLe(){
        // BLE counts as usable only when the package manager reports the feature and the API level
        // is at least Jelly Bean MR2 (18).
        boolean hasLe = App2.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return hasLe && DeviceUtils.isJellyBeanMr2();
    }

    public static boolean isNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case reads as not
        // connected.
        return info != null && info.isConnected();
    }

    public static String getCurrentProcessName(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Matches entries by this process's pid. The list can be null, which is why it is checked
        // before looping.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        if(processes != null){
            for(ActivityManager.RunningAppProcessInfo processInfo : processes){
                if(processInfo.pid == pid){
                    return processInfo.processName;
                }
            }
        }
        // Not found among app processes: fall back to running services
        Log.e("rd72","am.getRunningAppProcesses()中不包含当前进程: " + pid);
        // Integer.MAX_VALUE asks for every running service, so a process that only hosts services
        // can still be found by pid.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        if (serviceList != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                if(serviceInfo.pid == pid){
                    return serviceInfo.process;
                }
            }
        }
        // An empty string means neither list contained this pid.
        return "";
    }

    public static String[] getSupportedAbis(){
        String[] abis;
        if(isLollipop()){
            // SUPPORTED_ABIS exists from Lollipop (API 21). Older releases only expose the primary
            // and secondary ABI fields.
            abis = Build.SUPPORTED_ABIS;
        }else{
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        return abis;
    }


    public static boolean isLollipop(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isJellyBeanMr2(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

	public static void sendPackageBroadcast(Context context, Intent intent) {
		// setPackage limits delivery to receivers inside this app.
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	public static void sendPackageBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}
}
