/*
 * Resolves where a download is saved: the folder, defaulting to the app's download folder, a file
 * name that does not clash with existing files, the empty file itself, and a random id for each
 * download thread.
 */
package com.drameza.downloader.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Title: FileUtils<br>
 * Description: 下载文件的路径和文件名<br>
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * 下载目录，以分隔符结尾；路径为空时用应用的download目录
	 */
	public static String getSavePath(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			filePath = new File(context.getFilesDir(), "download").getAbsolutePath();
		}
		// The result of mkdirs is ignored, so an existing folder is not an error.
		new File(filePath).mkdirs();
		// The trailing separator lets callers append a file name directly.
		return filePath.endsWith(File.separator) ? filePath : filePath + File.separator;
	}

	/**
	 * 目录中没有被占用的文件名：name、name(1)、name(2)...；name为空时用当前时间
	 */
	public static String getAvailableFileName(String fileName, String filePath) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = String.valueOf(System.currentTimeMillis());
		}
		// dot > 0 treats a leading-dot name as having no extension: ".nomedia" becomes
		// ".nomedia(1)".
		int dot = fileName.lastIndexOf('.');
		String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";
		String name = fileName;
		// With "report.pdf" and "report(1).pdf" present, the loop returns "report(2).pdf".
		for (int i = 1; new File(filePath, name).exists(); i++) {
			name = base + "(" + i + ")" + ext;
		}
		return name;
	}

	public static boolean createFile(String filePath, String fileName) throws IOException {
		new File(filePath).mkdirs();
		File file = new File(filePath, fileName);
		// True also when the file was already there.
		return file.exists() || file.createNewFile();
	}

	public static boolean exists(String filePath) {
		return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
	}

	public static String createThreadId() {
		return UUID.randomUUID().toString();
	}
}
