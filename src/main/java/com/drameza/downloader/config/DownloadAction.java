package com.drameza.downloader.config;

/**
 * Title: DownloadAction<br>
 * Description: 下载的动作，下载还是继续<br>
 * 
 */
public enum DownloadAction {

	/**
	 * Start a new download, or resume one recorded in the database.
	 */
	DOWN_START, // 开始下载

	DOWN_DB_RESUME; // 继续下载
}
