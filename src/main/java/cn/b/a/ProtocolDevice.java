/*
 * Adds day-data parsing to the LegacyDevice APDU exchange for protocol devices.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 协议设备（型号 112 - 117）：APDU 交换同 LegacyDevice，另可同步当日数据
 */
final class ProtocolDevice extends LegacyDevice {

    ProtocolDevice(BleController controller, Context context, BluetoothDevice device) {
        super(controller, context, device);
    }

    /**
     * 解析同步数据：5 字节的头（日期与记录数）后跟 144 个时段，值为各时段之和
     *
     * @param device 协议设备
     * @param chunk  437 字节的数据块
     * @return 值，数据块为空时为 null
     */
    static ValueHolder parseValue(ProtocolDevice device, byte[] chunk) {
        // A null chunk, or any chunk shorter than the 5-byte header plus 144 slots, yields null;
        // longer chunks are read only up to byte 148.
        if (chunk == null || chunk.length < 5 + 144) {
            return null;
        }
        int sum = 0;
        // Slots are summed unsigned, so the total ranges from 0 to 144 × 255 = 36720.
        for (int i = 5; i < 5 + 144; i++) {
            sum += BleBytes.unsigned(chunk[i]);
        }
        ValueHolder holder = new ValueHolder();
        holder.setValue(sum);
        return holder;
    }
}
