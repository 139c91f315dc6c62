package com.cymetro.common.support;

import android.content.Context;
import android.util.Log;

import com.cymetro.common.util.LogUtils;

public class Reporter {
	private static CrashHandler crashHandler;

	/**
	 * Only the built-in path sets crashHandler. Otherwise it stays null and putInfo forwards to
	 * the other reporter.
	 */
	public static void init(Context context, boolean useBuildin, int mode) {
		if (useBuildin) {
			crashHandler = new CrashHandler().setMode(mode);
			crashHandler.init(context);
		} else {
			a.a.a.a.d.a(context, new com.d.a.a_2());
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
		if (crashHandler != null) {
			crashHandler.putExtraInfo(key, value);
		} else {
			// "userId" uses the one-argument call. Every other key goes through the two-argument
			// call.
			if ("userId".equals(key)) {
				com.d.a.a_2.a(value);
			} else {
				com.d.a.a_2.a(key, value);
			}
		}
	}

}
