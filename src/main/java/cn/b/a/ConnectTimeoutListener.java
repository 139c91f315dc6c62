/*
 * Handles expiry of the connection watchdog on the timer thread. It disconnects and, if a handler
 * is attached, reports a timeout.
 */
package cn.b.a;

/**
 * 连接超时行为
 */
final class ConnectTimeoutListener implements TimeoutTimer.TimeoutListener {
    /**
     * 控制器
     */
    private BleController controller;

    /**
     * 创建超时监听器
     *
     * @param controller 控制器
     */
    ConnectTimeoutListener(BleController controller) {
        this.controller = controller;
    }

    /**
     * 出现超时时
     */
    @Override
    public final void onTimeout() {
        controller.gatt.disconnect();

        if (controller.callback != null) {
            controller.timeoutCount++;
            // connected is set after the first completed write. A link that already carried data
            // gets code 8, and one that never did gets code 6.
            if (controller.connected) {
                controller.callback.onError(new BleConnectException(8, "活动连接超时"));
            } else {
                controller.callback.onError(new BleConnectException(6, "连接设备超时"));
            }
        }
    }
}
