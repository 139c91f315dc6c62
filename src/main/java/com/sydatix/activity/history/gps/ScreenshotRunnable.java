/*
 * Runnable that logs and then calls the owning snapshot upload task's onMapStatusChanged, so a
 * handler can start that step directly.
 */
package com.sydatix.activity.history.gps;

import com.sydatix.util.DebugLog;

class ScreenshotRunnable implements Runnable {
    final GpsSportFragment.SnapshotUploadTask owner;

    ScreenshotRunnable(GpsSportFragment.SnapshotUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DebugLog.logInfo("上传gps图片", "handler直接截图");
        owner.onMapStatusChanged();
    }
}
