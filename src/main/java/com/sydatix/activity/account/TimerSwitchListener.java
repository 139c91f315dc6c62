/*
 * Reacts to a row's alarm switch. It writes 1 or 0 into the alarm's switch state, stamps the alarm
 * with the current time and repaints the row's text and background. It then tells the hosting
 * screen that something changed. The host is found from the adapter's context:
 * AccountAlarmActivity gets enableAlarmTab, K3AlarmActivity gets showSaveButton(true), and any
 * other context gets nothing.
 */
package com.sydatix.activity.account;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.K3AlarmActivity;
import com.sydatix.datamanager.entity.RepeatAlarm;

class TimerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final TimerListAdapter adapter;
    final RepeatAlarm timer;
    final TextView ampmView;
    final TextView timeView;
    final TextView periodView;
    final RelativeLayout layout;

    TimerSwitchListener(TimerListAdapter adapter, RepeatAlarm timer, TextView ampmView, TextView timeView, TextView periodView, RelativeLayout layout) {
        this.adapter = adapter;
        this.timer = timer;
        this.ampmView = ampmView;
        this.timeView = timeView;
        this.periodView = periodView;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("rd95", "$$$$$$$$$$$$$$$$$33333");
        // Mutates the alarm taken from the adapter's list, so the list shows the new state at its
        // next redraw.
        timer.setSwitchState(isChecked ? 1 : 0);
        timer.setCTime(DateUtils.currentMillis());
        if (isChecked) {
            // These colours must match those in TimerListAdapter.getView, or a later redraw would
            // paint the row differently.
            ampmView.setTextColor(adapter.context.getResources().getColor(R.color.table_light));
            timeView.setTextColor(adapter.context.getResources().getColor(R.color.table_light));
            periodView.setTextColor(adapter.context.getResources().getColor(R.color.main_item_f4));
            layout.setBackgroundColor(adapter.context.getResources().getColor(R.color.gray_66));
        } else {
            ampmView.setTextColor(adapter.context.getResources().getColor(R.color.gray_99));
            timeView.setTextColor(adapter.context.getResources().getColor(R.color.gray_99));
            periodView.setTextColor(adapter.context.getResources().getColor(R.color.gray_88));
            layout.setBackgroundColor(adapter.context.getResources().getColor(R.color.main_item_bg_38));
        }
        if (adapter.context instanceof AccountAlarmActivity) {
            ((AccountAlarmActivity) adapter.context).enableAlarmTab();
        } else if (adapter.context instanceof K3AlarmActivity) {
            ((K3AlarmActivity) adapter.context).showSaveButton(true);
        }
    }
}
