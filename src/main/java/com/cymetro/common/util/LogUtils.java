package com.cymetro.common.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Log helpers: a line tagged with its caller's place in the source, and a plain text dump to a file.
 */
public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void print(String tag, int priority, boolean enabled, int depth, Object... msg) {
		if (!enabled) {
			return;
		}
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		String caller = depth < stack.length ? formatCaller(stack[depth]) : "";
		Log.println(priority, tag == null || tag.isEmpty() ? TAG : tag, caller + " " + join(msg));
	}

	public static void pThreadPool(Object... msg) {
		print("ThreadPool", Log.DEBUG, true, 4, msg);
	}

	public static String join(Object... items) {
		StringBuilder builder = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				if (builder.length() > 0) {
					builder.append(' ');
				}
				builder.append(item);
			}
		}
		return builder.toString();
	}

	public static String formatCaller(StackTraceElement element) {
		return element.getClassName().substring(element.getClassName().lastIndexOf('.') + 1) + "."
				+ element.getMethodName() + "(" + element.getFileName() + ":"
				+ element.getLineNumber() + ")";
	}

	public static void writeToFile(String text, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	/** A tagged debug line of the given texts. */
	public static void print(String tag, String msg, Object... more) {
		print(tag, Log.DEBUG, true, 4, msg, join(more));
	}

	/** The name of the class's static constant whose name starts with prefix and whose value is value. */
	public static String constantName(Class<?> type, int value, String prefix) {
		for (java.lang.reflect.Field field : type.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getName().startsWith(prefix)) {
				try {
					Object v = field.get(null);
					if (v instanceof Number && ((Number) v).intValue() == value) {
						return field.getName();
					}
				} catch (IllegalAccessException e) {
					// not readable: skip it
				}
			}
		}
		return prefix + "(" + value + ")";
	}

	/** The name of the class's static constant that holds value, or the value itself. */
	public static String nameOf(Class<?> type, Object value) {
		for (java.lang.reflect.Field field : type.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				try {
					field.setAccessible(true);
					Object v = field.get(null);
					if (v instanceof Number && value instanceof Number
							&& ((Number) v).longValue() == ((Number) value).longValue()) {
						return field.getName();
					}
				} catch (Exception e) {
					// not readable: skip it
				}
			}
		}
		return String.valueOf(value);
	}

	/** The bytes as unsigned values (0 to 255). */
	public static int[] convertBytes(byte[] data) {
		if (data == null) {
			return null;
		}
		int[] values = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			values[i] = data[i] & 0xFF;
		}
		return values;
	}
}
