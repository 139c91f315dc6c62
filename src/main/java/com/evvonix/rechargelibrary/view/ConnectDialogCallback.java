package com.evvonix.rechargelibrary.view;

public interface ConnectDialogCallback {

	/**
	 * The listeners here pass no arguments, so obj arrives empty.
	 */
	void onConfirm(Object... obj);

	void onCancel();
}
