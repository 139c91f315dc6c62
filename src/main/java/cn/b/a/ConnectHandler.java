/*
 * Completes a scan-and-connect request. When the link is ready, it queries the device type, builds
 * the matching SeService through SdkClient and hands it to the caller's callback. BLE errors are
 * converted to SeException codes.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;

/**
 * 监听连接成功事件
 */
final class ConnectHandler extends GattListenerBase {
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
     * 连接成功处理器
     *
     * @param manager    管理对象
     * @param callback   回调
     * @param controller Ble连接
     */
    ConnectHandler(SdkClient manager, SeCallbackBase callback, BleController controller) {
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
        // Progress 60 means notifications are enabled.
        callback.onProgress(60);

        this.device = bluetoothDevice;
        try {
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
        // Because ControllerListener forwards crosswise, bytes is the device's notification. Bytes
        // 3 and 4 form the type with byte 3 as the high byte, so 0 and 112 give 112.
        int deviceType = (BleBytes.unsigned(bytes[3]) << 8) + BleBytes.unsigned(bytes[0x04]);
        bleDevice = manager.createDevice(this.device, deviceType);

        // Detaches this handler and leaves the link under a 20 s watchdog before success is
        // reported.
        manager.controller.scheduleConnect();

        callback.onSuccess(this.bleDevice);
    }
}
