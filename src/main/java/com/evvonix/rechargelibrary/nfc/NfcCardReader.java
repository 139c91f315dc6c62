/*
 * Wraps one ISO-DEP card session for an Android activity. The tag comes from the launching intent,
 * connect opens it, transceive exchanges APDUs and follows 61xx replies with GET RESPONSE, and
 * disconnect closes it. The card-type check and power-on write their results into static fields of
 * NfcCardHelper instead of returning them. connect must succeed before transceive or powerOn,
 * because both use the IsoDep that connect creates.
 */
package com.evvonix.rechargelibrary.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;

import java.util.Arrays;

/**
 * NFC 通信类
 */
public class NfcCardReader {

	private Activity activity;
	private Handler handler;
	private Intent intent;

	private Tag tag;
	private IsoDep isoDep;
	/**
	 * Set only after a successful connect and cleared by disconnect, so a second connect call does
	 * not reconnect.
	 */
	public boolean connected = false;
	/**
	 * Fallback two-byte reply that transceive returns when the exchange throws.
	 */
	private byte[] KS1 = { (byte) 0x00, (byte) 0xa4 };

	public NfcCardReader(Activity activity, Handler handler, Intent intent) {
		this.activity = activity;
		this.handler = handler;
		this.intent = intent;
	}

	/**
	 * 连接设备
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean connect() {
		tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
		NfcCardHelper.logDebug("NFC",Arrays.toString(tag.getTechList()));
		
		isoDep = IsoDep.get(tag);

		// A failed connect is swallowed and leaves connected false, which is the only failure
		// signal to the caller.
		try {
			if (!connected) {
				isoDep.connect();
				connected = true;
			}
		} catch (Exception ex) {

		}

		return connected;
	}

	/**
	 * 发送并等待应答
	 * 
	 * @param cmdBytes
	 * @return
	 */
	@SuppressLint("NewApi")
	public byte[] transceive(byte[] cmdBytes) {
		try {

			byte[] result = isoDep.transceive(cmdBytes);
			// status 61xx: more data available, fetch it with GET RESPONSE
			if(result[result.length-2]==(byte)0x61){
				NfcCardHelper.logDebug("NFC","" );
				// The Le of GET RESPONSE is the byte after 0x61, the count the card says is
				// waiting.
				byte[] cmdGet = new byte[]{0x00, (byte)0xC0, 0x00, 0x00, result[result.length-1]};
				byte[] result2 = transceive(cmdGet);
				NfcCardHelper.logDebug("NFC", "result2 = "+result2);
				// Drops the 2-byte status of the first reply and appends the whole second reply.
				// For example, a 10-byte reply ending 61 20 plus a 34-byte follow-up gives 8 + 34
				// = 42 bytes.
				byte[] result3 = new byte[result.length-2 + result2.length];
				int index = 0;
				for (int i = 0; i < result.length-2; i++) {
					result3[index] = result[i];
					index++;
				}
				for (int j = 0; j < result2.length; j++) {
					result3[index] = result2[j];
					index++;
				}
				NfcCardHelper.logDebug("NFC", "result3 = "+result3);
				
				return result3;
			}

			return result;
		} catch (Exception ex) {

			// Any failure, including a reply shorter than two bytes, closes the link before KS1 is
			// returned.
			disconnect();

			return this.KS1;
		}
	}

	/**
	 * 断开链接
	 */
	@SuppressLint("NewApi")
	public void disconnect() {
		if (connected) {
			try {
				isoDep.close();
				connected = false;
			} catch (Exception exg) {}
		}
	}

	/**
	 * 界面收到的 intent 是否带有卡片
	 */
	public boolean hasTag() {
		return intent != null && intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) != null;
	}

	/**
	 * 判断卡片类型：IsoDep（CPU 卡）为 "01"，否则 "00"
	 */
	public void readTag() {
		tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		NfcCardHelper.nfcResultCode = (tag != null && IsoDep.get(tag) != null) ? "01" : "00";
	}

	/**
	 * 上电：选择 DDF1 目录，成功为 "01"，失败为 "00"
	 */
	public void powerOn() {
		byte[] result = transceive(new byte[] { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, (byte) 0xdd, (byte) 0xf1 });
		NfcCardHelper.powerOnState = NfcCardHelper.isSuccessResponse(result) ? "01" : "00";
	}
}
