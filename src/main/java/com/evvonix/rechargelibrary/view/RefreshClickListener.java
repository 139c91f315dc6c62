/*
 * Calls refresh on every tap, so the CustomCodeView gets a new code and new colors.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final CustomCodeView codeView;

	RefreshClickListener(CustomCodeView codeView) {
		this.codeView = codeView;
	}

	@Override
	public void onClick(View v) {
		codeView.refresh();
	}
}
