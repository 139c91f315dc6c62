/*
 * Handles a complaint-list row's complaint button. It holds that row's values and display
 * position. On click, it converts the position back to the reversed data index and hands
 * everything to the adapter's ComplaintCallback.
 */
package com.evvonix.rechargelibrary.adapter;

import android.view.View;

class ComplaintClickListener implements View.OnClickListener {

	final ComplaintAdapter adapter;
	private final int position;
	private final String logicCardNum;
	private final String amount;
	private final String orderSeq;
	private final String payTime;



	ComplaintClickListener(
		final ComplaintAdapter adapter,
		final int position,
		final String logicCardNum,
		final String amount,
		final String orderSeq,
		final String payTime) {
		this.adapter = adapter;
		this.position = position;
		this.logicCardNum = logicCardNum;
		this.amount = amount;
		this.orderSeq = orderSeq;
		this.payTime = payTime;
	}

	public void onClick(View arg0) {
		// 数据显示倒序
		int index = adapter.itemCount - position - 1;
		// itemCount is read at click time, so the index matches the list size at the last getView
		// call. Example: with 5 items, position 1 gives index 3, the record shown in that row.
		adapter.submitListener.submit(logicCardNum, amount, orderSeq, payTime, index);
	}
}
