/*
 * Wraps a caller-supplied settings array and copies it into a fresh zero-padded 16-byte array in
 * toBytes; data longer than 16 bytes makes arraycopy throw. getPacketSize returns 9 independently
 * of that. The array passes through a Parcel as a single byte array.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Send_Watch_Face_And_Notification_Set_K3 implements Parcelable {

    private byte[] data;


    public Send_Watch_Face_And_Notification_Set_K3(byte[] data){
        this.data = data;
    }

    public byte[] toBytes(){
        byte[] result = new byte[getDataSize()];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }

    public static int getDataSize(){
        return 16;
    }

    public static int getPacketSize(){
        return 9;
    }

    protected Send_Watch_Face_And_Notification_Set_K3(Parcel in) {
        data = in.createByteArray();
    }

    public static final Creator<Send_Watch_Face_And_Notification_Set_K3> CREATOR = new Send_Watch_Face_Creator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }
}
