/*
 * Callbacks from OrderTypeDialog, one for each row; the dialog dismisses itself after each.
 */
package com.evvonix.rechargelibrary.view;

public interface OrderTypeListener {
	void onRechargeClick();
	void onPayClick();
	void onWatchRechargeClick();
	void onOmaClick();
	void onLinkloveClick();
}
