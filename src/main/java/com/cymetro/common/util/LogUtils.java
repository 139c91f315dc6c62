package com.cymetro.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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

	/**
	 * The name of the static int constant of the class that starts with prefix and holds value,
	 * e.g. (AudioManager.class, -1, "AUDIOFOCUS_") gives "AUDIOFOCUS_LOSS"; else the value.
	 */
	public static String constantName(Class<?> owner, int value, String prefix) {
		for (Field field : owner.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
					&& field.getName().startsWith(prefix)) {
				try {
					if (field.getInt(null) == value) {
						return field.getName();
					}
				} catch (IllegalAccessException e) {
					// not readable: try the next
				}
			}
		}
		return prefix + value;
	}

	public static String findConstantName(Class<?> owner, int value, String prefix) {
		return constantName(owner, value, prefix);
	}

	/** "action data {key=value, ...}" of an intent. */
	public static String describeIntent(Intent intent) {
		if (intent == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder().append(intent.getAction());
		if (intent.getData() != null) {
			builder.append(' ').append(intent.getData());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			builder.append(" {");
			boolean first = true;
			for (String key : extras.keySet()) {
				builder.append(first ? "" : ", ").append(key).append('=').append(extras.get(key));
				first = false;
			}
			builder.append('}');
		}
		return builder.toString();
	}

	public static String dumpIntent(Intent intent) {
		return describeIntent(intent);
	}

	public static String getLocation(StackTraceElement element) {
		return formatCaller(element);
	}

	/** A tagged debug line of the given texts. */
	public static void print(String tag, String msg, Object... more) {
		print(tag, Log.DEBUG, true, 4, msg, join(more));
	}

	/** The name of the class's static constant that holds value, or the value itself. */
	public static String nameOf(Class<?> type, Object value) {
		for (Field field : type.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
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
