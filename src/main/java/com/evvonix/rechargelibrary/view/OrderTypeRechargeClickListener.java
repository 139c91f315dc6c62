/*
 * Reports the recharge row tap to the dialog's listener when one is set, then always dismisses the
 * dialog.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class OrderTypeRechargeClickListener implements View.OnClickListener {
	final OrderTypeDialog dialog;

	OrderTypeRechargeClickListener(OrderTypeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onRechargeClick();
		}
		dialog.dismiss();
	}
}
