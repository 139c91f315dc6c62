/*
 * Parcelable creator for K7_Send_Watch_Face_And_Notification_Set: createFromParcel hands the
 * parcel to the struct's own constructor, and newArray returns an array of nulls of the asked
 * size.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds K7_Send_Watch_Face_And_Notification_Set from a Parcel through its protected Parcel constructor.
 */
final class K7WatchFaceSetCreator implements Parcelable.Creator<K7_Send_Watch_Face_And_Notification_Set> {
    @Override
    public K7_Send_Watch_Face_And_Notification_Set createFromParcel(Parcel in) {
        return new K7_Send_Watch_Face_And_Notification_Set(in);
    }

    @Override
    public K7_Send_Watch_Face_And_Notification_Set[] newArray(int size) {
        return new K7_Send_Watch_Face_And_Notification_Set[size];
    }
}
