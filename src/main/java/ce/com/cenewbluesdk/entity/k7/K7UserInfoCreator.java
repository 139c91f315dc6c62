package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds K7_SendUserInfo from a Parcel through its protected Parcel constructor.
 */
final class K7UserInfoCreator implements Parcelable.Creator<K7_SendUserInfo> {
    @Override
    public K7_SendUserInfo createFromParcel(Parcel in) {
        return new K7_SendUserInfo(in);
    }

    @Override
    public K7_SendUserInfo[] newArray(int size) {
        return new K7_SendUserInfo[size];
    }
}
