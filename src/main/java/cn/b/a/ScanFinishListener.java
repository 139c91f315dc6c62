/*
 * Ends the 3 s collect window that starts with the first matching device. On the timer thread, it
 * stops the scan and its 10 s limit, then posts the connection to the main looper.
 */
package cn.b.a;

import android.content.Context;
import android.os.Handler;

final class ScanFinishListener implements TimeoutTimer.TimeoutListener {
    /**
     * 控制器
     */
    final BleController controller;
    /**
     * Context
     */
    final Context context;

    /**
     * 创建一个监听器
     *
     * @param controller 控制器
     * @param context    Context
     */
    ScanFinishListener(BleController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    /**
     * 当扫描时间到达，连接到最后一个可用的设备
     */
    @Override
    public final void onTimeout() {
        // 停止扫描计时与扫描
        controller.scanTimer.cancel();
        // This clears scanStart before the connect is posted.
        controller.stopScan();

        // 连接到信号最强的设备
        new Handler(context.getMainLooper()).post(new ConnectLastRunnable(this));
    }
}
