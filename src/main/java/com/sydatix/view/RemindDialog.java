/*
 * Reminder dialog kept as one static instance. Callers set the count, time, title and close text
 * and attach handlers to the wait, cancel and close views. Each setter writes straight to a view
 * found once in the constructor.
 */
package com.sydatix.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydatix.R;

/**
 * 提醒对话框
 */
public class RemindDialog extends Dialog {
	/**
	 * Public and static, so the dialog and the Context it was built with live as long as the
	 * class.
	 */
	public static RemindDialog instance = null;
	// 提示的个数
	private TextView numView;
	// 提醒时间
	private TextView timeView;
	// 提醒标题
	private TextView titleView;
	// 推迟
	private TextView waitView;
	// 取消
	private TextView cancelView;
	// 关闭
	private TextView closeView;

	public static RemindDialog getInstance(Context context) {
		// Only the first call's context is used; later calls return the same dialog whatever
		// context they pass.
		if (instance == null) {
			instance = new RemindDialog(context);
		}
		return instance;
	}

	private RemindDialog(Context context) {
		super(context, R.style.Theme_Dialog_Alpha);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_calendar, null);
		numView = (TextView) view.findViewById(R.id.tv_num);
		timeView = (TextView) view.findViewById(R.id.tv_time);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		waitView = (TextView) view.findViewById(R.id.tv_wait);
		cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		closeView = (TextView) view.findViewById(R.id.tv_close);
		setContentView(view);
	}

	public void setWaitVisible(boolean visible) {
		if (visible) {
			waitView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			waitView.setVisibility(View.GONE);
		}
	}

	public void setCancelVisible(boolean visible) {
		if (visible) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}
	}

	public void setRemindNum(int num) {
		// num fills the dialog_remind_num format string.
		numView.setText(String.format(getContext().getString(R.string.dialog_remind_num), num));
	}

	public void setRemindTime(String date, String time) {
		timeView.setText(String.format(getContext().getString(R.string.dialog_remind_time), date, time));
	}

	/**
	 * Takes a String, so this overloads rather than overrides Dialog.setTitle(CharSequence); a
	 * String argument lands in titleView, not in the window title.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setCloseText(String text) {
		closeView.setText(text);
	}

	public void setWaitClickListener(View.OnClickListener listener) {
		waitView.setOnClickListener(listener);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}

	public void setCloseClickListener(View.OnClickListener listener) {
		closeView.setOnClickListener(listener);
	}

	@Override
	protected void onStop() {
		// Logs each time the dialog stops.
		Log.e("dev", "onStop");
		super.onStop();
	}
}
