/*
 * Runs one data sync over an established link. On ready, it sends a request carrying the start
 * date, then collects numbered blocks from the device and acknowledges each one. When its own
 * acknowledgement of block 0xff has been written, it packs the payload into a 437-byte buffer and
 * parses it with ProtocolDevice.parseValue. Because ControllerListener forwards events crosswise,
 * device data arrives in onWritten and the completion of this task's own writes arrives in
 * onNotified.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 数据同步回调
 */
final class DataSyncTask extends GattListenerBase {
    /**
     * 待同步的协议设备
     */
    private ProtocolDevice device;
    /**
     * 同步回调
     */
    private SeCallbackBase callback;
    /**
     * 同步起始日期
     */
    private Date syncDate;
    /**
     * 蓝牙连接
     */
    private BleController connection;
    /**
     * 已接收到的数据块
     */
    private List<byte[]> receivedChunks = new ArrayList<byte[]>();
    /**
     * 已收到的数据包的内容
     */
    private List<Byte> receivedBytes = new ArrayList<Byte>();
    /**
     * 已收到的块下标
     */
    private int chunkIndex = 0;

    /**
     * 构造一个数据同步任务
     *
     * @param device     协议设备
     * @param syncDate   同步的起始日期
     * @param callback   同步回调
     * @param connection 蓝牙连接对象
     */
    DataSyncTask(ProtocolDevice device, Date syncDate, SeCallbackBase callback, BleController connection) {
        this.device = device;
        this.syncDate = syncDate;
        this.callback = callback;
        this.connection = connection;
    }

    /**
     * 当设备准备完毕，则继续写内容
     *
     * @param capableDevice 设备
     */
    @Override
    public final void onReady(BluetoothDevice capableDevice) {
        super.onReady(capableDevice);
        try {
            // 向设备发送同步指令
            Calendar cal = Calendar.getInstance();
            cal.setTime(syncDate);

            callback.onProgress(10);
            // The year is sent as an offset from 2000, and the month is converted from Calendar's
            // 0-based value to 1-based. The same year, month and day are sent twice.
            connection.write(new BlePacket(new byte[]{(byte) 0x5a, (byte) 0x03, (byte) 0x00,
                    (byte) (cal.get(Calendar.YEAR) - 2000),
                    (byte) (1 + cal.get(Calendar.MONTH)),
                    (byte) cal.get(Calendar.DAY_OF_MONTH),
                    (byte) (cal.get(Calendar.YEAR) - 2000),
                    (byte) (1 + cal.get(Calendar.MONTH)),
                    (byte) cal.get(Calendar.DAY_OF_MONTH)
            }));
        } catch (BleConnectException e) {
            callback.onError(new SeException(e));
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
     * 监听数据写入事件
     *
     * @param bytes 写入的字节
     */
    @Override
    public final void onWritten(byte[] bytes) {
        super.onWritten(bytes);
        // Device blocks start with 0x5a 0x03 and carry a block number in byte 2. 0xff and 0xfe are
        // accepted without touching chunkIndex, since || stops before ++chunkIndex. Any other
        // number must be the previous one plus 1, starting at 1. A wrong header or number fails
        // the sync with code 5.
        if (bytes[0] == (byte) 0x5a && bytes[1] == (byte) 0x03) {
            // 校验数据块序号
            if (bytes[2] == (byte) 0xff || bytes[2] == (byte) 0xfe ||
                    bytes[2] == (byte) ++chunkIndex) {


                // 收集数据块内容
                for (int i = 3; i < bytes.length; i++) {
                    // Everything after the three header bytes is appended, so block payloads are
                    // joined in arrival order.
                    receivedBytes.add(bytes[i]);
                }
                // 更新进度
                callback.onProgress((receivedBytes.size() - 5) * 100 / 144);
                // 发送确认指令
                try {
                    // Progress is (collected - 5) * 100 / 144, so 77 bytes give 50 and 149 give
                    // 100. The acknowledgement echoes the block number as 0x5b 0x03 n.
                    connection.write(new BlePacket(new byte[]{
                            (byte) 0x5b, (byte) 0x03, bytes[2]
                    }));
                } catch (BleConnectException e) {
                    callback.onError(new SeException(e));
                }
            } else {
                //数据校验错误
                callback.onError(new SeException(5, "同步数据校验失败"));
            }
        } else {
            callback.onError(new SeException(5, "同步数据失败"));
        }
    }

    /**
     * 监听数据通知事件，并回调
     *
     * @param bytes 通知的字节
     */
    @Override
    public final void onNotified(byte[] bytes) {
        // Receives this task's own completed writes. Only the acknowledgement of block 0xff
        // finishes the sync.
        if (bytes[0] == (byte) 0x5b && bytes[1] == (byte) 0x03) {
            if (bytes[2] == (byte) 0xff) {
                byte[] chunk = new byte[437];
                // A shorter payload leaves the rest of the 437 bytes zero. Bytes beyond 437 are
                // dropped.
                int count = Math.min(receivedBytes.size(), chunk.length);
                for (int j = 0; j < count; j++) {
                    chunk[j] = receivedBytes.get(j);
                }
                receivedChunks.add(chunk);

                // 重新安排连接
                connection.scheduleConnect();

                // 返回数据
                ValueHolder result = ProtocolDevice.parseValue(device, receivedChunks.get(0));
                // scheduleConnect has already detached this task, so no later event reaches it.
                // get(0) is the first buffer built, and a null parse result is reported as code 5.
                if (result == null) {
                    callback.onError(new SeException(5, "无法获取数据"));
                } else {
                    callback.onSuccess(result);
                }
            }
        }
    }
}
