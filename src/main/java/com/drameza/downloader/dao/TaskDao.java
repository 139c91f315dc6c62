/*
 * Stores one row per download task in the task_info table, with every statement keyed by real_url:
 * insert adds a row, updateCurrentLength saves progress, delete removes it and queryByUrl rebuilds
 * a DownloadInfo from it.
 */
package com.drameza.downloader.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drameza.downloader.model.DownloadInfo;

/**
 * Title: TaskDao<br>
 * Description:下载任务管理表数据访问类型<br>
 * 
 */
public final class TaskDao extends BaseDao<DownloadInfo> {

	public TaskDao(Context context) {
		super(context);
	}

	/**
	 * 写入数据
	 */
	public void insert(DownloadInfo downloadInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"INSERT INTO task_info(real_url, file_path, file_name, thread_num, current_length, file_length) values (?,?,?,?,?,?)",
				new Object[] { downloadInfo.getUrl(), downloadInfo.getFilePath(),
						downloadInfo.getFileName(), downloadInfo.getThreadCount(),
						downloadInfo.getDownloadLength(), downloadInfo.getFileSize() });
	}

	/**
	 * 删除数据
	 */
	public void delete(String realUrl) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("DELETE FROM task_info WHERE real_url=?",
				new String[] { realUrl });
	}
	
	/**
	 * 更新数据
	 */
	public void updateCurrentLength(DownloadInfo downloadInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"UPDATE task_info SET current_length=? WHERE real_url=?",
				new Object[] { downloadInfo.getDownloadLength(), downloadInfo.getUrl() });
	}

	/**
	 * 查询数据
	 */
	public DownloadInfo queryByUrl(String realUrl) {
		// Stays null when no row matches the url, so callers get null for an unknown task.
		DownloadInfo downloadInfo = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT real_url, file_path, file_name, thread_num, current_length, file_length FROM task_info WHERE real_url=?",
						new String[] { realUrl });
		// Only the first matching row is read, so duplicate rows for the same url are ignored.
		if (cursor.moveToFirst()) {
			// Arguments go in column order 1, 0, 2 (file_path, real_url, file_name), then
			// thread_num, current_length and file_length read as ints.
			downloadInfo = new DownloadInfo(cursor.getString(1),
					cursor.getString(0), cursor.getString(2),
					cursor.getInt(3), cursor.getInt(4),
					cursor.getInt(5));
		}
		cursor.close();
		return downloadInfo;
	}
}
