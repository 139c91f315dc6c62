/*
 * Completes a connect-by-address request the same way as the scan flow. On ready, it writes the
 * type query, turns the device's reply into an SeService via SdkClient.createDevice and reports
 * it. BLE errors are converted to SeException.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;

/**
 * 定向连接过程
 */
final class RetryConnectHandler extends GattListenerBase {
    /**
     * 设备
     */
    private BluetoothDevice device;
    /**
     * SDK客户端
     */
    private SdkClient manager;
    /**
     * 校位设备
     */
    private SeService bleDevice;
    /**
     * 回调
     */
    private SeCallbackBase callback;
    /**
     * Ble连接
     */
    private BleController controller;

    /**
     * 用于指定地址定向连接的处理器
     *
     * @param manager    管理器
     * @param callback   回调
     * @param controller 控制器
     */
    RetryConnectHandler(SdkClient manager, SeCallbackBase callback, BleController controller) {
        this.manager = manager;
        this.callback = callback;
        this.controller = controller;
    }

    /**
     * 当准备就绪时，查询设备型号
     *
     * @param bluetoothDevice 设备
     */
    @Override
    public final void onReady(BluetoothDevice bluetoothDevice) {
        super.onReady(bluetoothDevice);
        // Progress 60 marks the link as ready.
        callback.onProgress(60);
        this.device = bluetoothDevice;

        try {
            // write throws code 0 if the link dropped after onReady.
            controller.write(new BlePacket(BleBytes.QUERY_TYPE));
        } catch (BleConnectException ex) {
            callback.onError(new SeException(ex));
        }
    }

    /**
     * 连接出现问题
     *
     * @param e 发生的错误
     */
    @Override
    public final void onError(BleConnectException e) {
        super.onError(e);
        callback.onError(new SeException(e));
    }

    /**
     * 获取设备型号成功后
     *
     * @param bytes 写入的字节
     */
    @Override
    public final void onWritten(byte[] bytes) {
        super.onWritten(bytes);
        // bytes is the notification the device sent back, forwarded crosswise by
        // ControllerListener. The type is (byte 3 << 8) + byte 4, so 0 and 117 give 117.
        int deviceType = (BleBytes.unsigned(bytes[3]) << 8) + BleBytes.unsigned(bytes[0x04]);
        bleDevice = manager.createDevice(this.device, deviceType);

        // Detaches this handler and switches the link to a 20 s watchdog before success is
        // reported.
        manager.controller.scheduleConnect();

        callback.onSuccess(this.bleDevice);
    }
}
