/*
 * Android Handler that, on message 1024, advances previewIndex on the AccountK3DesktopSetting it
 * was built with and shows that entry of previewImages in its imageSwitcher. The index and the
 * images both live on that activity object, so this handler and the activity share them.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;

class DesktopSettingHandler extends Handler {

	final AccountK3DesktopSetting k3DesktopSetting;

	DesktopSettingHandler(AccountK3DesktopSetting k3DesktopSetting) {
		this.k3DesktopSetting = k3DesktopSetting;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 1024 cycles the index 0, 1, 2, 0; previewImages needs at least three entries. For
		// example, index 2 becomes 0.
		if (msg.what == 1024) {
			this.k3DesktopSetting.previewIndex++;
			this.k3DesktopSetting.previewIndex = this.k3DesktopSetting.previewIndex % 3;
			
			this.k3DesktopSetting.imageSwitcher.setImageResource(this.k3DesktopSetting.previewImages[this.k3DesktopSetting.previewIndex]);
		}
		
	}
}
