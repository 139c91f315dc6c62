/*
 * Gives the ViewSwitcher a plain ImageView, built with the activity as its context, whenever it
 * needs a view to switch to; no layout params or scale type are set.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageViewFactory implements ViewSwitcher.ViewFactory {

    final AccountK3DesktopSetting activity;

    ImageViewFactory(AccountK3DesktopSetting activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        return new ImageView(activity);
    }
}
