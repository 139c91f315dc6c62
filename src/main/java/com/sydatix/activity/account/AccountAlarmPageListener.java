/*
 * Restyles the alarm and chronograph tabs of an AccountAlarmActivity when its ViewPager changes
 * page, reading and writing the activity's tabIndicator, alarmTab and chronTab fields directly.
 * Page 0 highlights the alarm tab and shows the indicator. Any other position highlights the
 * chronograph tab and hides the indicator. The scroll callbacks are left empty.
 */
package com.sydatix.activity.account;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydatix.R;

class AccountAlarmPageListener implements ViewPager.OnPageChangeListener {

    /**
     * The activity's tab fields are used without null checks, so they must be set before any page
     * is selected.
     */
    final AccountAlarmActivity activity;

    AccountAlarmPageListener(AccountAlarmActivity activity) {
        this.activity = activity;
    }

    /**
     * Position 0 is the alarm page: the alarm tab gets the alarm_pre icon, table_light text and a
     * gray_f7 background, and the chronograph tab keeps its normal look. Every other position
     * applies the mirror image, so a pager with more than two pages styles all later pages like
     * page 1.
     */
    @TargetApi(21)
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.tabIndicator.setVisibility(View.VISIBLE);
            /* 改图片 */
            Drawable drawable1h = activity.getResources().getDrawable(R.drawable.alarm_pre);
            Drawable drawable2h = activity.getResources().getDrawable(R.drawable.chronograph);
            // setCompoundDrawables draws each drawable at its current bounds, so each one is first
            // given its minimum size. Without this the icon would have empty bounds and would not
            // show.
            drawable1h.setBounds(0, 0, drawable1h.getMinimumWidth(), drawable1h.getMinimumHeight());
            drawable2h.setBounds(0, 0, drawable2h.getMinimumWidth(), drawable2h.getMinimumHeight());
            activity.alarmTab.setCompoundDrawables(null, drawable1h, null, null);
            activity.chronTab.setCompoundDrawables(null, drawable2h, null, null);
            /* 改颜色 */
            activity.alarmTab.setTextColor(activity.getResources().getColor(R.color.table_light));
            activity.chronTab.setTextColor(activity.getResources().getColor(R.color.table_normal));
            activity.alarmTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_f7));
            activity.chronTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_cc));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the tabs do
            // not shift between pages.
            activity.tabIndicator.setVisibility(View.INVISIBLE);
            /* 改图片 */
            Drawable drawable1h = activity.getResources().getDrawable(R.drawable.alarm);
            Drawable drawable2h = activity.getResources().getDrawable(R.drawable.chronograph_ore);
            drawable1h.setBounds(0, 0, drawable1h.getMinimumWidth(), drawable1h.getMinimumHeight());
            drawable2h.setBounds(0, 0, drawable2h.getMinimumWidth(), drawable2h.getMinimumHeight());
            activity.alarmTab.setCompoundDrawables(null, drawable1h, null, null);
            activity.chronTab.setCompoundDrawables(null, drawable2h, null, null);
            /* 改颜色 */
            activity.alarmTab.setTextColor(activity.getResources().getColor(R.color.table_normal));
            activity.chronTab.setTextColor(activity.getResources().getColor(R.color.table_light));
            activity.alarmTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_cc));
            activity.chronTab.setBackgroundColor(activity.getResources().getColor(R.color.gray_f7));
        }
    }

    /**
     * Swipe progress and scroll state are not used; only the final page selection restyles the
     * tabs.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
