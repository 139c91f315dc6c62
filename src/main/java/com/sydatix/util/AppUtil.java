/*
 * Static helpers for app and device state. They read the app version name and compare dotted
 * version strings. They also decide whether a connected K3 or sport device already runs the
 * version that the stored update record names, and report whether an active network is connected.
 * The two sync checks return true only when each step succeeds in turn: device connected, record
 * present and not needing an update, session holding device info, and device version not older.
 */
package com.sydatix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.entity.NetUpdateInfo;

import ce.com.cenewbluesdk.device.DeviceManager;

public class AppUtil {

	/**
	 * Returns "" when the package manager cannot find this app's own package.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
		                  .getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * True when serverVersion is newer than curVersion, comparing major, minor and patch
	 * numerically; for example, cur "1.2.3" and server "1.3.0" give true, and equal versions give
	 * false. An empty or null argument gives false.
	 */
	public static boolean isVersionOlder(String curVersion, String serverVersion){
		if(TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(curVersion)){
			return false;
		}
		String[] serverArray = serverVersion.split("\\.");
		String[] curArray = curVersion.split("\\.");
		// A later part is read only when the earlier parts tie, and it must then exist and parse
		// as an int; for example, "1.2" against "1.2.5" throws an index exception.
		if(Integer.parseInt(serverArray[0]) > Integer.parseInt(curArray[0])
				|| (Integer.parseInt(serverArray[0]) == Integer.parseInt(curArray[0])
				&& (Integer.parseInt(serverArray[1]) > Integer.parseInt(curArray[1])
				|| (Integer.parseInt(serverArray[1]) == Integer.parseInt(curArray[1])
				&& Integer.parseInt(serverArray[2]) > Integer.parseInt(curArray[2]))))){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True only when a device is connected, the update record says no update is needed, and the K3
	 * session's software version is not older than the record. Any missing piece gives false.
	 */
	public static boolean isK3Synced(){
		// 当前连接的设备是否同步过最后一个版本
		boolean isSynced = false;
		if(BleCommands.isConnected()){
			NetUpdateInfo netUpdateInfo = App.getInstance2().getUserData().getInfo(6);
			if(netUpdateInfo != null){
				if(!netUpdateInfo.isNeedUpdate()){   //网络更新表明不需要升级

					DeviceRegistry.DeviceSession deviceSession = DeviceRegistry.getInstance().getSession("K3");
					// A session that exists but holds no Dev_Info_Struct_K3 attribute counts as
					// not synced.
					if(deviceSession != null && deviceSession.getAttribute(Dev_Info_Struct_K3.class) != null){
						Dev_Info_Struct_K3 deviceData = deviceSession.getAttribute(Dev_Info_Struct_K3.class);
						String k3Version = netUpdateInfo.getVersion();
						isSynced = !isVersionOlder(deviceData.getSoftwareVer(),k3Version);
					}else{
						isSynced = false;
					}
				}
			}
		}
		return isSynced;
	}

	/**
	 * Same flow as isK3Synced, but connection comes from DeviceManager's proxy, the record from
	 * getInfo(7), and device info from the "SPORT" session.
	 */
	public static boolean isSportDeviceSynced(){
		// 当前连接的设备是否同步过最后一个版本
		boolean isSynced = false;
		if(DeviceManager.getInstance().getProxy().isConnected()){
			NetUpdateInfo netUpdateInfo = App.getInstance2().getUserData().getInfo(7);
			if(netUpdateInfo != null){
				if(!netUpdateInfo.isNeedUpdate()){   //网络更新表明不需要升级

					DeviceRegistry.DeviceSession deviceSession = DeviceRegistry.getInstance().getSession("SPORT");
					if(deviceSession != null && deviceSession.getAttribute(Dev_Info_Struct_K3.class) != null){
						Dev_Info_Struct_K3 deviceData = deviceSession.getAttribute(Dev_Info_Struct_K3.class);
						String k3Version = netUpdateInfo.getVersion();
						isSynced = !isVersionOlder(deviceData.getSoftwareVer(),k3Version);
					}else{
						isSynced = false;
					}
				}
			}
		}
		return isSynced;
	}
	/**
	 * Requires both isConnected and state CONNECTED; a missing ConnectivityManager or no active
	 * network gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()
					&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
}
