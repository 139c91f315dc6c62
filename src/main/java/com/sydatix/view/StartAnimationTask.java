/*
 * When run, starts the LoadingDialog's frame animation; LoadingDialog.show posts it to the loading
 * icon.
 */
package com.sydatix.view;

class StartAnimationTask implements Runnable {

	private final LoadingDialog dialog;


	StartAnimationTask(LoadingDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void run() {
		dialog.loadingAnimation.start();
	}

}
