/*
 * Carries seventeen single-byte device settings that are sent to the device as one item. The
 * constructor stores them, toBytes lays them out by number at offsets 0 through 16, and toDevData
 * wraps that array as a DevData with cmd 1 and data type 0x67. The same seventeen bytes go through
 * Parcels in the same order, so CREATOR can rebuild the object.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

import ce.com.cenewbluesdk.entity.BaseEntity;
import ce.com.cenewbluesdk.entity.DevData;

public class K7_SendDevSettingStruct extends BaseEntity implements Parcelable {

    byte setting0;
    byte setting1;
    byte setting2;
    byte setting3;
    byte setting4;
    byte setting5;
    byte setting6;
    byte setting7;
    byte setting8;
    byte setting9;
    byte setting10;
    byte setting11;
    byte setting12;
    byte setting13;
    byte setting14;
    byte setting15;
    byte setting16;

    /**
     * Takes the values already as bytes, so callers do any narrowing; nothing here is
     * range-checked.
     */
    public K7_SendDevSettingStruct(byte setting0, byte setting1, byte setting2, byte setting3, byte setting4,
                                   byte setting5, byte setting6, byte setting7, byte setting8, byte setting9,
                                   byte setting10, byte setting11, byte setting12, byte setting13, byte setting14,
                                   byte setting15, byte setting16) {
        this.setting0 = setting0;
        this.setting1 = setting1;
        this.setting2 = setting2;
        this.setting3 = setting3;
        this.setting4 = setting4;
        this.setting5 = setting5;
        this.setting6 = setting6;
        this.setting7 = setting7;
        this.setting8 = setting8;
        this.setting9 = setting9;
        this.setting10 = setting10;
        this.setting11 = setting11;
        this.setting12 = setting12;
        this.setting13 = setting13;
        this.setting14 = setting14;
        this.setting15 = setting15;
        this.setting16 = setting16;
    }

    /**
     * The field order here must stay identical to writeToParcel; reading one byte out of place
     * shifts every following setting.
     */
    protected K7_SendDevSettingStruct(Parcel in) {
        setting0 = in.readByte();
        setting1 = in.readByte();
        setting2 = in.readByte();
        setting3 = in.readByte();
        setting4 = in.readByte();
        setting5 = in.readByte();
        setting6 = in.readByte();
        setting7 = in.readByte();
        setting8 = in.readByte();
        setting9 = in.readByte();
        setting10 = in.readByte();
        setting11 = in.readByte();
        setting12 = in.readByte();
        setting13 = in.readByte();
        setting14 = in.readByte();
        setting15 = in.readByte();
        setting16 = in.readByte();
    }

    public static final Creator<K7_SendDevSettingStruct> CREATOR = new K7DevSettingCreator();

    /**
     * Writes in field order from setting0 to setting16, the order the Parcel constructor reads
     * back.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(setting0);
        parcel.writeByte(setting1);
        parcel.writeByte(setting2);
        parcel.writeByte(setting3);
        parcel.writeByte(setting4);
        parcel.writeByte(setting5);
        parcel.writeByte(setting6);
        parcel.writeByte(setting7);
        parcel.writeByte(setting8);
        parcel.writeByte(setting9);
        parcel.writeByte(setting10);
        parcel.writeByte(setting11);
        parcel.writeByte(setting12);
        parcel.writeByte(setting13);
        parcel.writeByte(setting14);
        parcel.writeByte(setting15);
        parcel.writeByte(setting16);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Setting N goes to index N, so the length from size() must grow with any added field, or the
     * extra assignment throws ArrayIndexOutOfBoundsException.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[size()];
        bytes[0] = this.setting0;
        bytes[1] = this.setting1;
        bytes[2] = this.setting2;
        bytes[3] = this.setting3;
        bytes[4] = this.setting4;
        bytes[5] = this.setting5;
        bytes[6] = this.setting6;
        bytes[7] = this.setting7;
        bytes[8] = this.setting8;
        bytes[9] = this.setting9;
        bytes[10] = this.setting10;
        bytes[11] = this.setting11;
        bytes[12] = this.setting12;
        bytes[13] = this.setting13;
        bytes[14] = this.setting14;
        bytes[15] = this.setting15;
        bytes[16] = this.setting16;
        return bytes;
    }

    /**
     * Shared by toBytes for the array length and by toDevData for the item length, keeping both at
     * 17.
     */
    public static int size() {
        return 17;
    }


    /**
     * Builds one item of 17 bytes; the int constructor sets cmd 1 and data type 0x67 and leaves
     * priority at 0, so DataSender queues it behind device replies.
     */
    public DevData toDevData() {
        DevData cEDevData = new DevData(1, 0x67);
        cEDevData.setData(toBytes());
        cEDevData.setItemLength(size());
        cEDevData.setItemNumber(1);
        return cEDevData;
    }
}
