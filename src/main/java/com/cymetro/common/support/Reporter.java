/*
 * Chooses the crash reporter once in init: the built-in CrashHandler when useBuildin is true,
 * otherwise Crashlytics through Fabric.
 */
package com.cymetro.common.support;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cymetro.common.util.LogUtils;

import io.fabric.sdk.android.Fabric;

public class Reporter {
	private static CrashHandler crashHandler;

	public static void init(Context context, boolean useBuildin, int mode) {
		if (useBuildin) {
			crashHandler = new CrashHandler().setMode(mode);
			crashHandler.init(context);
		} else {
			Fabric.with(context, new Crashlytics());
		}
	}

	public static void reportError(Throwable e, Object... extra) {
		String msg = LogUtils.join(extra);
		logMessage(Log.ERROR, "simple", msg, e);
	}

	public static void logMessage(int priority, String tag, String message,
			Throwable e) {
		// No-op.
	}

	public static void putInfo(String key, String value) {
		// Any call while crashHandler is null, including before init, goes to Crashlytics. The key
		// userId becomes the user identifier, and other keys become string values.
		if (crashHandler != null) {
			crashHandler.putExtraInfo(key, value);
		} else {
			if ("userId".equals(key)) {
				Crashlytics.setUserIdentifier(value);
			} else {
				Crashlytics.setString(key, value);
			}
		}
	}

}
