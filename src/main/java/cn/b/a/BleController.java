/*
 * Finds and connects to one BLE peripheral that advertises the configured service, then passes
 * GATT events to one replaceable GattListenerBase held in callback. LeScanHandler runs a scan in
 * one of three modes: collect matching devices and, 3 s after the first match, connect to the one
 * with the strongest RSSI; connect straight to a given address; or report matches to a
 * ScanCallback. Three TimeoutTimer instances drive the flow: a 10 s scan limit, the 3 s collect
 * window, and a connection watchdog whose delay ControllerListener changes at each stage.
 * scanStart blocks overlapping scans, and GattClient sends writes one at a time from its queue.
 */
package cn.b.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 连接到 BLE 设备
 */
class BleController {
    /**
     * 扫描开始时间，未扫描时为空
     */
    private Date scanStart;
    /**
     * 判断是否已经连接
     */
    boolean connected;
    /**
     * gatt事件回调
     */
    GattListenerBase callback;
    /**
     * Ble连接
     */
    GattClient gatt;
    /**
     * 超时计数
     */
    int timeoutCount;
    /**
     * 当前app的Context
     */
    Context context;
    /**
     * 判断是否正在扫描
     */
    private boolean scanning;
    /**
     * 服务的 UUID
     */
    private String serviceUuid;
    /**
     * 安卓适配器
     */
    private BluetoothAdapter adapter;
    /**
     * 扫描回调
     */
    private LeScanHandler scanCallback;
    /**
     * 扫描计时器
     */
    TimeoutTimer scanTimer;
    /**
     * 扫描到结束到发送连接请求之间的计时器
     */
    private TimeoutTimer connectTimer;
    /**
     * 连接超时计时器
     */
    private TimeoutTimer reconnectTimer;
    /**
     * 扫描到的设备
     */
    ConcurrentSkipListMap<Integer, BluetoothDevice> devices;
    /**
     * 事件监听器
     */
    ControllerListener listener;

    /**
     * 解析 Gap 设备的服务
     *
     * @param advertisointData 广播数据
     * @return 当前设备的服务列表
     */
    public static List<UUID> parseUuids(byte[] advertisointData) {
        // Each AD structure is a length byte, a type byte and length-1 payload bytes. The loop
        // stops at a zero length or when two or fewer bytes remain, so an empty array yields an
        // empty list.
        List<UUID> uuids = new ArrayList<>();
        int offset = 0;
        while (offset < advertisointData.length - 2) {
            // 获得广播的长度
            int len = advertisointData[offset++] & 0xFF;
            // A zero length marks the padding after the last structure, so parsing ends here.
            if (len == 0) {
                break;
            }

            // 获取广播的类型
            int type = advertisointData[offset++];
            switch (type) {
                // Types 0x02 and 0x03 are the incomplete and complete lists of 16-bit service
                // UUIDs in the Bluetooth advertising format.
                case 0x02: // List of 16-bit Service Class UUIDs
                case 0x03: // List of 16-bit Service Class UUIDs
                    // len still counts the type byte, so len > 1 means at least one payload pair
                    // is left. The second check stops a truncated record from reading past the
                    // array.
                    while (len > 1 && offset + 1 < advertisointData.length) {
                        // Each 16-bit UUID is little-endian and is placed onto the Bluetooth base
                        // UUID. Bytes 0x01, 0xcc give 0xcc01 and the string
                        // 0000cc01-0000-1000-8000-00805f9b34fb, which is the service SdkClient
                        // configures.
                        int uuid16 = (advertisointData[offset] + 0x100) % 0x100;
                        uuid16 += ((advertisointData[offset + 1] + 0x100) % 0x100) << 8;
                        len -= 2;
                        offset += 2;
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    break;
                // Types 0x06 and 0x07 are the incomplete and complete lists of 128-bit service
                // UUIDs.
                case 0x06: // List of 128-bit Service Class UUIDs
                case 0x07: // List of 128-bit Service Class UUIDs
                    // A structure of length 17 (the type byte plus one UUID) reads one UUID and
                    // leaves len at 1, which ends the loop.
                    while (len >= 16) {
                        // wrap throws IndexOutOfBoundsException when fewer than 16 bytes remain
                        // after offset. The catch then skips that UUID instead of failing the
                        // whole parse.
                        try {
                            // 则先获取低位，再获取高位，
                            ByteBuffer buffer = ByteBuffer.wrap(advertisointData, offset++, 16).order(ByteOrder.LITTLE_ENDIAN);
                            // The UUID is stored little-endian, so the first long read is the
                            // least significant half and the second is the most significant half.
                            long leastSignificantBits = buffer.getLong();
                            long mostSignificantBits = buffer.getLong();
                            uuids.add(new UUID(mostSignificantBits, leastSignificantBits));
                        } catch (IndexOutOfBoundsException e) {
                            // 数据不足，跳过该 UUID
                        } finally {
                            // Move the offset to read the next uuid.
                            offset += 15;
                            // Together with the offset++ inside wrap and the += 15 above, each
                            // pass moves 16 bytes and takes 16 from len, even when the read
                            // failed.
                            len -= 16;
                        }
                    }
                    break;
                default:
                    // Other types are skipped by jumping over their payload, which is len-1 bytes
                    // because len includes the type byte.
                    offset += (len - 1);
                    break;
            }
        }

        return uuids;
    }

    /**
     * 创建一个 BLE 控制器
     *
     * @param context          上下文
     * @param serviceUuid      服务 UUID
     * @param writeCharactoris 数据写入Characteristic UUID
     * @param readCharactoris  数据通知Characteristic UUID
     */
    public BleController(Context context, String serviceUuid, String writeCharactoris, String readCharactoris) throws BleConnectException {
        // Code 1 means the platform lacks BLE support. SeException keeps it as 1.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new BleConnectException(1, "设备不支持ble");
        }

        // 获取蓝牙适配器
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        this.adapter = btManager.getAdapter();

        // Code 2 covers both a missing adapter and one that is switched off.
        if (this.adapter == null || !this.adapter.isEnabled()) {
            throw new BleConnectException(2, "设备未打开蓝牙");
        }

        this.context = context;
        this.serviceUuid = serviceUuid;
        // The same LeScanHandler instance goes to startLeScan and stopLeScan, because stopLeScan
        // needs the identical callback object to stop the scan.
        this.scanCallback = new LeScanHandler();
        // The 10 s scan limit reports code 4 through ScanTimeoutListener unless a match path
        // cancels it first.
        this.scanTimer = new TimeoutTimer(10 * 1000, new ScanTimeoutListener(this));
        // 3 s after the first matching device is collected, ScanFinishListener ends the scan and
        // connects to the strongest device.
        this.connectTimer = new TimeoutTimer(3 * 1000, new ScanFinishListener(this, context));
        // Connection watchdog: ControllerListener and scheduleConnect change its delay per stage
        // (30 s, 5 s, 20 s). When it expires, ConnectTimeoutListener disconnects.
        this.reconnectTimer = new TimeoutTimer(30 * 1000, new ConnectTimeoutListener(this));
        this.devices = new ConcurrentSkipListMap<>();
        this.listener = new ControllerListener();
        // A single GattClient serves every connection. It is the BluetoothGattCallback given to
        // each connectGatt call, and it reports to this controller's listener.
        this.gatt = new GattClient(context, serviceUuid, writeCharactoris, readCharactoris, this.listener);
    }

    /**
     * 停止扫描与所有定时器，并断开连接
     */
    public final void stopAll() {
        // stopScan also tells any ScanCallback that scanning stopped, and it clears scanStart.
        if (this.scanning) {
            this.stopScan();
        }

        this.scanTimer.cancel();
        this.connectTimer.cancel();
        this.reconnectTimer.cancel();

        // disconnect also drops queued packets. The GATT handle itself is closed later, in the
        // disconnect state callback.
        this.gatt.disconnect();
    }

    /**
     * 开始扫描
     */
    private void beginScan() {
        if (this.scanning) {
            this.stopScan();
        }

        // stopAll runs before scanning is set, so it cannot stop the scan started below. It also
        // cancels any pending watchdog and disconnects the current link.
        this.stopAll();

        this.scanning = true;
        // scanStart stays non-null until stopScan runs, and this is what makes startScan and
        // connectTo reject an overlapping call with code 3.
        this.scanStart = new Date();
        this.adapter.startLeScan(this.scanCallback);
        this.scanTimer.restart();
    }

    /**
     * 停止扫描
     */
    final void stopScan() {
        // Clearing scanStart here is what allows the next startScan or connectTo to proceed.
        this.scanning = false;
        this.scanStart = null;
        this.scanCallback.stop();
        this.adapter.stopLeScan(this.scanCallback);
    }

    /**
     * 安排连接
     */
    public final void scheduleConnect() {
        // After a handler finishes, the link is kept but watched with a 20 s delay. Because
        // callback is null, the expiry only disconnects and reports nothing.
        this.reconnectTimer.setDelay(20 * 1000);
        this.reconnectTimer.restart();
        // A null callback detaches the finished handler, so later GATT events and timeouts no
        // longer reach it.
        this.callback = null;
    }

    /**
     * 扫描设备，并连接信号最强的设备
     * @param callback 回调
     */
    public final void startScan(GattListenerBase callback) throws BleConnectException {
        if (this.scanStart != null) {
            throw new BleConnectException(3, "上一次扫描未结束，不能启动新的扫描");
        }

        // A null target with no ScanCallback puts LeScanHandler in collect mode. devices is
        // emptied so that no result from an earlier scan can be chosen.
        this.scanCallback.setTarget(null);
        this.devices.clear();
        this.callback = callback;

        // 开始扫描
        beginScan();
    }

    /**
     * 连接前首先扫描设备，并将连接指令，以指定的地址发送到扫描回调中
     *
     * @param address  要连接的设备地址
     * @param callback 连接完成回调
     */
    public final void connectTo(String address, GattListenerBase callback) {
        this.callback = callback;
        // A live link to the same address is reused without scanning: the watchdog restarts with
        // its current delay, and onReady is called at once on the caller's thread.
        if (this.gatt.isConnected() && this.gatt.getDevice().getAddress().equals(address)) {
            this.reconnectTimer.restart();
            if (this.callback != null) {
                this.callback.onReady(this.gatt.getDevice());
            }
        } else {
            try {
                // The overlap error is thrown and caught locally so it reaches callback.onError
                // rather than the caller. This method itself never throws.
                if (this.scanStart != null) {
                    throw new BleConnectException(3, "上一次扫描未结束，不能启动新的扫描");
                }

                // With a target set, LeScanHandler ignores every device except the one with this
                // address.
                this.scanCallback.setTarget(address);
                this.callback = callback;

                // 开始扫描
                beginScan();
            } catch (BleConnectException ex) {
                callback.onError(ex);
            }
        }
    }

    /**
     * 将数据编写到校位设备
     * @param packet 数据包
     */
    public final void write(BlePacket packet) throws BleConnectException {
        // Code 0 is thrown when no link is up. Otherwise the packet waits in GattClient's queue
        // behind any write in flight.
        if (!this.gatt.isConnected()) {
            throw new BleConnectException(0, "未连接设备");
        }
        this.gatt.enqueue(packet);
    }

    /**
     * 扫描设备
     */
    class LeScanHandler implements BluetoothAdapter.LeScanCallback {
        /**
         * 所属的控制器
         */
        final BleController controller = BleController.this;
        /**
         * 对应的回调
         */
        private ScanCallback scanCallback;
        /**
         * 目标地址
         */
        private String targetAddress;

        /**
         * 停止扫描结束后行为
         */
        public final void stop() {
            if (this.scanCallback != null) {
                this.scanCallback.onScanStopped();
            }
        }

        /**
         * 添加指定要连接的目标 MAC 地址
         *
         * @param address 待连接的地址
         */
        public final void setTarget(String address) {
            // Choosing a target also clears scanCallback, so the next scan runs in collect mode or
            // directed mode.
            this.targetAddress = address;
            this.scanCallback = null;
        }

        /**
         * 扫描设备
         *
         * @param device     设备
         * @param rssi       信号值
         * @param scanRecord 扫描结果
         */
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // ScanCallback mode: each match cancels the 10 s scan limit and is passed on, and the
            // scan keeps running.
            if (this.scanCallback != null) {
                // 停止计时，并回调扫描到的数据
                scanTimer.cancel();

                boolean hasService = false;
                List<UUID> serviceUuids = parseUuids(scanRecord);
                for (UUID uuid : serviceUuids) {
                    if (serviceUuid.toLowerCase().equals(uuid.toString().toLowerCase())) {
                        hasService = true;
                        break;
                    }
                }
                // A device qualifies if its advertisement lists serviceUuid (compared as lowercase
                // strings) or its name equals the fixed name checked here. A null name simply
                // fails the equals test.
                if (!hasService && !"Quintic BLE".equals(device.getName())) {
                    return;
                }

                ScanResult result = new ScanResult();
                result.setAddress(device.getAddress());
                result.setRssi(rssi);
                result.setData(scanRecord);
                this.scanCallback.onScanResult(result);
            } else if (this.targetAddress == null) {
                // 只扫描支持服务的设备
                boolean hasService = false;
                List<UUID> serviceUuids = parseUuids(scanRecord);
                for (UUID uuid : serviceUuids) {
                    if (serviceUuid.toLowerCase().equals(uuid.toString().toLowerCase())) {
                        hasService = true;
                        break;
                    }
                }
                if (!hasService && !"Quintic BLE".equals(device.getName())) {
                    return;
                }

                // The class lock makes the empty check and the put a single step, so concurrent
                // scan results start the 3 s window once per filling of the map.
                synchronized (LeScanHandler.class) {
                    if (devices.size() == 0) {
                        connectTimer.restart();
                    }

                    // The map is keyed by RSSI in ascending order, so pollLastEntry later yields
                    // the strongest device: -45 outranks -80. A second device with the same RSSI
                    // replaces the first.
                    devices.put(rssi, device);
                }
            } else if (this.targetAddress.equals(device.getAddress())) {
                // 停止扫描计时与扫描
                scanTimer.cancel();
                // Stopping the scan clears scanStart before the directed connect is posted to the
                // main looper.
                stopScan();

                // 定向连接到指定的设备
                new Handler(context.getMainLooper()).post(new DeviceConnectRunnable(this, device));
            }
        }
    }

    /**
     * Ble控制器事件侦听器
     */
    final class ControllerListener extends GattEventListener {
        /**
         * 是否正在等待设备就绪
         */
        private boolean idle;

        /**
         * 发起连接前调用，重置状态并启动连接超时计时
         */
        public final void onIdle() {
            // idle marks that a connect was started but onReady has not yet arrived. A disconnect
            // in this window is reported as code 7.
            this.idle = true;
            connected = false;
            // 30 s is the limit for the link to come up. onConnected then shortens it to 5 s.
            reconnectTimer.setDelay(30 * 1000);
            reconnectTimer.restart();
        }

        /**
         * 当连接时的行为
         */
        @Override
        public final void onConnected() {
            super.onConnected();
            // A successful link resets timeoutCount, which the error, service and timeout paths
            // increment.
            timeoutCount = 0;
            // Once connected, each later stage (services found, ready, traffic) must arrive within
            // 5 s of the one before, because each stage restarts the watchdog.
            reconnectTimer.setDelay(5 * 1000);
            reconnectTimer.restart();
        }

        /**
         * 发生错误时
         * @param e 错误信息
         */
        @Override
        public final void onError(BleConnectException e) {
            super.onError(e);
            // Errors from GattClient stop the watchdog and are counted. This method does not
            // forward them to callback.
            reconnectTimer.cancel();
            timeoutCount++;
        }

        /**
         * 当找到服务时
         */
        @Override
        public final void onServicesFound() {
            super.onServicesFound();
            // The watchdog restarts with the 5 s delay set in onConnected, so the descriptor write
            // must finish within that time.
            reconnectTimer.restart();
        }

        /**
         * 当未找到服务时
         */
        @Override
        public final void onServiceNotFound() {
            super.onServiceNotFound();
            timeoutCount++;
            reconnectTimer.cancel();

            // stopAll cancels every timer and disconnects. The resulting code 5 reaches callback,
            // and SeException turns it into 0.
            stopAll();
            if (callback != null) {
                callback.onError(new BleConnectException(5, "设备未找到指定的服务"));
            }
        }

        /**
         * 当准备就绪时
         * @param bluetoothDevice 设备
         */
        @Override
        public final void onReady(BluetoothDevice bluetoothDevice) {
            super.onReady(bluetoothDevice);

            this.idle = false;
            reconnectTimer.restart();

            if (callback != null) {
                callback.onReady(bluetoothDevice);
            }
        }

        /**
         * 当设备可写时
         * @param bytes 已写入的字节
         */
        @Override
        public final void onWritten(byte[] bytes) {
            super.onWritten(bytes);
            // connected becomes true only after the first completed write. ConnectTimeoutListener
            // uses it to choose code 8 over code 6.
            connected = true;
            reconnectTimer.setDelay(5 * 1000);
            reconnectTimer.restart();

            if (callback != null) {
                // Events are forwarded crosswise: a completed write reaches callback.onNotified,
                // and an incoming notification (below) reaches callback.onWritten. This is why
                // handlers parse device replies in onWritten.
                callback.onNotified(bytes);
            }
        }

        /**
         * 当设备有消息通知
         * @param bytes 待通知的字节
         */
        @Override
        public final void onNotified(byte[] bytes) {
            super.onNotified(bytes);
            // The watchdog restarts with its current delay, so a steady stream of notifications
            // keeps the link alive.
            reconnectTimer.restart();

            if (callback != null) {
                callback.onWritten(bytes);
            }
        }

        /**
         * 当断开连接时
         */
        @Override
        public final void onDisconnected() {
            super.onDisconnected();
            reconnectTimer.cancel();
            // A disconnect after onIdle but before onReady is reported as code 7. Later
            // disconnects only stop the watchdog.
            if (this.idle) {
                if (callback != null) {
                    callback.onError(new BleConnectException(7, "设备暂时无法连接"));
                }
            }
        }
    }
}
