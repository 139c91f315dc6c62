/*
 * Handles the complaint list's refill button. Like the record list's handler, it stores the order
 * in NfcCardHelper's static fields and posts message 12. It also attaches the row's reversed data
 * index as the message object.
 */
package com.evvonix.rechargelibrary.adapter;

import android.os.Message;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class RefillClickListener implements View.OnClickListener {
	final ComplaintAdapter adapter;
	private final int position;
	private final String orderSeq;
	private final String amount;
	private final String logicCardNum;

	RefillClickListener(ComplaintAdapter adapter, int position, String orderSeq, String amount, String logicCardNum) {
		this.adapter = adapter;
		this.position = position;
		this.orderSeq = orderSeq;
		this.amount = amount;
		this.logicCardNum = logicCardNum;
	}

	public void onClick(View arg0) {
		// With itemCount 5 and position 0, index is 4, which is the record that row displays.
		int index = adapter.itemCount - position - 1;
		NfcCardHelper.orderId = orderSeq;
		NfcCardHelper.indexT = (int) Double.parseDouble(amount);
		NfcCardHelper.logicCardNum = logicCardNum;
		// 发送消息
		Message mg = new Message();
		mg.what = 12;
		// The index is autoboxed to an Integer for obj.
		mg.obj = index;
		adapter.handler.sendMessage(mg);
	}
}
