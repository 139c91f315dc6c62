/*
 * Holds a watch-face and notification setting as a byte payload, padded to 16 bytes when sent as a
 * DevData with cmd 1 and data type 0x72. fromJsonArray turns a flat JSON array of ints into four
 * groups of eight values and packs each group into one byte with BitPackUtils.bitsToByte.
 */
package ce.com.cenewbluesdk.entity.k7;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import ce.com.cenewbluesdk.HexUtils;
import ce.com.cenewbluesdk.entity.BaseEntity;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.utils.BitPackUtils;

public class K7_Send_Watch_Face_And_Notification_Set extends BaseEntity implements Parcelable {

    private byte[] payload;

    public K7_Send_Watch_Face_And_Notification_Set(byte[] payload) {
        this.payload = payload;
    }

    protected K7_Send_Watch_Face_And_Notification_Set(Parcel in) {
        payload = in.createByteArray();
    }

    public static final Creator<K7_Send_Watch_Face_And_Notification_Set> CREATOR = new K7WatchFaceSetCreator();

    public byte[] toBytes() {
        // Bytes past the payload stay 0, so a 4-byte payload from fromJsonArray is sent followed
        // by twelve zero bytes.
        byte[] bytes = new byte[size()];
        System.arraycopy(this.payload, 0, bytes, 0, this.payload.length);
        return bytes;
    }

    public static int size() {
        return 16;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(this.payload);
    }


    public DevData toDevData() {
        DevData cEDevData = new DevData(1, 0x72);
        cEDevData.setItemLength(size());
        cEDevData.setItemNumber(1);
        cEDevData.setData(toBytes());
        return cEDevData;
    }


    /**
     * JSON indexes 0-6 fill faceTop slots 1-7 (slot 0 is fixed at 1), 7-14 fill faceButtom 0-7,
     * 15-22 fill notificationTop 0-7 and 23-30 fill notificationButtom 0-7; for example, index 16
     * lands in notificationTop[1]. Entries beyond index 30 are ignored, and an entry that is not
     * an int is logged and left at 0 without stopping the loop.
     */
    public static K7_Send_Watch_Face_And_Notification_Set fromJsonArray(JSONArray jsonArray) {
        int[] faceTop = new int[8];
        int[] faceButtom = new int[8];
        int[] notificationTop = new int[8];
        int[] notificationButtom = new int[8];
        faceTop[0] = 1;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (i < 7) {
                try {
                    faceTop[i + 1] = jsonArray.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (i < 15) {
                try{
                    faceButtom[(i + 1) - 8] = jsonArray.getInt(i);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            } else if (i < 23) {
                try {
                    notificationTop[(i + 1) - 16] = jsonArray.getInt(i);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            } else if (i < 31) {
                try {
                    notificationButtom[(i + 1) - 24] = jsonArray.getInt(i);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return new K7_Send_Watch_Face_And_Notification_Set(new byte[]{BitPackUtils.bitsToByte(faceTop), BitPackUtils.bitsToByte(faceButtom), BitPackUtils.bitsToByte(notificationTop), BitPackUtils.bitsToByte(notificationButtom)});
    }

    public String toString() {
        return "K7_Send_Watch_Face_And_Notification_Set{" + "send_byte=" + HexUtils.toHex(this.payload) + '}';
    }
}
