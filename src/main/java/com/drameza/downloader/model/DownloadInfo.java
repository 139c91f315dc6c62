/*
 * Holds one download task: where it is saved, its URL and name, how many threads share it, how
 * much has arrived, and its total size.
 */
package com.drameza.downloader.model;

/**
 * Title: DownloadInfo<br>
 * Description: 下载任务信息（task_info表的一行）<br>
 */
public class DownloadInfo {

	private String filePath; // 文件路径
	private String url; // 下载地址
	private String fileName; // 文件名
	private int threadCount; // 线程数
	private int downloadLength; // 已下载长度
	private int fileSize; // 文件大小，-1为未知

	public DownloadInfo(String filePath, String url, String fileName, int threadCount, int downloadLength, int fileSize) {
		this.filePath = filePath;
		this.url = url;
		this.fileName = fileName;
		this.threadCount = threadCount;
		this.downloadLength = downloadLength;
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Path and name can be replaced after construction, for example once a free name in the save
	 * folder is chosen.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public int getDownloadLength() {
		return downloadLength;
	}

	/**
	 * Progress is the only count that changes; threadCount and fileSize stay as constructed.
	 */
	public void setDownloadLength(int downloadLength) {
		this.downloadLength = downloadLength;
	}

	public int getFileSize() {
		return fileSize;
	}
}
