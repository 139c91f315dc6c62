/*
 * Handles the negative button: dismisses the dialog only if it is showing, then calls onCancel
 * when a callback is set.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

	final ConnectDialog dialog;

	NegativeClickListener(ConnectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		if (this.dialog.callback != null) {
			this.dialog.callback.onCancel();
		}
	}
}
