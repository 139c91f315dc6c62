/*
 * Builds the time-sync message from the current time and the time-zone offset, each turned from
 * milliseconds into whole seconds and stored as bytes. The two are joined into an 8-byte payload
 * and wrapped as a DevData with cmd 1 and data type 0x68. Parcels write and read the two arrays in
 * the same order.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.TimeZone;

import ce.com.cenewbluesdk.entity.BaseEntity;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.utils.ByteUtils;
import ce.com.cenewbluesdk.utils.TimeUtils;

/**
 * 同步时间
 */

public class K7_CESyncTime extends BaseEntity implements Parcelable {

    byte[] timestamp;
    byte[] timeZoneOffset;

    public K7_CESyncTime(long timestamp, long zone) {
        // 32 位
        this.timestamp = new byte[4];
        this.timeZoneOffset = new byte[4];
        // Division by 1000 truncates to seconds before the int cast; a UTC+8 offset of 28800000 ms
        // becomes 28800.
        this.timestamp = ByteUtils.intToBytes((int) (timestamp / 1000L));
        //时区获取
        this.timeZoneOffset = ByteUtils.timeZoneToBytes((int) (zone / 1000L));
    }

    protected K7_CESyncTime(Parcel in) {
        this.timestamp = new byte[4];
        this.timeZoneOffset = new byte[4];
        this.timestamp = in.createByteArray();
        this.timeZoneOffset = in.createByteArray();
    }

    public static K7_CESyncTime createNow() {
        //获取现在的时间
        long now = TimeUtils.currentTimeMillis();
        Log.i("SendTime!!!1111——————now: ", String.valueOf(now));
        //获取现在的时区
        Log.i("SendTime!!!2222——————now: ", String.valueOf(TimeZone.getDefault().getOffset(now)));
        // getOffset(now) includes any daylight saving in effect at that instant, not just the raw
        // zone offset.
        return new K7_CESyncTime(now, (long) TimeZone.getDefault().getOffset(now));
    }

    public static final Creator<K7_CESyncTime> CREATOR = new K7SyncTimeCreator();

    /**
     * Timestamp bytes come first and the offset bytes start at index 4, matching setItemLength(8)
     * in toDevData.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[(this.timestamp.length + this.timeZoneOffset.length)];
        System.arraycopy(this.timestamp, 0, bytes, 0, this.timeZoneOffset.length);
        System.arraycopy(this.timeZoneOffset, 0, bytes, 4, 4);
        return bytes;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(this.timestamp);
        parcel.writeByteArray(this.timeZoneOffset);
    }

    public DevData toDevData() {
        DevData devData = new DevData();
        devData.setCmd(1);
        devData.setDataType(0x68);
        devData.setData(toBytes());
        devData.setItemLength(8);
        devData.setItemNumber(1);
        return devData;
    }
}
