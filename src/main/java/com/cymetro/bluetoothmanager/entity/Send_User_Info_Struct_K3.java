/*
 * Packs a user profile for the device: steps as the array from toBytesLittleEndian, then height,
 * weight, age, gender and stride as one byte each, giving the 9 bytes that getSize reports. The
 * object can also travel through a Parcel, written and read in the same field order.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymetro.common.util.AlarmTimeUtil;

/**
 * Description：用户个人信息
 */
public class Send_User_Info_Struct_K3 implements Parcelable {

    byte[] steps = new byte[4];

    byte height;
    byte weight;
    byte age;
    byte gender;
    byte stride;

    public Send_User_Info_Struct_K3(int steps, int height, int weight, int age, int gender, int stride) {
        this.steps = AlarmTimeUtil.toBytesLittleEndian(steps);
        // Each value keeps only its low 8 bits, so a height of 300 is sent as 44, and any value
        // above 255 wraps.
        this.height = (byte) (height & 0xff);
        this.weight = (byte) (weight & 0xff);
        this.age = (byte) (age & 0xff);
        this.gender = (byte) (gender & 0xff);
        this.stride = (byte) (stride & 0xff);
    }

    public byte[] toBytes() {

        // The fixed indexes 4 to 8 below assume the steps array is exactly four bytes long.
        byte[] result = new byte[steps.length + 5];
        System.arraycopy(steps, 0, result, 0, steps.length);

        result[4] = height;
        result[5] = weight;
        result[6] = age;
        result[7] = gender;
        result[8] = stride;
        return result;
    }

    public static int getSize() {
        return 9;
    }

    protected Send_User_Info_Struct_K3(Parcel in) {
        steps = in.createByteArray();
        height = in.readByte();
        weight = in.readByte();
        age = in.readByte();
        gender = in.readByte();
        stride = in.readByte();
    }

    public static final Creator<Send_User_Info_Struct_K3> CREATOR = new Send_User_Info_Struct_K3_Creator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(steps);
        dest.writeByte(height);
        dest.writeByte(weight);
        dest.writeByte(age);
        dest.writeByte(gender);
        dest.writeByte(stride);
    }
}
