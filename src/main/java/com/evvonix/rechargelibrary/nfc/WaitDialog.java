/*
 * Non-cancelable wait dialog whose style, layout and tip TextView are all found by name at run
 * time. show posts TipsAnimationTask to the tip view, so the spinner animation starts after the
 * dialog is on screen.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 公共等待窗
 */
public class WaitDialog extends Dialog {

	Context context;
	private TextView tipsView;

	public WaitDialog(Context context) {
		super(context,
				context.getResources().getIdentifier("dialog_wait", "style", context.getPackageName()));
		this.context = context;
		// Touches outside the dialog do not dismiss it; the back key is left at the Dialog
		// default.
		this.setCanceledOnTouchOutside(false);
		initViews(context);
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews(Context context) {
        setContentView(context.getResources().getIdentifier("lntsdk_dialog_wait", "layout", context.getPackageName()));
        tipsView = (TextView) findViewById(context.getResources().getIdentifier("progressbar_tv_tips", "id", context.getPackageName()));
	}

	public void setTips(String tips) {
		tipsView.setText(tips);
	}

	@Override
	public void show() {
		super.show();
		tipsView.post(new TipsAnimationTask(this));
	}
}
