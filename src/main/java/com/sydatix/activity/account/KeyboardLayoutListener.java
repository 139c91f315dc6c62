/*
 * Tells whether the soft keyboard is shown from the gap between the root view's height and the
 * layout's height, and records the answer in inputFocused.
 */
package com.sydatix.activity.account;

import android.view.ViewTreeObserver;

/**
 * 键盘布局监听器
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AccountfrgGoalsActivity activity;
	private int previousHeightDiff;

	KeyboardLayoutListener(AccountfrgGoalsActivity accountfrgGoalsActivity) {
		activity = accountfrgGoalsActivity;
		previousHeightDiff = 0;
	}

	@Override
	public void onGlobalLayout() {

		// 根视图与布局的高度差
		int heightDiff = activity.rootLayout.getRootView().getHeight()
				- activity.rootLayout.getHeight();
		System.out.println("height differ = " + heightDiff);
		// Acts only when the gap changes. A gap above 300 pixels counts as the keyboard being
		// shown; anything else counts as hidden, and focus is then requested for exerciseLabel.
		if (previousHeightDiff != heightDiff) {
			previousHeightDiff = heightDiff;
			if (heightDiff > 300) {// 说明键盘是弹出状态
				activity.inputFocused = true;
			} else {

				activity.exerciseLabel.requestFocus();
				activity.inputFocused = false;
			}
		}
	}
}
