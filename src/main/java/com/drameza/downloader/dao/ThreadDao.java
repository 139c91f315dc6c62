/*
 * Keeps one thread_info row per download block, holding its url, file path, start and end offsets
 * and thread id. updateStart rewrites a block's start, delete drops every block of a url, and
 * queryByUrl reloads them.
 */
package com.drameza.downloader.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drameza.downloader.model.BlockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: ThreadDao<br>
 * Description:下载线程数据表数据访问类型<br>
 * 
 */
public final class ThreadDao extends BaseDao<BlockInfo> {

	public ThreadDao(Context context) {
		super(context);
	}

	/**
	 * 写入数据
	 */
	public void insert(BlockInfo blockInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"INSERT INTO thread_info(real_url, file_path, start, end, id) VALUES (?,?,?,?,?)",
				new Object[] {blockInfo.getUrl(), blockInfo.getFilePath(),
						blockInfo.getStart(), blockInfo.getEnd(),
						blockInfo.getThreadId()});
	}

	/**
	 * 删除数据
	 */
	public void delete(String realUrl) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("DELETE FROM thread_info WHERE real_url=?",
				new String[] { realUrl });
	}
	
	/**
	 * 更新数据
	 */
	public void updateStart(BlockInfo blockInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// A row is picked out by the pair of url and thread id, so ids must be unique within one
		// url for only one row to change.
		database.execSQL(
				"UPDATE thread_info SET start=? WHERE real_url=? AND id=?",
				new Object[] { blockInfo.getStart(), blockInfo.getUrl(), blockInfo.getThreadId()});
	}

	/**
	 * 查询数据
	 */
	public List<BlockInfo> queryByUrl(
			String realUrl) {
		// Returns an empty list, not null, when the url has no blocks.
		List<BlockInfo> blockInfos = new ArrayList<BlockInfo>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(
				"SELECT real_url, file_path, start, end, id FROM thread_info WHERE real_url=?",
				new String[] { realUrl });
		while (cursor.moveToNext()) {
			// Arguments go as file_path, real_url, start, end, then id read as a string.
			BlockInfo blockInfo = new BlockInfo(cursor.getString(1),
					cursor.getString(0), cursor.getInt(2),
					cursor.getInt(3), cursor.getString(4));
			blockInfos.add(blockInfo);
		}
		cursor.close();
		return blockInfos;
	}
}
