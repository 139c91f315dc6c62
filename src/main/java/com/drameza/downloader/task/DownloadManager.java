/*
 * Coordinates multi-part HTTP downloads. A start saves a record, then TaskStarter on a
 * single-thread executor probes the URL for its length. DownloadTask then splits the file into
 * byte ranges, and each BlockDownloader on the task's own pool writes its range into one shared
 * file. Each block offset and the total length are stored after every buffer, so resumeTask can
 * rebuild blocks from the database. Events travel through sendMessage to DispatchHandler.
 * runningTasks, pendingUrls and queuedTasks are shared by the caller thread, the executors and the
 * block threads.
 */
package com.drameza.downloader.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drameza.downloader.config.DownloadAction;
import com.drameza.downloader.config.ThreadCount;
import com.drameza.downloader.db.DownloadDatabase;
import com.drameza.downloader.listener.GlobalListener;
import com.drameza.downloader.listener.TaskListener;
import com.drameza.downloader.model.BlockInfo;
import com.drameza.downloader.model.DownloadInfo;
import com.drameza.downloader.util.FileUtils;
import com.drameza.downloader.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理类，提供任务开始，继续等操作
 */
public final class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * Lazily created under the class lock by getInstance; the constructor is also public, and an
     * instance built directly gets its own executors and task maps.
     */
    private static DownloadManager instance;
    
    private DownloadDatabase database;
    
    private Context context;

    private boolean debug = false;

    // 消息类型
    private final int MSG_START = 1;
    /**
     * DispatchHandler matches these what values by number: 1 reaches onPrepare, this one (2)
     * onStart with name and size, 3 onProgress, 4 onSuccess and 5 onError.
     */
    private final int MSG_PREPARE = 2;
    private final int MSG_PROGRESS = 3;
    private final int MSG_FINISH = 4;
    private final int MSG_STOP = 5;

    /**
     * Runs TaskStarter probes one at a time, so new tasks are prepared in submission order.
     */
    private final ExecutorService serialExecutor;
    private final ExecutorService taskExecutor;
    /**
     * Built in a field initializer, so the thread constructing the manager must have a Looper, or
     * the Handler constructor throws.
     */
    private Handler messageHandler = new DispatchHandler(this);

    GlobalListener globalListener = null;

    private final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Holds URLs of tasks started or resumed with immediately false; its size (more than 4)
     * decides whether such a request waits in queuedTasks.
     */
    private final List<String> pendingUrls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Waiting records; after a task succeeds, the one at index 0 is handed to a new TaskStarter.
     */
    private final List<DownloadInfo> queuedTasks = Collections.synchronizedList(new ArrayList<DownloadInfo>());
    /**
     * Filled before a DownloadTask is executed and cleared when it ends, so a duplicate start or
     * resume for the same URL is refused with status 3.
     */
    private final ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<String, DownloadTask>();
    /**
     * Package-visible so DispatchHandler can read it; keyed by URL, one listener per URL.
     */
    final ConcurrentHashMap<String, TaskListener> taskListeners = new ConcurrentHashMap<String, TaskListener>();

    public static synchronized DownloadManager getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager(Context context) {
        this.context = context;
        this.database = DownloadDatabase.getInstance(context);

        serialExecutor = Executors.newSingleThreadExecutor();
        // With an unbounded queue, ThreadPoolExecutor never grows past its 3 core threads, so at
        // most three DownloadTask loops run at once and the rest wait in the queue.
        taskExecutor = new ThreadPoolExecutor(3, cpuCount * 4, 1l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 添加一个下载任务，任务的下载线程默认为3个
     * 
     * @param url  下载url
     * @param fileName 本地文件名
     * @param filePath 本地文件路径
     * 
     */
    public void startDownload(final String url, final String fileName, final String filePath) {
    	startTask(url, fileName, filePath, ThreadCount.THREE, true);
    }

    /**
     * 添加一个下载任务
     * 
     * @param url  下载url
     * @param fileName 本地文件名
     * @param filePath 本地文件路径
     * @param threadCount 线程数
     * 
     */
    public void startDownload(final String url, final String fileName, final String filePath, final ThreadCount threadCount) {
    	startTask(url, fileName, filePath, threadCount, true);
    }

    /**
     * 开始（初始化）一个下载任务
     * 
     * @param immediately 是否立即执行 
     */
    private void startTask(final String url, final String fileName, final String filePath, final ThreadCount threadCount, boolean immediately) {
    	// Checks run in order: empty URL (2), no network (1), already running (3); each ends as an
    	// onError with that code.
    	if (TextUtils.isEmpty(url)) {
            notifyStatus(url, 2); // url为空
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(context)){
            notifyStatus(url, 1); // 无网络
            return;
        }
        // 任务已经存在
        if (runningTasks.containsKey(url)) {
        	notifyStatus(url, 3);
            return;
        }
        
        // The record is stored with size -1 and 0 downloaded; resumeTask reads -1 as a probe that
        // never finished.
        DownloadInfo info = new DownloadInfo(filePath, url, fileName, threadCount.getValue(), 0, -1);
        database.saveDownloadInfo(info);
        
        // 非立即执行，且已经超出队列，则放入等待队列
        if(!immediately && pendingUrls.size() > 4) {
        	queuedTasks.add(info);
        	notifyStatus(url, 6);
        } else { 
        	if(debug) {
            	Log.d(TAG, "Prepare download from " + url);
            }
            // Listeners get onPrepare before the probe runs, so it precedes onStart or any error
            // from the probe.
            sendMessage(MSG_START, url); // 通知开始初始化任务
            if(!immediately) pendingUrls.add(info.getUrl());
            TaskStarter taskPreparer = new TaskStarter(info);
            serialExecutor.execute(taskPreparer);
        }
    }

    public void resumeDownload(final String url) {
        resumeTask(url, true);
    }

    /**
     * 继续下载
     * 
     * @param url 地址
     * @param immediately 是否立即执行
     * 
     */
    private void resumeTask(final String url, boolean immediately) {
        // A URL with no stored record returns without any callback. The queue check comes before
        // the duplicate check. A size of -1 sends the task back through TaskStarter, whose
        // prepareDownload removes the old record and starts from zero.
        if(!NetworkUtils.isNetworkAvailable(context)){
            notifyStatus(url, 8); // 无网络
            return;
        }
        DownloadInfo info = getDownloadInfo(url);
        if(info==null){
            return;
        }
        if(!immediately && pendingUrls.size() > 4){
        	queuedTasks.add(info);
        	notifyStatus(url, 6);
        } else if(runningTasks.containsKey(url)) { // 判断任务是否存在
        	notifyStatus(url, 3);
        } else if(info.getFileSize() == -1) {  // 文件长度没有初始化
            if(!immediately) pendingUrls.add(url);
            TaskStarter taskPreparer = new TaskStarter(info);
            serialExecutor.execute(taskPreparer);
        } else { // 开始下载任务
            DownloadTask downloadTask = new DownloadTask(info, DownloadAction.DOWN_DB_RESUME);
            // Registered before execution so a second resume arriving meanwhile is refused.
            runningTasks.put(info.getUrl(), downloadTask);
            if(!immediately) pendingUrls.add(url);
            taskExecutor.execute(downloadTask);
        }
    }

    /**
     * 通知不同状态
     * 
     * @param status  状态码
     * 
     */
    private void notifyStatus(String url, int status) {
        // Every status, logged or not, is delivered as MSG_STOP with the status code; the text
        // only matters in debug mode.
        String info = "";
        switch (status) {
            case 6: // 进入等待队列
                info = "";
                break;
            case 2: // url为空
                info = "";
                break;
            case 7: // 下载异常
                info = url + " task is exception, stop this task.";
                break;
            case 3: // 任务已存在
                info = url + " task is downloading.";
                break;
            case 5: // 本地文件不存在
                info = "";
                break;
            case 1: // 无网络
                info = "";
                break;
            case 8: // 无网络
                info = "";
                break;
            default:
                break;
        }

        if(debug) Log.e(TAG, info);
        
        sendMessage(MSG_STOP, url, status);
    }

    /**
     * 通知不同错误信息
     * 
     * @param code  错误码
     * 
     */
    private void notifyError(String url, String info, int code) {
        // Shares the MSG_STOP channel with notifyStatus; code 4 is used for probe and
        // file-creation failures.
        if(debug) Log.e(TAG, "" + info);
        sendMessage(MSG_STOP, url, code);
    }

    /**
     * 发送消息到Handler
     * 
     * @param what 消息类型
     * @param objs   需要添加的数据体
     */
    private void sendMessage(int what, Object... objs) {
        Message msg = new Message();
        msg.what = what;
        // Arguments are copied into a fresh array; ints are boxed to Integer, which matches the
        // casts in DispatchHandler, and the first argument must be the URL.
        Object[] param = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            param[i] = objs[i];
        }
        msg.obj = param;
        messageHandler.sendMessage(msg);
    }

    /**
     * 获取文件下载信息
     * @param url url
     * 
     */
    public DownloadInfo getDownloadInfo(String url) {
    	return database.getDownloadInfo(url);
    }
    
    /**
     * 获取某文件任务的状态和下载速度
     * 
     */
    public int[] getDownloadStatus(String url) {
    	
    	// Returns null when no record exists, otherwise [state, speed]. Running (1) wins over
    	// waiting (2), which wins over the stored lengths. For example, size 1000 with 1000
    	// downloaded gives 4, 400 downloaded gives 3, and size -1 gives 0. Speed is the bytes
    	// counted in the last one-second tick of the progress loop.
    	int[] progress = new int[2];
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
        	progress = null;
        } else if (runningTasks.containsKey(url)) {
        	progress[0] = 1; // 下载中
        	progress[1] = runningTasks.get(url).bytesPerSecond;
        } else {
        	boolean queued = false;
        	for (DownloadInfo dto : queuedTasks) {
        		if (url.equals(dto.getUrl())) {
        			queued = true;
        			progress[0] = 2; // 等待中
        			progress[1] = 0;
        			break;
        		}
        	}
        	if (!queued) {
        		if (info.getFileSize() <= 0) { // 没有开始
        			progress[0] = 0;
        			progress[1] = 0;
        		} else if (info.getDownloadLength() >= info.getFileSize()) { // 下载完成
        			progress[0] = 4;
        			progress[1] = 0;
        		} else {
        			progress[0] = 3; // 下载暂停
        			progress[1] = 0;
        		}
        	}
        }
        return progress;
    }

    /**
     * 添加任务监听器
     * @param url 任务id
     * @param listener 任务监听器
     */
    public void addTaskListener(String url, TaskListener listener) {
    	// A null listener is ignored; a second listener for the same URL replaces the first.
    	if (listener != null) taskListeners.put(url, listener);
    }
    
    /**
     * 删除下载任务的状态监听器
     * @param url 监听器对应的任务url
     * 
     */
    public void removeTaskListener(String url) {
    	if (taskListeners.containsKey(url)) {
    		taskListeners.remove(url);
    	}
    }

    /**
     * 设置调试模式，默认false
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 任务开启和初始化
     * 
     *
     */
    private class TaskStarter implements Runnable {

        private DownloadInfo info;

        public TaskStarter(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // Runs on serialExecutor, so only one probe is open at a time.
            probeFile();
        }

        /**
         * A 200 or 206 with a known length continues to prepareDownload. Any other status, and an
         * unknown length, which falls through the if into default, reports code 4, drops the URL
         * from pendingUrls and deletes its record, so a later resume finds nothing. The probe
         * connection is closed in finally and is not used by the download itself.
         */
        private void probeFile(){
            HttpURLConnection connection = null;
            try {
                connection = NetworkUtils.openConnection(info.getUrl());
				// 文件名为空时不跟随重定向
				if(TextUtils.isEmpty(info.getFileName())){
					// With redirects off, a 3xx reply reaches the default branch and fails the
					// task.
					connection.setInstanceFollowRedirects(false);
				}
                final int statusCode = connection.getResponseCode();
                final String responseMessage = connection.getResponseMessage();
                final int length = connection.getContentLength();
                if(debug){
                    Log.d(TAG, "task url:" + info.getUrl() + "  length:" + length);
                }
                switch (statusCode) {
                    case HttpURLConnection.HTTP_OK:
					case HttpURLConnection.HTTP_PARTIAL:
                        // Without a known length (no Content-Length, or over 2 GB) no blocks can be made: fail.
                        if (length >= 0) {
                            prepareDownload(length);
                            break;
                        }
                    default:
                        notifyError(info.getUrl(), responseMessage, 4);
                        pendingUrls.remove(info.getUrl());
						database.deleteDownloadInfo(info.getUrl());
                }
            } catch (IOException e) {
                notifyError(info.getUrl(), e.getMessage(), 4);
                pendingUrls.remove(info.getUrl());
				database.deleteDownloadInfo(info.getUrl());
            } finally {
                if(connection!=null){
                    connection.disconnect();
                }
            }
        }

        /**
         * 准备下载
         * 
         * @param length 文件大小
         */
		private void prepareDownload(int length) {
			// Any stored record for the URL, including the one startTask just saved, is removed
			// together with its blocks, and the file at its stored path is deleted if present, so
			// the download restarts from zero.
			DownloadInfo exists = database.getDownloadInfo(info.getUrl());
			if(exists != null) { // 文件的下载信息已经存在，移除之前的文件
				if (!TextUtils.isEmpty(exists.getFilePath())) {
					File file = new File(exists.getFilePath());
					if (file.exists()) {
						file.delete();
					}
				}
				database.deleteDownloadInfo(info.getUrl());
				database.deleteBlockInfos(info.getUrl());
			}

			// 获取当前路径下可用文件名
			info.setFilePath(FileUtils.getSavePath(context, info.getFilePath()));
			info.setFileName(FileUtils.getAvailableFileName(info.getFileName(), info.getFilePath()));
			DownloadInfo taskInfo = new DownloadInfo(info.getFilePath(), info.getUrl(), info.getFileName(), info.getThreadCount(), 0, length);

			try {
				// The stored path becomes directory plus file name only when createFile returns
				// true; otherwise taskInfo keeps the directory path.
				if (FileUtils.createFile(info.getFilePath(), info.getFileName())) {
					taskInfo.setFilePath(info.getFilePath() + info.getFileName());
				}
			} catch (IOException e) {
				if (debug) e.printStackTrace();
				notifyError(info.getUrl(), e.getMessage(), 4);
				pendingUrls.remove(info.getUrl());
				return;
			}

			database.saveDownloadInfo(taskInfo); // 保存下载任务

			if (debug) {
				Log.d(TAG, "fileName:" + info.getFileName());
				Log.d(TAG, "filePath:" + info.getFilePath());
				Log.d(TAG, "fileSize:" + length);
			}
			// Listeners learn the final file name and length through onStart before any block
			// starts.
			sendMessage(MSG_PREPARE, info.getUrl(), info.getFileName(), length); // 通知开始下载传送初始化文件大小

			DownloadTask downloadTask = new DownloadTask(taskInfo, DownloadAction.DOWN_START);
			// Put into runningTasks before execution so duplicate starts are refused from this
			// point on.
			runningTasks.put(taskInfo.getUrl(), downloadTask);
			taskExecutor.execute(downloadTask);
		}
    }

    /**
     * 下载任务执行
     * 
     *
     */
    private class DownloadTask implements Runnable {

        private DownloadInfo info; 

        private DownloadAction action; 
        
        /**
         * Total bytes across all blocks, changed only inside the synchronized onBlockProgress and
         * sent out by the progress loop.
         */
        private int downloaded = 0;
        
        /**
         * Set once the last block reports; it ends the progress loop, the block read loops and any
         * later onBlockProgress calls.
         */
        private boolean finished = false;
        
        private int finishedBlocks = 0;
        
        /**
         * Bytes counted during the last one-second tick; read by getDownloadStatus.
         */
        public int bytesPerSecond = 0;
        
        private List<BlockDownloader> blockTasks = new ArrayList<BlockDownloader>();
        
        private ExecutorService blockExecutor; 

        public DownloadTask(DownloadInfo info, DownloadAction action) {
            this.info = info;
            this.action = action;
            // Each task has its own block pool. With its unbounded queue, at most 3 blocks
            // transfer at once, and blocks beyond the third wait.
            blockExecutor = new ThreadPoolExecutor(3, cpuCount * 5, 1l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            downloaded = 0;
            finished = false;
            finishedBlocks = 0;
            blockTasks.clear();
        }
        
        @Override
        public void run() {
			// Block size is the file size divided by the thread count, rounded up. For example,
			// 1000 bytes over 3 threads gives 334, so the blocks are 0-333, 334-667 and 668-1001,
			// and the last Range reaches past the file end.
			if (this.action == DownloadAction.DOWN_START) { // 执行新任务
				int blockSize;
				if (info.getFileSize() % info.getThreadCount() == 0) {
					blockSize = info.getFileSize() / info.getThreadCount();
				} else {
					blockSize = info.getFileSize() / info.getThreadCount() + 1;
				}
				if (debug)
					Log.d(TAG, "fileSize:" + info.getFileSize() + "  blockSize:" + blockSize);

				for (int index = 0; index < info.getThreadCount(); index++) {
					BlockInfo block = new BlockInfo(info.getFilePath(), info.getUrl(), index
							* blockSize, (index + 1) * blockSize - 1,
							FileUtils.createThreadId());

					if (debug)
						Log.d(TAG, "threadId:" + block.getThreadId() + "  start:"
								+ block.getStart() + "  end:" + block.getEnd());

					// Each block is stored before it runs, so a resume can rebuild it.
					database.saveBlockInfo(block);
					BlockDownloader downloader = new BlockDownloader(block);
					blockTasks.add(downloader);
					blockExecutor.execute(downloader);
				}
			} else if (this.action == DownloadAction.DOWN_DB_RESUME) {
				// A resume needs the partial file. Without it, the records are deleted, status 5
				// is reported and the method returns before the progress loop starts.
				if (!FileUtils.exists(info.getFilePath())) {
					notifyStatus(info.getUrl(), 5); // 本地文件不存在
					database.deleteDownloadInfo(info.getUrl());
					database.deleteBlockInfos(info.getUrl());
					runningTasks.remove(info.getUrl());
					pendingUrls.remove(info.getUrl());
					blockExecutor.shutdownNow();
					return;
				}
				// The total is restored from the stored length, and the stored blocks resume from
				// their advanced start offsets.
				downloaded = info.getDownloadLength();
				List<BlockInfo> blockInfos = database.getBlockInfos(info.getUrl());
				for (BlockInfo fileBlock : blockInfos) {
					BlockDownloader downloader = new BlockDownloader(fileBlock);
					blockTasks.add(downloader);
					blockExecutor.execute(downloader);
				}
			}
			// 每秒更新下载进度
			while (!finished) {
				try {
					this.bytesPerSecond = 0;
					for(BlockDownloader downloader: blockTasks){
						bytesPerSecond += downloader.bytesRead;
						downloader.bytesRead = 0;
					}
					sendMessage(MSG_PROGRESS, info.getUrl(), downloaded, info.getFileSize(),
							bytesPerSecond);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        }
		
		/**
		 * 下载块状态变更，百分比刷新通知
		 * @param progress 新下载的字节数
		 * @param completed 下载块是否结束
		 */
		public synchronized void onBlockProgress(int progress, boolean completed) {
			// Synchronized so concurrent block threads update the total one at a time; the record
			// is written to the database on every call. The task ends when completions reach the
			// thread count, so on resume the stored block count must equal the thread count. If
			// bytes fall short, a stored block whose start is still below both the size and its
			// end counts as unfinished, for example start 200 with end 333, and status 7 is
			// reported instead of success.
			if(finished) return;
			downloaded += progress;
			info.setDownloadLength(downloaded);
			database.updateDownloadInfo(info);
			if(completed){
				finishedBlocks += 1;
				// 判断是否下载任务完成
				if (finishedBlocks >= info.getThreadCount()) {
					finished = true;

					pendingUrls.remove(info.getUrl());
					runningTasks.remove(info.getUrl());
					
					boolean statusCode = true;
					
					// 确认所有Block成功下载
					if(downloaded < info.getFileSize()){
						List<BlockInfo> blocks = database.getBlockInfos(info.getUrl());
						for(BlockInfo block : blocks){
							if (block.getStart() < info.getFileSize() && block.getStart() < block.getEnd()) {
								statusCode = false;
								break;
							}
						}
					}
					if (statusCode) {
						info.setDownloadLength(info.getFileSize());
						database.updateDownloadInfo(info);
						if (debug) {
							Log.d(TAG, info.getUrl()
									+ " task has finished, all size:" + info.getFileSize());
						}
						sendMessage(MSG_FINISH, info.getUrl(), info.getFilePath()); // 通知所有线程完成
						database.deleteBlockInfos(info.getUrl());
						// Stops the block threads; the progress loop has already seen finished and
						// ends within a second.
						blockExecutor.shutdownNow();
						
						// A waiting record is always handed to TaskStarter, which probes the URL
						// again and restarts the file.
						if(queuedTasks.size() > 0){
							serialExecutor.execute(new TaskStarter(queuedTasks.remove(0)));
						}
					} else {
						notifyStatus(info.getUrl(), 7); // 下载异常
					}
				}
			}
		}

        private class BlockDownloader implements Runnable {
        	
            /**
             * Bytes received in this run; block start is kept at startOffset plus received, so the
             * stored start is always the next byte to fetch.
             */
            private int received = 0;
            
            private int startOffset = 0;
            
            private boolean stopped = false;
            
            private boolean retry = false;

            /**
             * Public counter added to and reset by the progress loop each second.
             */
            public int bytesRead = 0;
            
            private BlockInfo block;
            
            public BlockDownloader(BlockInfo block) {
            	this.block = block;
				this.received = 0;
				this.startOffset = block.getStart();
				this.stopped = false;
				this.retry = false;
				this.bytesRead = 0;
            }

            @Override
            public void run() {
                HttpURLConnection connection = null;
                RandomAccessFile outputFileAccess = null;
                BufferedInputStream inputStream = null;
                boolean completed = true;
                // A block whose start has reached the file size or its end is already done and
                // reports completion without a connection.
                if (block.getStart() < info.getFileSize()
                        && block.getStart() < block.getEnd()) {
                    try {
						connection = NetworkUtils.openConnection(block.getUrl());
						connection.setAllowUserInteraction(true);
						connection.setRequestProperty("Range", "bytes=" + block.getStart() + "-" + block.getEnd());

						byte[] buffer = new byte[10240];
						int bytesRead = 0;

						if (debug) {
							Log.d(TAG, connection.getResponseCode()
                                    + " bytes=" + block.getStart()
									+ "-" + block.getEnd());
						}

						// A server that ignores Range sends the whole file, which only the block at 0 can take.
						if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && block.getStart() > 0) {
							throw new IOException("Range ignored: " + connection.getResponseCode());
						}
						inputStream = new BufferedInputStream(connection.getInputStream());
						outputFileAccess = new RandomAccessFile(new File(block.getFilePath()), "rw");
						// Seeking to the block start makes each block write its own region of the
						// shared file.
						outputFileAccess.seek(block.getStart());

						// Reads until the server ends the stream; the stop point relies on the
						// server honouring the Range end.
						while (!finished && !stopped) {
							bytesRead = inputStream.read(buffer);
							if (bytesRead != -1) {
								outputFileAccess.write(buffer, 0, bytesRead);
								received += bytesRead;
								this.bytesRead += bytesRead;

								// The offset is stored after every buffer of up to 10240 bytes, so
								// a resume loses at most the buffer in progress.
								block.setStart(startOffset + received);
								database.updateBlockInfo(block);
								DownloadTask.this.onBlockProgress(bytesRead, false);

								if (debug) Log.d(TAG, "threadId:" + block.getThreadId()
                                                + "  current down length:"
                                                + received);

							} else {
								stopped = true;
							}
						}
						if (debug) Log.d(TAG, "current thread id:" + block.getThreadId() + " has finished, all size:" + received);
					} catch (SocketTimeoutException e) {  						// 超时后网络可用则重新下载该块
						if(debug){
							Log.d(TAG, "current thread id: "+ block.getThreadId());
							e.printStackTrace();
						}
						
						if(NetworkUtils.isNetworkAvailable(context)){
							retry = true;
							BlockDownloader retryDownloader = new BlockDownloader(block);
							blockTasks.remove(this);
							blockTasks.add(retryDownloader);
							blockExecutor.execute(retryDownloader);
						} 
					} catch (Exception e) {
						if(debug){
							Log.d(TAG, "current thread id: "+ block.getThreadId());
							e.printStackTrace();
						}
					}
                    stopped = true;
					// Reports zero extra bytes and the completion flag, so finishedBlocks advances
					// once per block that ends.
					DownloadTask.this.onBlockProgress(0, retry ? false : completed);
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (outputFileAccess != null) {
							outputFileAccess.close();
						}
					} catch (IOException e) {
						if(debug) e.printStackTrace();
					}
                    if (connection != null) {
                        connection.disconnect();
                    }
                } else {
                	DownloadTask.this.onBlockProgress(0, true);
                }
            }
        }
    }
}
