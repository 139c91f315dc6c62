/*
 * Each message moves NumberPickerView.scrollOffset 2 units toward zero and requests a redraw. Once
 * the offset is within 2 it snaps to zero, cancels refreshTask and notifies the selection, once
 * only.
 */
package com.sydatix.view;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	private final NumberPickerView pickerView;


	ScrollHandler(NumberPickerView pickerView) {
		this.pickerView = pickerView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (Math.abs(pickerView.scrollOffset) < 2) {
			pickerView.scrollOffset = 0f;
			// The null check together with nulling refreshTask means later messages after the snap
			// no longer notify.
			if (pickerView.refreshTask != null) {
				pickerView.refreshTask.cancel();
				pickerView.refreshTask = null;
				pickerView.notifySelected();
			}
		} else {
			// Subtracts twice the sign of the offset: 7 becomes 5, then 3, then 1, which the next
			// message snaps to 0.
			pickerView.scrollOffset -= pickerView.scrollOffset/Math.abs(pickerView.scrollOffset)*2;
		}

		pickerView.postInvalidate();
	}
}
