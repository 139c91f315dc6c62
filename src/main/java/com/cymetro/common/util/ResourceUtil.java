package com.cymetro.common.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cymetro.common.support.BackgroundTask;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Releases what a screen or a task holds: tasks are cancelled, streams closed, bitmaps recycled.
 * Nulls are skipped and errors on close are swallowed.
 */
public class ResourceUtil {
	private static final AtomicInteger REQUEST_COUNT = new AtomicInteger();

	public static void release(Object... items) {
		if (items == null) {
			return;
		}
		for (Object item : items) {
			if (item instanceof BackgroundTask) {
				((BackgroundTask<?, ?, ?>) item).cancel2(true);
			} else if (item instanceof AsyncTask) {
				((AsyncTask<?, ?, ?>) item).cancel(true);
			} else if (item instanceof Closeable) {
				closeQuietly((Closeable) item);
			} else if (item instanceof Bitmap) {
				((Bitmap) item).recycle();
			}
		}
	}

	public static void recycle(Object... items) {
		release(items);
	}

	public static void cancelTasks(Object... tasks) {
		release(tasks);
	}

	public static void cancelAll(Object... tasks) {
		release(tasks);
	}

	public static void closeAll(Closeable[] closeables) {
		release((Object[]) closeables);
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			// nothing to do
		}
	}

	/** An id for one server request, unique in this process: time, then a counter. */
	public static String getRequestId() {
		return System.currentTimeMillis() + "-" + REQUEST_COUNT.incrementAndGet();
	}
}
