/*
 * Builds the server endpoint URLs once, when the class loads, from shared preferences, and holds
 * AppConstants, a set of numeric limits and defaults. The static block reads a boolean that picks
 * between two built-in host and socket-port choices. It then parses an optional custom-service
 * string whose parts, where set, override each default. The getters return a custom value when one
 * is set and a default otherwise, and the final URLs are composed from those getters. The custom
 * fields are private and assigned only in the static block, so preference changes made after class
 * load reach neither the URLs nor the getters.
 */
package com.sydatix;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydatix.util.DebugLog;

public class ServerConfig {

	/**
	 * These fields are public, static and not final, so any caller can reassign them at runtime
	 * and every later reader sees the new value.
	 */
	public static class AppConstants {
		// Goal pickers of SetGoalFragment (ranges from its lists: metres, minutes, kg, times).
		public static int workoutGoalMin = 2000;
		public static int distanceGoalDefault = 8000;
		public static int activeMinutesDefault = 60;
		public static int activeMinutesMin = 60;
		public static int activeMinutesMax = 719;
		public static int waterGoalDefault = 2000;
		public static int swimGoalMin = 100;
		public static int weightGoalDefaultKg = 60;
		public static int skipRopeGoalDefault = 100;
		public static int skipRopeGoalMin = 20;
		public static int skipRopeGoalMax = 1000;
		public static int maxRecordSize =800;
		public static int batchLimit = 100;
		public static int climbStairGoalMin = 2;
		public static int caloriesGoalMax = 5000;
		public static int eatenGoalMax = 5000;
		public static int summaryWaterGoal = 1000;
		public static int cupVolumeMax = 2000;
		public static int walkGoalMin = 2000;
		public static int runGoalMax = 30000;
		public static int waterGoalMax = 10000;
		public static int workoutGoalDefault = 5000;
		public static int downloadTimeout = 30000;
		public static int summaryDistanceGoal = 5000;
		public static int reconnectTimeout = 30000;
		public static int stepsGoalDefault = 2000;
		public static int stepsGoalMin = 20000;
		public static int stepsGoalMax = 100000;
		public static int runGoalDefault = 2000;
		public static int weightLiftingGoalMin = 10;
		public static int scanInterval = 2000;
		public static int eatenGoalDefault = 1000;
		public static int sitUpsGoalDefault = 80;
		public static int sitUpsGoalMin = 10;
		public static int sleepGoalDefault = 420;
		public static int sleepGoalMax = 1199;
		public static int sleepGoalMin = 60;
		public static int maxStepsPerDay = 719;
		public static int minHeartRate = 60;
		public static int caloriesGoalDefault = 1200;
		public static int caloriesGoalMin = 200;
		public static int waterGoalMin = 100;
		public static int benchPressGoalMin = 20;
		public static int summaryActiveMinutesGoal =180;
		public static int motionWindow = 300;
		public static float weightGoalMaxKg =180;
		public static float summaryWeightGoalKg =60;
		public static float weightGoalMinKg =3.0f;
		public static int eatenGoalMin =200;
		public static int maxSessions = 20;
		public static int minItemCount = 20;
		public static int walkGoalMax = 100000;
		public static int benchPressGoalDefault = 200;
		public static int sitUpsGoalMax = 400;
		public static int swimGoalMax = 4000;
		public static int weightLiftingGoalDefault =50;
		public static int climbStairGoalDefault =8;
		public static int queueLimit = 200;
		public static int runGoalMin = 500;
		public static int pollIntervalFast = 2000;
		public static int climbStairGoalMax = 50;
		public static int swimGoalDefault =800;
		public static int benchPressGoalMax =800;
		public static int weightLiftingGoalMax =500;
		public static int walkGoalDefault = 10000;;
		public static int cupVolumeMin = 100;
	}
	/**
	 * Each URL is fixed once in the static block; only the uservice and rservice URLs include the
	 * service path.
	 */
	public static final String userServiceUrl;
	public static final String rserviceUrl;
	public static final String fileTransferUrl;
	public static final String iconsUrl;
	public static final String gpsImageUrl;
	public static final String foodIconsUrl;
	public static final String shareUrl;
	public static final String joinScheduleUrl;
	
	/**
	 * These fields stay empty or zero unless the custom-service preference matches the pattern,
	 * and the getters treat empty or zero as unset.
	 */
	private static String customHost = "";
	private static int customSocketPort;
	private static int customHttpPort;
	private static String customServiceName = "";
	private static String customServicePath = "";
	private static boolean useInternalNetwork = false;
	static {
		
		// The fallback comes from a boolean resource, so an absent preference follows that
		// resource's value.
		useInternalNetwork = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean(App.getInstance().getResources().getString(R.string.pref_key_user_loc_service), 
						App.getInstance().getResources().getBoolean(R.bool.default_use_loc_service));
		DebugLog.logInfo("使用内网：" + useInternalNetwork);
		// When the preference is absent the empty default fails the pattern below, and every
		// custom field stays unset.
		String customService = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString(App.getInstance().getString(R.string.pref_key_custom_service), "");
		
		// 格式: ip:socketPort:httpPort:serviceName:servicePath
		if(customService.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)(:\\d+){2}(:\\w+){2}") ){
			String[] customServiceInfo = customService.split(":");
			customHost = customServiceInfo[0];
			// A port of 0 passes the pattern but is later treated as unset. A port with more
			// digits than an int holds also passes, yet it makes Integer.valueOf throw, and class
			// initialisation fails.
			customSocketPort = Integer.valueOf(customServiceInfo[1]);
			customHttpPort = Integer.valueOf(customServiceInfo[2]);
			customServiceName = customServiceInfo[3];
			customServicePath = customServiceInfo[4];
		}
		
		userServiceUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() 
						+ "/" + getServicePath() + "/uservice";
		rserviceUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() 
				+ "/" + getServicePath() + "/rservice";
		fileTransferUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() + "/files/fileTransfer/";
		iconsUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() + "/files/icons/";
		gpsImageUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() + "/files/gpsImage/";
		foodIconsUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() + "/files/foodicons/";
		shareUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() + "/files/share/";
		// The URL ends at "id=", so callers append the schedule id directly.
		joinScheduleUrl = "http://" + getHost() + ":" + getHttpPort() + "/" + getServiceName() + "/schedule/join.do?id=";
	}
	
	/**
	 * A non-empty custom host always wins; otherwise useInternalNetwork picks one of the two
	 * built-in hosts.
	 */
	public static final String getHost() {
		if(!TextUtils.isEmpty(customHost)){
			return customHost;
		}else {
			return useInternalNetwork ? "192.168.4.154" : "service-host.example";
		}
	}
	
	/**
	 * Zero means unset, so the flag chooses 5222 when true and 6222 when false.
	 */
	public static int getSocketPort() {
		if(customSocketPort != 0){
			return customSocketPort;
		}else {
			return useInternalNetwork ? 5222 : 6222;
		}
	}
	
	public static int getHttpPort() {
		if(customHttpPort != 0){
			return customHttpPort;
		}else {
			
			// Both branches give 8080, so only a custom HTTP port changes the result.
			return useInternalNetwork ? 8080 : 8080;
		}
	}
	
	public static String getServiceName() {
		if(!TextUtils.isEmpty(customServiceName)){
			return customServiceName;
		}else {
			// Both branches give the same name, so only a custom service name changes the result.
			return useInternalNetwork ? "FitnessService" : "FitnessService";
		}
	}
	
	public static String getServicePath() {
		if(!TextUtils.isEmpty(customServicePath)){
			return customServicePath;
		}else {
			// Both branches give the same path, so only a custom service path changes the result.
			return useInternalNetwork ? "fitnessservice" : "fitnessservice";
		}
	}
}
