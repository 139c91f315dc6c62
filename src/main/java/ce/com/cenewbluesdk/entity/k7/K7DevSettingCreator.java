package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds K7_SendDevSettingStruct from a Parcel through its protected Parcel constructor.
 */
final class K7DevSettingCreator implements Parcelable.Creator<K7_SendDevSettingStruct> {
    @Override
    public K7_SendDevSettingStruct createFromParcel(Parcel in) {
        return new K7_SendDevSettingStruct(in);
    }

    @Override
    public K7_SendDevSettingStruct[] newArray(int size) {
        return new K7_SendDevSettingStruct[size];
    }
}
