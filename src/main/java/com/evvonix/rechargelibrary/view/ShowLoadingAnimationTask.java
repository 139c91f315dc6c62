/*
 * Posted by LoadingProgressDialog.showMessage to start the animation on the dialog's image once
 * the dialog is shown. It finds the image again by resource name and starts its background.
 */
package com.evvonix.rechargelibrary.view;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class ShowLoadingAnimationTask implements Runnable {
	final LoadingProgressDialog dialog;

	ShowLoadingAnimationTask(LoadingProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Resources res = dialog.context.getResources();
		int value = res.getIdentifier("lntsdk_customdialog_img", "id",
				dialog.context.getPackageName()); // 资源都有唯一的ID
		View img_loading = dialog.findViewById(value);
		// Throws ClassCastException unless the constructor's resId named an animation drawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) img_loading
				.getBackground();
		animationDrawable.start();
	}
}
