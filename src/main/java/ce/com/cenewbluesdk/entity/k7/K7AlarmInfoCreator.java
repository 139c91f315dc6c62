package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds K7_SendAlarmInfoStruct from a Parcel through its protected Parcel constructor.
 */
final class K7AlarmInfoCreator implements Parcelable.Creator<K7_SendAlarmInfoStruct> {
    @Override
    public K7_SendAlarmInfoStruct createFromParcel(Parcel in) {
        return new K7_SendAlarmInfoStruct(in);
    }

    @Override
    public K7_SendAlarmInfoStruct[] newArray(int size) {
        return new K7_SendAlarmInfoStruct[size];
    }
}
