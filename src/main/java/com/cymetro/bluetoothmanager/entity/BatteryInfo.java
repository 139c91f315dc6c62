/*
 * Holds a battery report decoded from a device byte array. parseBatteryInfo reads the status from
 * byte 0, the level from byte 1 and two reserved bytes from bytes 2 and 3, logs them, and returns
 * the object. The description starts empty, and callers fill it in afterwards through
 * setDescription.
 */
package com.cymetro.bluetoothmanager.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Description：关于电量的信息
 */
public class BatteryInfo implements Serializable {

    public static byte MODE_0 = 0, MODE_1 = 0x01, MODE_2 = 0x02, MODE_3 = 0x03, MODE_4 = 0x04;
    public static byte LEVEL_0 = 0, LEVEL_1 = 1, LEVEL_2 = 2, LEVEL_3 = 3, LEVEL_4 = 4;

    byte status;
    byte level;
    byte[] reserved = new byte[2];
    public String description = "";

    public BatteryInfo(byte status, byte level, byte[] reserved) {
        this.status = status;
        this.level = level;
        this.reserved = reserved;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte getLevel() {
        return level;
    }

    public static BatteryInfo parseBatteryInfo(byte[] data) {
        byte[] reserved = new byte[2];
        // The input must hold at least four bytes, otherwise arraycopy throws before any object is
        // built.
        System.arraycopy(data, 2, reserved, 0, 2);
        BatteryInfo batteryInfo = new BatteryInfo(data[0], data[1], reserved);

        Log.i("电池信息","解析电量信息 电池状态: "+data[0]+" 电池水平: "+data[1]+" 保留字节: "+ Arrays.toString(reserved));
        return batteryInfo;
    }
}
