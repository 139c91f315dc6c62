/*
 * Holds one alarm as four bytes (week repeat, hour, minute and switch state) and copies them into
 * Parcels and into a 4-byte array in that same order.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

public class K7_SendAlarmInfoStruct implements Parcelable {
    byte weekRepeat;
    byte hour;
    byte minute;
    byte switchState;

    public K7_SendAlarmInfoStruct(byte weekRepeat, byte hour, byte minute, byte switchState) {
        this.weekRepeat = weekRepeat;
        this.hour = hour;
        this.minute = minute;
        this.switchState = switchState;
    }

    /**
     * Reads in the order that writeToParcel writes, so the two must change together.
     */
    protected K7_SendAlarmInfoStruct(Parcel in) {
        weekRepeat = in.readByte();
        hour = in.readByte();
        minute = in.readByte();
        switchState = in.readByte();
    }

    public static final Creator<K7_SendAlarmInfoStruct> CREATOR = new K7AlarmInfoCreator();

    /**
     * The layout is fixed at size() bytes: index 0 week repeat, 1 hour, 2 minute, 3 switch state;
     * toString prints them as signed bytes, so 0x80 shows as -128.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[size()];
        bytes[0] = this.weekRepeat;
        bytes[1] = this.hour;
        bytes[2] = this.minute;
        bytes[3] = this.switchState;
        return bytes;
    }

    public static int size() {
        return 4;
    }

    public String toString() {
        return "Send_Alarm_Info_Struct_K3{" + "week_repeat=" + this.weekRepeat + ", hour=" + this.hour + ", min=" + this.minute + ", switchState=" + this.switchState + '}';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(this.weekRepeat);
        parcel.writeByte(this.hour);
        parcel.writeByte(this.minute);
        parcel.writeByte(this.switchState);
    }
}
