package com.cymetro.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws the view (a ScrollView with its whole content) into a PNG in the external cache
	 * ("share" folder), on the background colour when fillBackground, and returns the file;
	 * null when it cannot be written.
	 */
	public static File captureView(boolean fillBackground, int backgroundColor, View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (view instanceof ScrollView && ((ViewGroup) view).getChildCount() > 0) {
			height = ((ViewGroup) view).getChildAt(0).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (fillBackground) {
			canvas.drawColor(backgroundColor);
		}
		view.draw(canvas);
		File file = new File(StorageUtils.getExternalCacheFile("share"), System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			ResourceUtil.closeQuietly(out);
			bitmap.recycle();
		}
	}

	/**
	 * Scales the bitmap to width x height, then lowers the quality in steps of 10 until the
	 * compressed bytes are at most maxBytes (or the quality reaches 10), and writes them to file.
	 */
	public static boolean compressToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int maxBytes,
			float width, float height) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(format, quality, bytes);
		while (bytes.size() > maxBytes && quality > 10) {
			quality -= 10;
			bytes.reset();
			scaled.compress(format, quality, bytes);
		}
		if (scaled != bitmap) {
			scaled.recycle();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bytes.writeTo(out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			ResourceUtil.closeQuietly(out);
		}
	}
}
