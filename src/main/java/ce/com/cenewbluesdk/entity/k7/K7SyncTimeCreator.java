/*
 * Parcelable creator for K7_CESyncTime: createFromParcel rebuilds an instance through its Parcel
 * constructor, and newArray returns a typed empty array; both untyped methods delegate to the
 * typed ones.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

final class K7SyncTimeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return createSyncTime(parcel);
    }

    public final Object[] newArray(int size) {
        return newSyncTimeArray(size);
    }

    public final K7_CESyncTime createSyncTime(Parcel parcel) {
        return new K7_CESyncTime(parcel);
    }

    public final K7_CESyncTime[] newSyncTimeArray(int size) {
        return new K7_CESyncTime[size];
    }
}
