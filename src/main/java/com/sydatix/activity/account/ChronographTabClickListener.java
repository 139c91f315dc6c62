/*
 * Switches AccountAlarmActivity to its second page. It hides the tab indicator with INVISIBLE,
 * which keeps its layout space, moves the ViewPager to item 1, and styles both tabs opposite to
 * AlarmTabClickListener. The chronograph tab gets light text and the f7 background, and the alarm
 * tab gets normal text and the cc background.
 */
package com.sydatix.activity.account;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.sydatix.R;

class ChronographTabClickListener implements View.OnClickListener {
    final AccountAlarmActivity activity;

    ChronographTabClickListener(AccountAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        activity.tabIndicator.setVisibility(View.INVISIBLE);
        Drawable drawableTab1 = activity.getResources().getDrawable(R.drawable.alarm);
        Drawable drawableTab2 = activity.getResources().getDrawable(R.drawable.chronograph_ore);

        // Bounds must be set before setCompoundDrawables, or the icons are not drawn; each uses
        // its own minimum size.
        drawableTab1.setBounds(0, 0, drawableTab1.getMinimumWidth(), drawableTab1.getMinimumHeight());
        drawableTab2.setBounds(0, 0, drawableTab2.getMinimumWidth(), drawableTab2.getMinimumHeight());

        activity.viewPager.setCurrentItem(1);

        activity.alarmTab.setCompoundDrawables(null, drawableTab1, null, null);
        activity.chronTab.setCompoundDrawables(null, drawableTab2, null, null);

        activity.alarmTab.setTextColor(activity.getResources().getColor(R.color.table_normal));
        activity.chronTab.setTextColor(activity.getResources().getColor(R.color.table_light));

        activity.alarmTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_cc));
        activity.chronTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_f7));
    }
}
