/*
 * One thread's share of a download; only start can change after construction, and the other fields
 * identify the block and its file.
 */
package com.drameza.downloader.model;

/**
 * Title: BlockInfo<br>
 * Description: 一个下载线程负责的文件块（thread_info表的一行）<br>
 */
public class BlockInfo {

	private String filePath; // 文件路径
	private String url; // 下载地址
	private int start; // 下一个要下载的字节
	private int end; // 块的最后一个字节
	private String threadId; // 线程id

	public BlockInfo(String filePath, String url, int start, int end, String threadId) {
		this.filePath = filePath;
		this.url = url;
		this.start = start;
		this.end = end;
		this.threadId = threadId;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getUrl() {
		return url;
	}

	public int getStart() {
		return start;
	}

	/**
	 * Moves the block's progress marker; the new value is what updateBlockInfo hands on for
	 * storage.
	 */
	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public String getThreadId() {
		return threadId;
	}
}
