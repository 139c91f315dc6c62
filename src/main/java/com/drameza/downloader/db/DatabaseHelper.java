/*
 * Creates the download database at version 1 with two tables: task_info, where each row holds what
 * a DownloadInfo holds, and thread_info, where each row holds what a BlockInfo holds, linked to
 * its task by real_url and file_path.
 */
package com.drameza.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Title: DatabaseHelper<br>
 * Description: 下载任务表和下载线程表<br>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE task_info(real_url TEXT, file_path TEXT, file_name TEXT, thread_num INTEGER, current_length INTEGER, file_length INTEGER)");
		// The start column is the next byte a block still has to fetch, and end is the block's
		// last byte.
		db.execSQL("CREATE TABLE thread_info(real_url TEXT, file_path TEXT, start INTEGER, end INTEGER, id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
