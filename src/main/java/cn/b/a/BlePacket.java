/*
 * Pairs the bytes to write with their GATT write type, in a holder read through two getters.
 */
package cn.b.a;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 待写入设备的数据包
 */
final class BlePacket {
    /**
     * 数据
     */
    private byte[] bytes;
    /**
     * 写入类型
     */
    private int writeType;

    /**
     * Uses the default write type, which asks the device for a write response.
     */
    BlePacket(byte[] bytes) {
        this(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    BlePacket(byte[] bytes, int writeType) {
        this.bytes = bytes;
        this.writeType = writeType;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final int getWriteType() {
        return this.writeType;
    }
}
