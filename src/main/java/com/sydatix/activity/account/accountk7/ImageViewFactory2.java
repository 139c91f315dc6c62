/*
 * Supplies the image switcher with plain ImageViews built on the workout activity's context; the
 * switcher calls makeView for each child view it needs.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageViewFactory2 implements ViewSwitcher.ViewFactory {

    final AccountK7WorkoutSettingActivity activity;

    ImageViewFactory2(AccountK7WorkoutSettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public View makeView() {
        ImageView i = new ImageView(activity);
        return i;
    }
}
