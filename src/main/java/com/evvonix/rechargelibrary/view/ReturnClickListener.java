/*
 * Handles the return button the same way as the positive one: dismisses if showing, then calls
 * onConfirm with no arguments.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {

	final ConnectDialog dialog;

	ReturnClickListener(ConnectDialog dialog) {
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
