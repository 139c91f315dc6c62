package com.drameza.downloader.listener;

/**
 * Title: GlobalListener<br>
 * Description: 所有下载任务的状态监听<br>
 */
public interface GlobalListener extends TaskListener {
}
