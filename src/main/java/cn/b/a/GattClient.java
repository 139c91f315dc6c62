/*
 * Wraps one BLE GATT link. It tracks connection changes, discovers the configured service and
 * enables notifications on the notify characteristic, then reports the device as ready to a
 * GattEventListener. Outgoing packets are written one at a time: the head of queue is the packet
 * in flight, and it is removed only when its write callback arrives, which then starts the next.
 * The gatt handle comes from each connection callback. device is set only after notifications are
 * enabled, so getDevice returns null until then.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * gatt客户端
 */
class GattClient extends BluetoothGattCallback {
    /**
     * 服务的 UUID
     */
    private String serviceUuid;
    /**
     * 数据写入Characteristic UUID
     */
    private String writeUuid;
    /**
     * 数据通知Characteristic UUID
     */
    private String notifyUuid;
    /**
     * 返回接收数据事件的监听器
     */
    private GattEventListener listener;
    /**
     * 命令队列
     */
    private Queue<BlePacket> queue;
    /**
     * 写入Characteristic
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * 通知Characteristic
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * gatt客户端
     */
    private BluetoothGatt gatt;
    /**
     * 判断是否已经连接
     */
    private boolean connected = false;
    /**
     * 蓝牙设备
     */
    private BluetoothDevice device;

    /**
     * 创建一个 BLE 连接客户端
     *
     * @param context          当前环境的上下文
     * @param serviceUuid      服务的 UUID
     * @param writeCharactoris 数据写入的 UUID
     * @param readCharactoris  数据通知的 UUID
     * @param listener         事件监听器
     */
    public GattClient(Context context, String serviceUuid, String writeCharactoris, String readCharactoris, GattEventListener listener) {
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeCharactoris;
        this.notifyUuid = readCharactoris;
        this.listener = listener;
        // The queue is concurrent, but its check-then-act steps still run under the
        // GattClient.class lock.
        this.queue = new ConcurrentLinkedQueue<>();
    }

    /**
     * 查看连接是否可用
     *
     * @return 是否可用
     */
    public final boolean isConnected() {
        // This flag is set only by connection state callbacks. It turns true before services and
        // notifications are ready, and BleController.write relies on it.
        return this.connected;
    }

    /**
     * 获取当前连接到的设备
     *
     * @return 当前设备
     */
    public final BluetoothDevice getDevice() {
        return this.device;
    }

    /**
     * 监听连接状态改变
     *
     * @param gatt     连接
     * @param status   状态
     * @param newState 新的状态
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Keeps the handle from the latest callback so that disconnect and writeNext use it.
        this.gatt = gatt;
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            this.connected = true;
            // The listener shortens its watchdog to 5 s before service discovery starts.
            this.listener.onConnected();
            // 发现 Gatt 服务
            gatt.discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            this.connected = false;
            // The handle is closed on every disconnect, so reconnecting needs a new connectGatt
            // call.
            gatt.close();
            this.listener.onDisconnected();
        }
    }

    /**
     * 搜索校位服务
     *
     * @param gatt   连接服务
     * @param status 服务发现结果
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        BluetoothGattService lampService = gatt.getService(UUID.fromString(this.serviceUuid));
        // Without the service, the link is dropped, and the listener stops everything and reports
        // code 5.
        if (lampService == null) {
            // 释放连接
            gatt.disconnect();
            this.listener.onServiceNotFound();
        } else {
            // 找到校位服务
            this.listener.onServicesFound();

            // 获取写入特性与通知特性，然后在Ble上开启通知
            this.notifyCharacteristic = lampService.getCharacteristic(UUID.fromString(this.notifyUuid));
            this.writeCharacteristic = lampService.getCharacteristic(UUID.fromString(this.writeUuid));
            // Enabling notification locally is not enough. The device sends notifications only
            // after the Client Characteristic Configuration descriptor 0x2902 is written with
            // ENABLE_NOTIFICATION_VALUE.
            gatt.setCharacteristicNotification(this.notifyCharacteristic, true);

            // 设置通知特性的描述改变Characteristic，并监听Characteristic的改变事件
            BluetoothGattDescriptor desc = this.notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Readiness is reported from onDescriptorWrite once this write completes.
            gatt.writeDescriptor(desc);
        }
    }

    /**
     * 监听写入描述事件
     *
     * @param gatt       连接服务
     * @param descriptor 描述
     * @param status     状态
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // device is set only here, so getDevice returns a device only after notifications are
            // on.
            device = gatt.getDevice();
            this.listener.onReady(device);
        } else {
            // A failed descriptor write gives code 0, which ControllerListener only counts.
            this.listener.onError(new BleConnectException(0, "设备未就绪"));
        }
    }

    /**
     * 编写连接到指定Characteristic
     *
     * @param gatt           gatt连接
     * @param characteristic 写入的特性
     * @param status         写入结果
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Log.i("----- ble write -----", BleBytes.join(characteristic.getValue(), " "));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The value is copied to a local before writeNext runs, because writeNext sets the
            // next packet's bytes on the write characteristic.
            byte[] value = characteristic.getValue();
            synchronized (GattClient.class) {
                // poll removes the packet just acknowledged, and writeNext starts the one behind
                // it. This happens under the lock, so enqueue cannot start a second write in
                // between.
                this.queue.poll();
                this.writeNext();
            }
            // The listener is told only after the next queued write has been started.
            this.listener.onWritten(value);
        } else {
            // On failure the head packet is dropped and the next queued write starts.
            this.listener.onError(new BleConnectException(0, "写入设备时发生错误"));
            synchronized (GattClient.class) {
                this.queue.poll();
                this.writeNext();
            }
        }
    }

    /**
     * 收到数据通知
     *
     * @param gatt           gatt连接
     * @param characteristic 改变的特性
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications are passed on as they arrive. ControllerListener forwards them to its
        // callback's onWritten.
        this.listener.onNotified(characteristic.getValue());
        Log.i("----- ble notify -----", BleBytes.join(characteristic.getValue(), " "));
    }

    /**
     * 释放资源
     */
    public final void disconnect() {
        synchronized (GattClient.class) {
            // Pending packets are discarded. gatt is null before the first connection callback,
            // hence the check.
            this.queue.clear();
            if (this.gatt != null) {
                this.gatt.disconnect();
            }
        }
    }

    /**
     * 添加写入命令
     *
     * @param pkg 数据包
     */
    public final void enqueue(BlePacket pkg) {
        synchronized (GattClient.class) {
            // An empty queue means no write is in flight, so this packet is written now. Otherwise
            // it waits until onCharacteristicWrite reaches it.
            if (this.queue.size() == 0) {
                this.queue.add(pkg);
                this.writeNext();
            } else {
                this.queue.add(pkg);
            }
        }
    }

    /**
     * 将数据写入到Characteristic， 并根据写入类型发送数据包
     */
    private void writeNext() {
        try {
            // peek leaves the packet at the head. It is removed only in onCharacteristicWrite.
            BlePacket pkg = this.queue.peek();
            if (pkg != null) {
                // 写入内容与写入类型
                this.writeCharacteristic.setValue(pkg.getBytes());
                this.writeCharacteristic.setWriteType(pkg.getWriteType());
                this.gatt.writeCharacteristic(this.writeCharacteristic);

                // 如果写入类型是无应答，则延迟20ms才写下一个
                if (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == pkg.getWriteType()) {
                    // The 20 ms pause happens while the caller holds the GattClient.class lock, so
                    // enqueue calls from other threads wait too.
                    Thread.sleep(20);
                }
            }
        } catch (Exception ex) {
            // Any failure here, including an interrupted sleep, is reported as code 0 with the
            // exception's message.
            this.listener.onError(new BleConnectException(0, ex.getMessage()));
        }
    }
}
