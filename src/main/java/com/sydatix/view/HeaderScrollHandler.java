/*
 * Animates the RefreshableListView header height by re-sending itself one step at a time: msg.what
 * picks the target (0 means restHeight, any other value means zero) and arg1 carries the current
 * height.
 */
package com.sydatix.view;

import android.os.Handler;
import android.os.Message;

class HeaderScrollHandler extends Handler {

	private final RefreshableListView listView;


	HeaderScrollHandler(RefreshableListView listView) {
		this.listView = listView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int target;
		switch(msg.what) {
			case 0:
				target = listView.restHeight;
				break;
			case 1:
				target = 0;
				break;
			default:
				target = 0;
		}
		if (msg.arg1 >= target) {
			listView.setHeaderHeight(msg.arg1);
			// Each step closes a tenth of the remaining gap, and at least 1 pixel: a height of 100
			// heading for 0 goes 100, 90, 81, 73 and so on. Once arg1 equals the target, the next
			// message carries target minus 1 and the loop stops.
			int delta = (msg.arg1 - target)/10;
			if (delta == 0) {
				listView.headerHandler.sendMessage(
						listView.headerHandler.obtainMessage(
								msg.what,
								msg.arg1 - 1,
								0));

			} else {
				listView.headerHandler.sendMessage(
						listView.headerHandler.obtainMessage(
								msg.what,
								msg.arg1 - delta,
								0));
			}
		}
	}
}
