/*
 * Takes the first two bytes of a reply as the metro and unionPay values and keeps them as signed
 * bytes. getLength reports that size of 2, and a shorter array throws.
 */
package com.cymetro.bluetoothmanager.entity;

import java.io.Serializable;

public class NfcInfo implements Serializable {
	private byte metro;
	private byte unionPay;

	public NfcInfo(byte[] bytes) {
		metro = bytes[0];
		unionPay = bytes[1];
	}
    public static int getLength(){
        return 2;
    }
	@Override
	public String toString() {
		return "Dev_NFC_Info{" +
				"metro=" + metro +
				", unionpay=" + unionPay +
				'}';
	}
}
