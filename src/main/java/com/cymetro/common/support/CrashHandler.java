/*
 * Writes uncaught exceptions to text files in the external cache error directory. init installs
 * this handler as the default and keeps the previous one. On a crash, handleException passes the
 * thread and throwable to writeCrashLog, along with a lazily built map of package and Build
 * fields, and then the process is killed. putExtraInfo adds keys to that cached map, so later logs
 * include them.
 */
package com.cymetro.common.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cymetro.common.util.LogUtils;
import com.cymetro.common.util.StorageUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
	private int mode;
	private Context context;

	private Map<String, Object> extraInfo;

	public static void writeCrashLog(String msg, Thread thread, Throwable ex,
			Map<String, Object> extrainfo) {
		// This prints to standard error before the log is built. The map loop below runs outside
		// the try, so a null extrainfo throws before any file is written.
		ex.printStackTrace();
		StringBuffer info = new StringBuffer(msg).append('\n');
		info.append(String.format("Process=%s\nThread=%s/%s\n",
				android.os.Process.myPid(), thread.getName(), thread.getId()));
		// Memory figures are bytes divided twice by 1024, so a 268435456-byte limit prints as
		// max=256.00MB.
		float memory = Runtime.getRuntime().maxMemory() / 1024f / 1024f;
		info.append(String.format("max=%.2fMB, total=%.2fMB, free=%.2fMB\n",
				memory, (Runtime.getRuntime().totalMemory() / 1024f / 1024f),
				Runtime.getRuntime().freeMemory() / 1024f / 1024f));
		for (Map.Entry<String, Object> entry : extrainfo.entrySet()) {
			info.append(entry.getKey()).append('=').append(entry.getValue())
					.append('\n');
		}
		info.append(stackTraceToString(ex));
		try {
			String timestamp;
			// SimpleDateFormat keeps mutable state and this instance is static, so formatting
			// locks on it.
			synchronized (fileNameFormat) {
				timestamp = fileNameFormat.format(new Date());
			}
			// The name is appName.versionName-timestamp.txt, so a label App with version 1.2 gives
			// App.1.2-<timestamp>.txt. A missing key prints as null.
			String fileName = String.format("%s.%s-%s.txt",
					(String) extrainfo.get("appName"), (String) extrainfo.get("versionName"),
					timestamp);
			LogUtils.writeToFile(info.toString(), new File(StorageUtils
					.getExternalCacheFile("error"), fileName));
		} catch (Exception e) {
			Log.e("AbnormalHandler", "an error occured while writing file...", e);
		}
	}

	private static String stackTraceToString(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Prints each exception in the cause chain in turn, so a nested cause appears both inside
		// its parent's trace and again as its own.
		while (ex != null) {
			ex.printStackTrace(printWriter);
			ex = ex.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		return result;
	}

	public static Map<String, Object> collectDeviceInfo(Context ctx) {
		Map<String, Object> infos = new HashMap<String, Object>();
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				ApplicationInfo applicationInfo = pi.applicationInfo;
				String appName = "";
				if (applicationInfo != null) {
					appName = applicationInfo.loadLabel(ctx.getPackageManager())
							.toString();
				}
				infos.put("appName", appName);
				infos.put("versionName", pi.versionName);
				infos.put("versionCode", pi.versionCode);

			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AbnormalHandler", "an error occured when collect package info",
					e);
		}
		Field[] fields = Build.class.getDeclaredFields();
		// Each Build field is read in its own try, so a failing field is logged and skipped
		// without losing the rest. Array values become readable strings through deepToString.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				if (value instanceof Object[]) {
					value = Arrays.deepToString((Object[]) value);
				}
				infos.put(field.getName(), value);
				Log.d("AbnormalHandler", field.getName() + " : " + value);
			} catch (Exception e) {
				Log.e("AbnormalHandler", "an error occured when collect crash info", e);
			}
		}
		return infos;

	}

	public void init(Context context) {
		this.context = context;
		// The previous default is kept so uncaughtException can hand it exceptions this class does
		// not handle.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public synchronized void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable. In that case the saved default
		// handler runs if there is one; otherwise, as after every logged crash, the process waits
		// three seconds and is killed.
		if (!handleException(thread, ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("AbnormalHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Thread thread, final Throwable ex) {
		if (ex == null) {
			return false;
		}
		final String msg = ex.toString();
		saveException(msg, thread, ex);
		return true;
	}

	public void saveException(String msg, Thread thread, final Throwable ex) {
		writeCrashLog(msg, thread, ex, getExtraInfo());
	}

	private Map<String, Object> getExtraInfo() {
		// The map is built on first use from context, so init must run first. Later putExtraInfo
		// calls change this same cached map.
		if (extraInfo == null) {
			extraInfo = collectDeviceInfo(context);
		}
		return extraInfo;
	}

	public void putExtraInfo(String key, String value) {
		getExtraInfo().put(key, value);
	}

	public CrashHandler setMode(int mode) {
		this.mode = mode;
		return this;
	}

}
