/*
 * Sleeps 30 seconds on its own thread, then dismisses the LoadingDialog; an interrupt during the
 * sleep only logs and skips the dismiss.
 */
package com.sydatix.view;

import android.util.Log;

class DismissTimerTask implements Runnable {

	private final LoadingDialog dialog;


	DismissTimerTask(LoadingDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void run() {
		try {
			// 超时计数
			Thread.sleep(30000);
			dialog.dismiss();

		} catch (InterruptedException e) {
			Log.e("myProgressDialog", "终止延时关闭线程");
		}
	}

}
