/*
 * Supplies the child views for the notification settings screen's view switcher. Each call creates
 * a fresh ImageView that uses the activity as its context.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class NotificationSettingViewFactory implements ViewSwitcher.ViewFactory {
    final AccountK3NotificationSettingActivity activity;

    NotificationSettingViewFactory(
            AccountK3NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        // ViewSwitcher.setFactory calls this once for each of its two children, so two separate
        // ImageViews are made.
        return new ImageView(this.activity);
    }
}
