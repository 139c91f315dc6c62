package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds K7_SittingRemind from a Parcel through its protected Parcel constructor.
 */
final class K7SittingRemindCreator implements Parcelable.Creator<K7_SittingRemind> {
    @Override
    public K7_SittingRemind createFromParcel(Parcel in) {
        return new K7_SittingRemind(in);
    }

    @Override
    public K7_SittingRemind[] newArray(int size) {
        return new K7_SittingRemind[size];
    }
}
