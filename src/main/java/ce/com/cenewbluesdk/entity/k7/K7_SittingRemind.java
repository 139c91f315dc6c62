/*
 * Parses sitting-reminder settings from a byte array into a switch byte, a 2-byte start time and a
 * list of 4-byte reminder entries, and passes them through Parcels in the same field order.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ce.com.cenewbluesdk.entity.BaseEntity;
import ce.com.cenewbluesdk.utils.ByteUtils;

/**
 * 久坐提醒
 */

public class K7_SittingRemind extends BaseEntity implements Parcelable {
    public static final Creator<K7_SittingRemind> CREATOR = new K7SittingRemindCreator();
    byte[] startTime;
    byte switchState;
    byte itemCount;
    ArrayList<ReminderItem> items;

    protected K7_SittingRemind(Parcel in) {
        startTime = new byte[2];
        switchState = in.readByte();
        startTime = in.createByteArray();
        itemCount = in.readByte();
        items = in.readArrayList(ReminderItem.class.getClassLoader());
    }

    /**
     * Layout: byte 0 is the switch, bytes 1-2 the start time, byte 3 the entry count, and entries
     * start at byte 4; the array needs at least 4 bytes.
     */
    public K7_SittingRemind(byte[] bytes) {
        startTime = new byte[2];
        switchState = bytes[0];
        startTime = ByteUtils.subBytes(bytes, 1, 2);
        itemCount = bytes[3];
        if ((itemCount & 0xff) != 0) {
            ArrayList<ReminderItem> remindList = new ArrayList<>();
            // The count is read unsigned and clamped to what the array holds: a count of 5 with 14
            // bytes yields (14-4)/4 = 2 entries.
            int count = Math.min(itemCount & 0xff, Math.max(0, (bytes.length - 4) / 4));
            // 每条提醒占 4 个字节，从第 4 个字节开始
            for (int index = 0; index < count; index++) {
                remindList.add(new ReminderItem(ByteUtils.subBytes(bytes, (index * 4) + 4, 4)));
            }
            items = remindList;
            return;
        }
        // A count of 0 leaves items null, not empty.
        items = null;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(switchState);
        parcel.writeByteArray(startTime);
        parcel.writeByte(itemCount);
        parcel.writeList(items);
    }
}
