/*
 * Reader variant that, after readCard passes a card of type "01", posts the public info's
 * logicalCardSegment as a what 0 response. All failures are posted by the base class as what 1
 * messages.
 */
package com.evvonix.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 处理nfc 数据，并进行回调
 */
public class SimpleNfcReader extends NfcReader {
	
	public SimpleNfcReader(Activity activity, Handler handler) {
		super(activity, handler);
	}
	
	/**
	 * 处理NFC intent
	 */
	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		boolean result = super.checkIntent();
		if (result) {
			Log.i("NFC", "checkIntent return = " + result);
			boolean readResult = super.readCard();
			if (readResult && this.cardType.equals("01")) {
					sendResponse(balance.logicalCardSegment);
			}
		}
	}
	
	/**
	 * For example, body "1234" gives "responseCode=9000&responseMsg=1234", with no trailing comma,
	 * unlike ListNfcReader.
	 */
	protected void sendResponse(String body) {
		Message m = new Message();
		m.what = 0;
		m.obj = "responseCode=9000&responseMsg=" + body;
		handler.sendMessage(m);
	}
}
