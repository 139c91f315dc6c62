/*
 * Packs an int user id and five one-byte values into a 9-byte payload and wraps it as a DevData
 * with cmd 1 and data type 0x66. The Parcel form stores the id array followed by the five bytes.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

import ce.com.cenewbluesdk.entity.BaseEntity;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.utils.ByteUtils;

public class K7_SendUserInfo extends BaseEntity implements Parcelable {

    byte[] userId = new byte[4];
    byte userParam4;
    byte userParam5;
    byte userParam6;
    byte userParam7;
    byte userParam8;

    public K7_SendUserInfo(int userId2, int userParam4, int userHeightAutoInt, int userWeightKG, int userAge,
                           int sex) {
        this.userId = ByteUtils.intToBytes(userId2);
        // & 255 keeps only the low 8 bits, so 300 is sent as 44 and -1 as 0xFF; larger values wrap
        // without notice.
        this.userParam4 = (byte) (userParam4 & 255);
        this.userParam5 = (byte) (userHeightAutoInt & 255);
        this.userParam6 = (byte) (userWeightKG & 255);
        this.userParam7 = (byte) (userAge & 255);
        this.userParam8 = (byte) (sex & 255);
    }

    /**
     * createByteArray restores the id array at whatever length was written, then the five bytes
     * follow in writeToParcel order.
     */
    protected K7_SendUserInfo(Parcel in) {
        userId = in.createByteArray();
        userParam4 = in.readByte();
        userParam5 = in.readByte();
        userParam6 = in.readByte();
        userParam7 = in.readByte();
        userParam8 = in.readByte();
    }

    public static final Creator<K7_SendUserInfo> CREATOR = new K7UserInfoCreator();

    /**
     * The id bytes fill the start and the five values go to indexes 4 to 8, which relies on
     * intToBytes returning 4 bytes to match size() of 9.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[(this.userId.length + 5)];
        System.arraycopy(this.userId, 0, bytes, 0, this.userId.length);

        bytes[4] = this.userParam4;
        bytes[5] = this.userParam5;
        bytes[6] = this.userParam6;
        bytes[7] = this.userParam7;
        bytes[8] = this.userParam8;
        return bytes;
    }

    public static int size() {
        return 9;
    }

    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(this.userId);
        parcel.writeByte(this.userParam4);
        parcel.writeByte(this.userParam5);
        parcel.writeByte(this.userParam6);
        parcel.writeByte(this.userParam7);
        parcel.writeByte(this.userParam8);
    }

    public DevData toDevData() {
        DevData cEDevData = new DevData();
        cEDevData.setCmd(1);
        cEDevData.setDataType(0x66);
        cEDevData.setData(toBytes());
        cEDevData.setItemLength(size());
        cEDevData.setItemNumber(1);
        return cEDevData;
    }
}
