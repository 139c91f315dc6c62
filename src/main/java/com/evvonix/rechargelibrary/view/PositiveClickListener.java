/*
 * Handles the positive button: dismisses the dialog if it is showing, then calls onConfirm with no
 * arguments when a callback is set.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {

	final ConnectDialog dialog;

	PositiveClickListener(ConnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		if (this.dialog.callback != null) {
			this.dialog.callback.onConfirm();
		}
	}
}
