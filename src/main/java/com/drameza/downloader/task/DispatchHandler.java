/*
 * Routes download status messages to listeners by their what code: 1 calls onPrepare, 2 onStart, 3
 * onProgress, 4 onSuccess and 5 onError. For each code it calls the listener registered for the
 * URL, then the global listener, so both hear the same event. Each msg.obj is an Object[] whose
 * first element is the URL and whose later elements are cast by position, so the order in which
 * DownloadManager packs them must match these casts.
 */
package com.drameza.downloader.task;

import android.os.Handler;
import android.os.Message;

/**
 * 分发对应消息到不同监听器中
 */
class DispatchHandler extends Handler {

    /**
     * Read for its taskListeners map and globalListener; the handler keeps no state of its own.
     */
    final DownloadManager manager;

    DispatchHandler(DownloadManager manager){
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler is built with no Looper argument, so this runs on the Looper of the thread that
        // created the manager, and listener callbacks run there too.
        super.handleMessage(msg);
        int what = msg.what;
        Object[] param = (Object[]) msg.obj;
        String url = (String)param[0];
        switch (what) {
            case 1: // 开始
                if(manager.taskListeners.containsKey(url)){
                    manager.taskListeners.get(url).onPrepare(url);
                }
                if(manager.globalListener!=null){
                    manager.globalListener.onPrepare(url);
                }
                break;
            case 3: // 进度
                if(manager.taskListeners.containsKey(url)){
                    manager.taskListeners.get(url).onProgress(url, (Integer) param[1],
                            (Integer) param[2], (Integer) param[3]);
                }
                if(manager.globalListener!=null){
                    manager.globalListener.onProgress(url, (Integer) param[1],
                            (Integer) param[2], (Integer) param[3]);
                }
                break;
            case 4: // 完成
                if(manager.taskListeners.containsKey(url)){
                    manager.taskListeners.get(url).onSuccess(url, (String) param[1]);
                }
                if(manager.globalListener!=null){
                    manager.globalListener.onSuccess(url, (String) param[1]);
                }
                // Only success drops the URL's listener; after an error (code 5) the listener
                // stays registered for a later resume.
                manager.taskListeners.remove(url);
                break;
            case 2: // 准备完成，携带文件名和文件大小
                if(manager.taskListeners.containsKey(url)){
                    manager.taskListeners.get(url).onStart(url, (String) param[1], (Integer) param[2]);
                }
                if(manager.globalListener!=null){
                    manager.globalListener.onStart(url, (String) param[1], (Integer) param[2]);
                }
                break;
            // Code 5 carries either a notifyStatus status or a notifyError code as param[1], and
            // both reach onError.
            case 5: // 停止
                if(manager.taskListeners.containsKey(url)){
                    manager.taskListeners.get(url).onError(url, (Integer) param[1]);
                }
                if(manager.globalListener!=null){
                    manager.globalListener.onError(url, (Integer) param[1]);
                }
                break;
        }
    }
}
