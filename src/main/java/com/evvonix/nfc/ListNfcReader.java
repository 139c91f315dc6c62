/*
 * Reads the record list of a CPU card and posts it to the handler. handleIntent first runs the
 * base checks: intent validation, action check and readCard. It then reopens the session, selects
 * the two applications in order and reads the records. Success goes out as a what 0 message, and
 * errors as what 1 through sendResult.
 */
package com.evvonix.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.b.nfc.NfcException;
import com.evvonix.nfc.result.ResultCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理nfc 数据，并进行回调
 */
public class ListNfcReader extends NfcReader {
	
	/**
	 * Holds the records from the latest successful read; a failed read leaves the previous list in
	 * place.
	 */
	List<String> results =  new ArrayList<String>();
	
	public ListNfcReader(Activity activity, Handler handler) {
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
			// readCard only returns true after selecting the M1 application threw, so cardType is
			// still "01" whenever this branch runs.
			if (readResult && this.cardType.equals("01")) {
				try {
					// readCard disconnects before returning true, so the card has to be connected
					// again here.
					session.connect();
					session.selectApplication(NfcConfig.aidApp);
					session.selectApplication(NfcConfig.aidTicket);
					results = session.readRecords();
					sendList(results);
				} catch (IOException e) {
					sendResult(ResultCode._3045);
				} catch (NfcException e) {
					sendResult(ResultCode._3045);
				} finally {
					// Runs on success and on both caught failures, so the tag connection is
					// released either way.
					session.disconnect();
				}
			}
		}
	}
	
	/**
	 * Each record gets a trailing comma, so ["a","b"] gives "responseCode=9000&responseMsg=a,b,"
	 * and an empty list sends only the prefix.
	 */
	protected void sendList(List<String> l) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("responseCode=9000&responseMsg=");
		for (int i = 0; i < l.size(); i++) {
			buffer.append(l.get(i)).append(",");
		}
		Message m = new Message();
		m.what = 0;
		m.obj = buffer.toString();
		handler.sendMessage(m);
	}
}
