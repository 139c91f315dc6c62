/*
 * A fixed message dialog that inflates the same custom dialog layout as the loading dialog. It
 * puts the given drawable in the image and the text in the label, and it stays open on outside
 * touches.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int resId, String message) {
		super(context, ResourceIds.getStyleId(context, "Lntsdk_CustomDialog"));
		super.setCanceledOnTouchOutside(false);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_customdialog"), null);
		view.getBackground().setAlpha(150); // 0~255透明度值
		ImageView img_loading = (ImageView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_customdialog_img"));
		TextView msg = (TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_customdialog_text"));
		// Here the drawable is the image source, not the background, so it shows as a still
		// picture and is never animated.
		img_loading.setImageResource(resId);
		msg.setText(message);
		setContentView(view);
	}

}
