// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry): one
// Platform per name, with the package of the platform's own app.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, String> CLIENTS = new HashMap<String, String>();
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static Context appContext;

	static {
		CLIENTS.put("Wechat", "com.tencent.mm");
		CLIENTS.put("WechatMoments", "com.tencent.mm");
		CLIENTS.put("QQ", "com.tencent.mobileqq");
		CLIENTS.put("QZone", "com.tencent.mobileqq");
		CLIENTS.put("SinaWeibo", "com.sina.weibo");
		CLIENTS.put("Facebook", "com.facebook.katana");
		CLIENTS.put("Twitter", "com.twitter.android");
		CLIENTS.put("GooglePlus", "com.google.android.apps.plus");
		CLIENTS.put("Pinterest", "com.pinterest");
		CLIENTS.put("Instagram", "com.instagram.android");
	}

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Platform getPlatform(Context context, String name) {
		if (appContext == null && context != null) {
			appContext = context.getApplicationContext();
		}
		return getPlatform(name);
	}

	/** null for a name ShareSDK does not know. */
	public static synchronized Platform getPlatform(String name) {
		// Only the ten names above give a platform in this stub, while the real ShareSDK gives one
		// for each platform library the app includes.
		if (!CLIENTS.containsKey(name)) {
			return null;
		}
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(appContext, name, CLIENTS.get(name));
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
