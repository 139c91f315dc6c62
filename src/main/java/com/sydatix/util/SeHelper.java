/*
 * Helpers for the Leisen secure-element SDK and its data formats. It converts between bytes and
 * hex, formats binary and hex strings, and filters repeated clicks. initSe configures the SDK
 * singleton over single- or multi-packet Bluetooth and restores the stored CPLC. clearSeData wipes
 * the SDK data and the saved secure-element settings.
 */
package com.sydatix.util;

import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.bjleisen.iface.sdk.enums.EnumDeviceType;
import com.bjleisen.iface.sdk.enums.EnumEnvType;
import com.sydatix.App;
import com.sydatix.activity.homepage.newhomepage.nfc.bluetooth.MultiBluetoothService;
import com.sydatix.activity.homepage.newhomepage.nfc.bluetooth.SingleBluetoothService;

import java.util.ArrayList;
import java.util.List;

public class SeHelper {
    /**
     * Shared by every isRapidClick caller, so clicks anywhere in the app count against one timer.
     */
    private static long lastClickTime;
    /**
     * Index of a character in this string equals its digit value, used by hexCharToByte and
     * toHexLiteral.
     */
    private static String hexChars = "0123456789ABCDEF";

    /**
     * Two lowercase digits per byte, zero-padded; {0x0A, 0xFF} gives "0aff". Null or empty input
     * returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        for (int i = 0; ; i++) {
            if (i >= bytes.length) {
                return builder.toString();
            }
            String str = Integer.toHexString(0xFF & bytes[i]);
            if (str.length() < 2) {
                builder.append(0);
            }
            builder.append(str);
        }
    }

    /**
     * Uppercases and then converts digit pairs; "0a1B" gives {0x0A, 0x1B}. An odd-length string
     * drops its last character.
     */
    public static byte[] hexToBytes(String hex) {
        if ((hex == null) || (hex.equals("")))
            return null;
        String str = hex.toUpperCase();
        int i = str.length() / 2;
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[i];
        for (int j = 0; ; j++) {
            if (j >= i)
                return bytes;
            int k = 2 * j;
            bytes[j] = ((byte) (hexCharToByte(chars[k]) << 4 | hexCharToByte(chars[(k + 1)])));
        }
    }

    private static byte hexCharToByte(char hexChar) {
        // Characters outside 0-9 and A-F map to -1.
        return (byte) hexChars.indexOf(hexChar);
    }

    public static String padTwoDigits(int value) {
        return value >= 10 ? "" + value : "0" + value;
    }

    /**
     * True when less than 800 ms have passed since the previous call; each call updates the
     * timestamp, and the first call returns false.
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long l = now - lastClickTime;
        lastClickTime = now;
        return (0L < l) && (l < 800L);
    }

    /**
     * The order of steps is fixed: set parameters and environment, init with the device type,
     * attach the matching Bluetooth service, then load device info. A saved CPLC restores the CPLC
     * and SEID; without one, the next bind is marked as first.
     */
    public static void initSe(boolean multi) {
        LeisenIfaceOperator operator = LeisenIfaceOperator.getInstance();
        operator.initParams("00000000000", "20150222");
        operator.switchEnv(EnumEnvType.ENV_PRD);
        operator.setSelectISDApdu("00A4040000");

        if (multi){
            Log.e("rd96" , "雷森多包透传服务");
            operator.init(App.getInstance2(), EnumDeviceType.DEVICE_TYPE_MULTI_BLUETOOTH);
            operator.setIMultiBluetoothInterfaceService(MultiBluetoothService.getInstance());
        }else{
            Log.e("rd96" , "雷森单包透传服务");
            operator.init(App.getInstance2(), EnumDeviceType.DEVICE_TYPE_BLUETOOTH);
            operator.setIBluetoothInterfaceService(SingleBluetoothService.getInstance());

        }
        operator.initBluetoothDeviceInfo();

        String str = SettingsStore.getInstance().getLaserCardCplc();
        if (!TextUtils.isEmpty(str)) {
            operator.setCPLC(str);
            operator.setSEID(operator.getSEID(str));
        } else {
            SettingsStore.getInstance().setLaserIsFirstBind(true);
        }
    }

    /**
     * Clears the stored CPLC as well, so the next initSe takes the first-bind branch.
     */
    public static void clearSeData() {
        LeisenIfaceOperator.getInstance().clearData();
        SettingsStore.getInstance().setLaserIsFirstBind(true);
        SettingsStore.getInstance().saveLaserState(0, "", "",0, "", 0.0F);
        SettingsStore.getInstance().setLaserCardCplc("");//清空
        App.getInstance2().releaseNfcAndBle();
    }

    public static String formatTwoDigits(int value) {
        if (value < 10)
            return "0" + value;
        return "" + value;
    }

    public static String toBinary8(int value) {
        return toBinaryString(value, 8);
    }

    /**
     * Always examines the low 8 bits, from 0x80 down; a length below 8 keeps only the last length
     * characters. For example, value 5 with length 4 gives "0101", and a length above 8 still
     * gives 8 characters.
     */
    public static String toBinaryString(int value, int length) {
        int i = value;
        int j = 0x80;
        String str = "";
        for (int k = 0; ; k++) {
            if (k > 7) {
                if (length < 8)
                    str = str.substring(-length + str.length(), str.length());
                return str;
            }
            int m = i & j;
            j >>= 1;
            String appended = str + (m != 0 ? 1 : 0);
            str = appended;
        }
    }

    /**
     * Reads the array most significant bit first; {1,0,1} gives 5.
     */
    public static int binaryToInt(int[] bits) {
        int result = 0;
        for (int i = 0, k = bits.length; i < k; i++) {
            result = result * 2 + bits[i];
        }
        return result;
    }

    /**
     * Binary strings for 0 through count-1; count 4 with length 2 gives "00","01","10","11".
     */
    public static List<String> binaryStrings(int count, int length) {
        ArrayList list = new ArrayList();

        for (int i = 0; i < count; i++) {
            String str = toBinaryString(i, length);
            list.add(str);
        }
        Log.d("rd96" , "列表长度："+list.size() );
        return list;
    }

    /**
     * Lists value and its successive right shifts; value 6 with length 3 gives "110","011","001".
     * withZero puts the zero string first, and a value of 0 or less yields only that.
     */
    public static List<String> binaryPrefixes(int value, boolean withZero, int length) {
        ArrayList list = new ArrayList();
        for (int i = value; ; i >>= 1) {
            if (i <= 0) {
                if (withZero)
                    list.add(0, toBinaryString(0, length));
                return list;
            }
            list.add(toBinaryString(i, length));
        }
    }

    /**
     * Index 0 selects the last element of bits; bits {1,0,1,1} with indexes {0,3} gives "11".
     */
    public static String mapBits(int[] indexes, int[] bits) {
        StringBuilder builder = new StringBuilder(indexes.length);
        for (int i = 0; ; i++) {
            if (i >= indexes.length)
                return builder.toString();
            builder.append(bits[(bits.length - 1) -  (indexes[i])]);
        }
    }

    /**
     * Uses only the low 8 bits, with uppercase digits; 171 gives "0xAB".
     */
    public static String toHexLiteral(int value) {
        int i = value;
        return "0x" + hexChars.charAt((0xF0 & i) >> 4) + hexChars.charAt(0xF & i);
    }
    /**
     * Eight labels; the array is public and not final, so any caller can change its entries.
     */
    public static String[] ITEM_NAMES = {"(IO Configuration)" , "(Gain and AGC Control)" , "(Phase Adjustment Control)", "(Delay Control)", "(VSP_RF and Tx Type Control)" ,"(Damp Control)" ,
            "(Q Factor Control)","(APC Control)"};
}
