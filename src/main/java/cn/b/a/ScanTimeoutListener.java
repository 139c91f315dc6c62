/*
 * Runs on the timer thread when a scan reaches 10 s without a match path cancelling it. It stops
 * the scan and reports code 4, which SeException turns into 3.
 */
package cn.b.a;

/**
 * 处理扫描超时事件
 */
final class ScanTimeoutListener implements TimeoutTimer.TimeoutListener {
    /**
     * 蓝牙连接
     */
    private BleController controller;

    /**
     * 创建超时事件监听器
     *
     * @param controller Ble控制器
     */
    ScanTimeoutListener(BleController controller) {
        this.controller = controller;
    }

    /**
     * 出现超时，停止扫描
     */
    @Override
    public final void onTimeout() {
        controller.stopScan();
        if (controller.callback != null) {
            controller.callback.onError(new BleConnectException(4, "扫描超时"));
        }
    }
}
