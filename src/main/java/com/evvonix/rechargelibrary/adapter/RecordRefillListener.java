/*
 * Handles a paid record row's refill button. It copies the order sequence, amount and card number
 * into NfcCardHelper's static fields. It then posts message 12 to the adapter's Handler, with no
 * payload of its own, after those fields are set.
 */
package com.evvonix.rechargelibrary.adapter;

import android.os.Message;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class RecordRefillListener implements View.OnClickListener {
	final RecordAdapter adapter;
	private final String orderSeq;
	private final String amount;
	private final String logicCardNum;

	RecordRefillListener(RecordAdapter adapter, String orderSeq, String amount, String logicCardNum) {
		this.adapter = adapter;
		this.orderSeq = orderSeq;
		this.amount = amount;
		this.logicCardNum = logicCardNum;
	}

	public void onClick(View arg0) {
		NfcCardHelper.orderId = orderSeq;
		// Parsed as a double and truncated to int: "1050" gives 1050 and "10.9" gives 10. Unlike
		// the displayed value, it is not divided by 100 here.
		NfcCardHelper.indexT = (int) Double.parseDouble(amount);
		NfcCardHelper.logicCardNum = logicCardNum;
		// 发送消息
		Message mg = new Message();
		// RefillClickListener posts the same what value, 12, for the complaint list.
		mg.what = 12;
		adapter.handler.sendMessage(mg);
	}
}
