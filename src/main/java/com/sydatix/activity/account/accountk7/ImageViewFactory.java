/*
 * Gives the ImageSwitcher a plain ImageView, created with the activity as its context, each time
 * the switcher asks for a view.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageViewFactory implements ViewSwitcher.ViewFactory {
    final AccountK7NotificationSettingActivity activity;

    ImageViewFactory(AccountK7NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        return new ImageView(activity);
    }
}
