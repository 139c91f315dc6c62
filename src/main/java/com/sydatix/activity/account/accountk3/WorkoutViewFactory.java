/*
 * Builds the child views for the workout settings screen's switcher. Every call returns a new
 * ImageView with the activity as its context.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class WorkoutViewFactory implements ViewSwitcher.ViewFactory {
    final AccountK3WorkoutSettingActivity activity;

    WorkoutViewFactory(
            AccountK3WorkoutSettingActivity activity) {
        this.activity = activity;
    }

    public View makeView() {
        return new ImageView(this.activity);
    }
}
