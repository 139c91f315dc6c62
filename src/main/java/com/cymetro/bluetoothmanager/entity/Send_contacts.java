/*
 * Carries a contact's name and phone number and converts between them and a fixed 40-byte record:
 * phone in bytes 0 to 19, name in bytes 20 to 39, each cut to 20 bytes and zero-padded. The
 * byte-array constructor decodes a received record. The Parcel constructor and writeToParcel move
 * both strings in the same order.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Description：联系人的名字和电话
 */
public class Send_contacts implements Parcelable {

    private String name;
    private String phoneNumber;


    protected Send_contacts(Parcel in) {
        name = in.readString();
        phoneNumber = in.readString();
    }

    public String getName() {
        return name;
    }

    /**
     * 联系人的名字放在后面
     * 电话放在前面
     */
    public byte[] toBytes() {

        byte[] result = new byte[getSize()];//40

        // String.getBytes uses the platform default charset, so the 20-byte limit counts encoded
        // bytes and can cut a multi-byte character in half. A null name or number throws here.
        byte[] nameBytes20 = name.getBytes();//获取联系人名
        byte[] phoneBytes20 = phoneNumber.getBytes();//获取号码
        if (phoneBytes20.length > 20)
            System.arraycopy(phoneBytes20, 0, result, 0, 20);//放入数组的前20个
        else
            System.arraycopy(phoneBytes20, 0, result, 0, phoneBytes20.length);//放入数组的前20个
        if (nameBytes20.length > 20)//放在数组的20-40
            System.arraycopy(nameBytes20, 0, result, 20, 20);
        else
            System.arraycopy(nameBytes20, 0, result, 20, nameBytes20.length);

        return result;
    }

    /**
     * 接受联系人信息
     * data  为   前20放电话,20-40放名字
     * */
    public Send_contacts(byte[] data) {
        // Any input other than exactly 40 bytes leaves both fields null.
        if (data == null || data.length != 40) {
            name = null;
            phoneNumber = null;
            return;
        }

        // Scans the phone half for the first zero byte and keeps the bytes before it. An 11-digit
        // number followed by a zero at index 11 stops at i = 12 and keeps 11 bytes, and a zero at
        // index 0 gives an empty string. If there is no zero in the first 19 bytes, i reaches 20
        // and all 20 bytes are kept.
        for (int i = 1; i <= 20; i++) {
            if (i == 20 || data[i - 1] == 0) {
                byte[] phone;
                if (i == 20) {
                    phone = new byte[i];
                    System.arraycopy(data, 0, phone, 0, i);
                } else {
                    phone = new byte[i - 1];
                    System.arraycopy(data, 0, phone, 0, i - 1);
                }
                phoneNumber = new String(phone);

                Log.d("dev", "phoneNember111=" + phoneNumber);
                break;
            }
        }

        // The same scan runs over bytes 20 to 39 for the name, with lengths measured from offset
        // 20.
        for (int i = 21; i <= 40; i++) {
            if (i == 40 || data[i - 1] == 0) {
                byte[] nickname;
                if (i == 40) {
                    nickname = new byte[i - 20];
                    System.arraycopy(data, 20, nickname, 0, i - 20);
                } else {
                    nickname = new byte[i - 20 - 1];
                    System.arraycopy(data, 20, nickname, 0, i - 20 - 1);
                }
                name = new String(nickname);
                Log.d("dev","name  222  ="+name);
                break;
            }
        }


    }

    public Send_contacts() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public static int getSize() {
        return 40;
    }

    @Override
    public String toString() {
        return "Send_contacts{" +
                "name='" + name + '\'' +
                ", phoneNember='" + phoneNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phoneNumber);
    }

    public static final Creator<Send_contacts> CREATOR = new SendContactsCreator();

}
