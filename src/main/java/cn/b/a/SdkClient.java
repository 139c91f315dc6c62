/*
 * Entry point for callers. One process-wide instance lazily builds a single BleController for
 * fixed service, write and notify UUIDs. It starts either a scan for the strongest matching device
 * or a connection to a given address, each completed by its own handler. createDevice picks the
 * SeService type from the type number the device reports.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 创建设备扫描
 */
public class SdkClient {
    /**
     * Ble管理Manager单例
     */
    private static SdkClient instance;
    /**
     * 蓝牙控制器
     */
    BleController controller;
    /**
     * 设备运行所需的 Context
     */
    private Context context;

    /**
     * 构造一个设备扫描
     */
    private SdkClient(Context context) {
        this.context = context;
    }

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 单例
     */
    public static SdkClient getInstance(Context context) {
        // Only the first call's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new SdkClient(context);
        }
        return instance;
    }

    /**
     * 获取服务的控制器
     *
     * @return 控制器
     */
    private BleController getController() throws BleConnectException {
        // If the constructor throws (no BLE, or Bluetooth off), controller stays null and the next
        // call tries again.
        if (controller == null) {
            controller = new BleController(context, "0000cc01-0000-1000-8000-00805f9b34fb",
                    "0000cd20-0000-1000-8000-00805f9b34fb", "0000cd01-0000-1000-8000-00805f9b34fb");
        }
        return controller;
    }

    /**
     * 创建设备
     *
     * @param bluetoothDevice 设备
     * @param deviceType      设备类型
     * @return 创建好的设备
     */
    SeService createDevice(BluetoothDevice bluetoothDevice, int deviceType) {
        // Types 112 to 117 get ProtocolDevice. Every other value, 0 included, gets LegacyDevice.
        if (deviceType == 112 || deviceType == 113 ||
                deviceType == 114 || deviceType == 115 ||
                deviceType == 116 || deviceType == 117) {
            try {
                return new ProtocolDevice(getController(), context, bluetoothDevice);
            } catch (BleConnectException ex) {
                // If the controller cannot be built, the device object is still created, with a
                // null controller.
                return new ProtocolDevice(null, context, bluetoothDevice);
            }
        }
        try {
            return new LegacyDevice(getController(), context, bluetoothDevice);
        } catch (BleConnectException ex) {
            return new LegacyDevice(null, context, bluetoothDevice);
        }
    }

    /**
     * 扫描设备，并连接到信号最强的一个
     * @param callback 连接回调
     */
    public void scan(SeCallbackBase<SeService> callback) {
        try {
            callback.onProgress(10);
            BleController controller = getController();
            controller.startScan(new ConnectHandler(this, callback, controller));
        } catch (BleConnectException ex) {
            // Codes 1 and 2 from getController and code 3 from startScan are mapped here by
            // SeException.
            callback.onError(new SeException(ex));
        }
    }

    /**
     * 连接指定的校位设备
     *
     * @param address  校位的 MAC 地址
     * @param callback 回调
     */
    public void connect(String address, SeCallbackBase<SeService> callback) {
        try {
            callback.onProgress(10);
            BleController controller = getController();
            controller.connectTo(address, new RetryConnectHandler(this, callback, controller));
        } catch (BleConnectException ex) {
            // connectTo reports its own errors, so only controller construction failures reach
            // this catch.
            callback.onError(new SeException(ex));
        }
    }
}
