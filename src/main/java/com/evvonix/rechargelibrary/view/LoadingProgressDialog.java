/*
 * A dialog that shows an image and a message, plus a progress section that can be shown or hidden;
 * touches outside it do not cancel it. showMessage hides the progress section and showProgress
 * reveals it. Both show the dialog, set the text and post a task that starts the image's
 * background animation. setProgress then updates the bar while the dialog is up.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

public class LoadingProgressDialog extends Dialog {

	/**
	 * Package-private so the posted animation tasks can resolve the image id by name from it.
	 */
	Context context;
	private TextView messageText;
	private ProgressBar progressBar;
	private ImageView image;
	private LinearLayout progressLayout;

	public LoadingProgressDialog(Context context, int resId, String message) {
		super(context, ResourceIds.getStyleId(context, "Lntsdk_CustomDialog"));
		this.context = context;
		super.setCanceledOnTouchOutside(false);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				ResourceIds.getLayoutId(context, "lntsdk_customdialog"), null);
		view.getBackground().setAlpha(150); // 0~255透明度值
		image = (ImageView) view.findViewById(ResourceIds.getIdId(context,
				"lntsdk_customdialog_img"));
		messageText = (TextView) view.findViewById(ResourceIds.getIdId(context,
				"lntsdk_customdialog_text"));
		progressBar = (ProgressBar) view.findViewById(ResourceIds.getIdId(
				context, "progress"));
		progressLayout = (LinearLayout) view.findViewById(ResourceIds.getIdId(
				context, "lntsdk_connect_dialog_progress"));
		// Set as the background rather than the image source, because both animation tasks cast
		// the background to AnimationDrawable. resId must therefore name an animation drawable.
		image.setBackgroundResource(resId);
		messageText.setText(message);
		setContentView(view);
	}

	public void showMessage(String message) {
		super.show();
		progressLayout.setVisibility(View.GONE);
		this.messageText.setText(message);
		// Posted to the image view so the animation starts from the UI thread's queue after show()
		// has attached the view.
		image.post(new ShowLoadingAnimationTask(this));
	}

	public void showProgress(String message) {
		super.show();
		progressLayout.setVisibility(View.VISIBLE);
		this.messageText.setText(message);
		image.post(new ShowProgressAnimationTask(this));
	}

	public void setProgress(int percent) {
		progressBar.setProgress(percent);
	}

}
