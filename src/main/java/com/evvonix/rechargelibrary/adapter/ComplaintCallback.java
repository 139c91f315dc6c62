/*
 * Receives one order's card number, amount, order sequence, pay time and data index when its
 * complaint button is pressed.
 */
package com.evvonix.rechargelibrary.adapter;

public interface ComplaintCallback {

	/**
	 * 投诉接口
	 */
	void submit(String logicCardNum, String amount, String orderSeq, String payTime, int index);
}
