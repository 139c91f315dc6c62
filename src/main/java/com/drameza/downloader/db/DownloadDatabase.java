/*
 * Single access point for stored download records: each method forwards to TaskDao for task rows
 * or to ThreadDao for block rows, both looked up by download URL.
 */
package com.drameza.downloader.db;

import android.content.Context;

import com.drameza.downloader.dao.TaskDao;
import com.drameza.downloader.dao.ThreadDao;
import com.drameza.downloader.model.BlockInfo;
import com.drameza.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Title: DownloadDatabase<br>
 * Description: 下载任务和下载块的存取<br>
 */
public final class DownloadDatabase {

	/**
	 * Shared instance, replaced when a different application context is passed in.
	 */
	private static DownloadDatabase instance;

	private final Context context;
	private final TaskDao taskDao;
	private final ThreadDao threadDao;

	private DownloadDatabase(Context context) {
		this.context = context;
		taskDao = new TaskDao(context);
		threadDao = new ThreadDao(context);
	}

	/**
	 * Synchronized so that concurrent first calls build one instance; it keeps the application
	 * context rather than the caller's, and a different application context yields a fresh
	 * instance with new DAOs.
	 */
	public static synchronized DownloadDatabase getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DownloadDatabase(app);
		}
		return instance;
	}

	/**
	 * Stores a new task row; nothing here checks for an existing row with the same URL.
	 */
	public void saveDownloadInfo(DownloadInfo info) {
		taskDao.insert(info);
	}

	public DownloadInfo getDownloadInfo(String url) {
		return taskDao.queryByUrl(url);
	}

	public void updateDownloadInfo(DownloadInfo info) {
		taskDao.updateCurrentLength(info);
	}

	public void deleteDownloadInfo(String url) {
		taskDao.delete(url);
	}

	/**
	 * Stores one block row; a task with several threads stores one block per thread.
	 */
	public void saveBlockInfo(BlockInfo block) {
		threadDao.insert(block);
	}

	public void updateBlockInfo(BlockInfo block) {
		threadDao.updateStart(block);
	}

	public List<BlockInfo> getBlockInfos(String url) {
		return threadDao.queryByUrl(url);
	}

	public void deleteBlockInfos(String url) {
		threadDao.delete(url);
	}
}
