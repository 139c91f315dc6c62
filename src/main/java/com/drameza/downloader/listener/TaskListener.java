/*
 * Callbacks through which a download reports its state; each carries the task's URL so one
 * listener can follow several tasks.
 */
package com.drameza.downloader.listener;

/**
 * Title: TaskListener<br>
 * Description: 下载任务状态监听，回调在主线程<br>
 */
public interface TaskListener {

	/** 开始初始化任务 */
	void onPrepare(String url);

	/** 初始化完成，携带文件名和文件大小 */
	void onStart(String url, String fileName, int fileSize);

	void onProgress(String url, int downloadedSize, int totalSize, int bytesPerSecond);

	void onSuccess(String url, String filePath);

	/** 任务停止，errorCode见DownloadManager.notifyStatus */
	void onError(String url, int errorCode);
}
