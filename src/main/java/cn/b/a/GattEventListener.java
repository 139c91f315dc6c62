package cn.b.a;

import android.bluetooth.BluetoothDevice;

/**
 * gatt事件监听器
 */
abstract class GattEventListener {
    /**
     * 已经连接
     */
    public void onConnected() {
    }

    /**
     * 找到服务
     */
    public void onServicesFound() {
    }

    /**
     * 服务未找到
     */
    public void onServiceNotFound() {
    }

    /**
     * 已准备好接收命令
     */
    public void onReady(BluetoothDevice device) {
    }

    /**
     * 写入数据包
     *
     * @param value 数据
     */
    public void onWritten(byte[] value) {

    }

    /**
     * 收到通知
     *
     * @param value 数据
     */
    public void onNotified(byte[] value) {
    }

    /**
     * 连接被断开
     */
    public void onDisconnected() {

    }

    /**
     * 发生错误
     *
     * @param e 错误
     */
    public void onError(BleConnectException e) {

    }
}
