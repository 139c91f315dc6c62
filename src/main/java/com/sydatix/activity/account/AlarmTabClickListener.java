/*
 * Switches AccountAlarmActivity to its first page. It shows the tab indicator, moves the ViewPager
 * to item 0, and restyles both tabs: the alarm tab gets the highlighted icon, light text and f7
 * background, while the chronograph tab gets the plain icon, normal text and cc background.
 * ChronographTabClickListener applies the mirror image, so styling changes must be made in both.
 */
package com.sydatix.activity.account;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.sydatix.R;

class AlarmTabClickListener implements View.OnClickListener {
    final AccountAlarmActivity activity;

    AlarmTabClickListener(AccountAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        activity.tabIndicator.setVisibility(View.VISIBLE);
        Drawable drawableTab1 = activity.getResources().getDrawable(R.drawable.alarm_pre);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is first
        // sized to its own minimum width and height.
        drawableTab1.setBounds(0, 0, drawableTab1.getMinimumWidth(), drawableTab1.getMinimumHeight());

        Drawable drawableTab2 = activity.getResources().getDrawable(R.drawable.chronograph);
        drawableTab2.setBounds(0, 0, drawableTab2.getMinimumWidth(), drawableTab2.getMinimumHeight());
        activity.viewPager.setCurrentItem(0);

        activity.alarmTab.setCompoundDrawables(null, drawableTab1, null, null);
        activity.chronTab.setCompoundDrawables(null, drawableTab2, null, null);

        activity.alarmTab.setTextColor(activity.getResources().getColor(R.color.table_light));
        activity.chronTab.setTextColor(activity.getResources().getColor(R.color.table_normal));

        activity.alarmTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_f7));
        activity.chronTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_cc));
    }
}
