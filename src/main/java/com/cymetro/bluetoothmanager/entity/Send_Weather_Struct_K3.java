/*
 * Packs weather values into seven bytes in the order location, condition, temperature, sign,
 * humidity, pressure low byte, pressure high byte. Temperature and humidity are each cut to one
 * byte. The Parcel form writes and reads the same seven bytes in the same order.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：天气信息
 */
public class Send_Weather_Struct_K3 implements Parcelable {
    byte location;
    byte condition;
    byte temperature;
    byte sign;
    byte humidity;
    byte pressureLow;
    byte pressureHigh;

    public Send_Weather_Struct_K3(byte location, byte condition, int temperature, byte sign, int humidity, int pressure) {
        this.location = location;
        this.condition = condition;
        this.temperature = (byte) temperature;
        this.sign = sign;
        this.humidity = (byte) humidity;
        // Pressure is split into two bytes, low first, so 1013 gives low 245 and high 3, because 3
        // × 256 + 245 = 1013; values from 65536 up lose their top part in the cast.
        this.pressureLow = (byte) (pressure % 0x100);
        this.pressureHigh = (byte) (pressure / 0x100);
    }

    public byte[] toBytes() {
        return new byte[]{location, condition, temperature, sign, humidity, pressureLow, pressureHigh};
    }

    public static int getSize() {
        return 7;
    }

    protected Send_Weather_Struct_K3(Parcel in) {
        location = in.readByte();
        condition = in.readByte();
        temperature = in.readByte();
        sign = in.readByte();
        humidity = in.readByte();
        pressureLow = in.readByte();
        pressureHigh = in.readByte();
    }

    public static final Creator<Send_Weather_Struct_K3> CREATOR = new Send_Weather_Struct_K3_Creator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(location);
        dest.writeByte(condition);
        dest.writeByte(temperature);
        dest.writeByte(sign);
        dest.writeByte(humidity);
        dest.writeByte(pressureLow);
        dest.writeByte(pressureHigh);
    }
}
