/*
 * Reports the OMA row tap to the listener when one is set, then always dismisses the dialog.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class OrderTypeOmaClickListener implements View.OnClickListener {
	final OrderTypeDialog dialog;

	OrderTypeOmaClickListener(OrderTypeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onOmaClick();
		}
		dialog.dismiss();
	}
}
