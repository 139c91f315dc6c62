/*
 * Dialog callback whose confirm and cancel both do nothing, so either button leads to no further
 * action here; the ComplaintOrderHandler reference is stored but never read.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class EmptyResultCallback implements ConnectDialogCallback {
	final ComplaintOrderHandler host;
	EmptyResultCallback(ComplaintOrderHandler inner) {
		host = inner;
	}
	@Override
	public void onConfirm(Object... data) {

	}

	@Override
	public void onCancel() {

	}
}
