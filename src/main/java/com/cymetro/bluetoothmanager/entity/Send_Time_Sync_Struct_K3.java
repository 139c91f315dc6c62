/*
 * Holds the current time as whole seconds and the time zone offset in seconds, each as a byte
 * array, and writes them back to back: the timestamp in bytes 0 to 3 and the offset in bytes 4 to
 * 7. now() takes the current millis from DateUtils and the default zone's offset at that instant.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.DateUtils;

import java.util.TimeZone;

/**
 * Description：时间同步
 */
public class Send_Time_Sync_Struct_K3 implements Parcelable {

    byte[] timestamp = new byte[4];
    byte[] timeZoneOffset = new byte[4];

    public Send_Time_Sync_Struct_K3(long now, long timeZoneOffset){
        this.timestamp = AlarmTimeUtil.toBytesLittleEndian((int)(now/1000));
        // The offset arrives in milliseconds, so UTC+8 gives 28800000 ms, stored as 28800 s. It
        // goes through toBytesBigEndian, while the timestamp goes through toBytesLittleEndian.
        this.timeZoneOffset = AlarmTimeUtil.toBytesBigEndian((int)(timeZoneOffset/1000));
    }

    public byte[] toBytes(){
        byte[] result = new byte[timestamp.length + timeZoneOffset.length];
        System.arraycopy(timestamp,0,result,0,timeZoneOffset.length);
        System.arraycopy(timeZoneOffset,0,result,4,4);
        return result;
    }

    public static Send_Time_Sync_Struct_K3 now() {
        long now = DateUtils.currentMillis();
        return new Send_Time_Sync_Struct_K3(now, TimeZone.getDefault().getOffset(now));
    }

    public static int getSize() {
        return 8;
    }

    /**
     * The reads here must follow the order used in writeToParcel.
     */
    protected Send_Time_Sync_Struct_K3(Parcel in) {
        timestamp = in.createByteArray();
        timeZoneOffset = in.createByteArray();
    }

    public static final Creator<Send_Time_Sync_Struct_K3> CREATOR = new Send_Time_Sync_Struct_K3_Creator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(timestamp);
        dest.writeByteArray(timeZoneOffset);
    }
}
