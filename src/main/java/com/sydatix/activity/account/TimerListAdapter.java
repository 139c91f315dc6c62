/*
 * List adapter that renders each RepeatAlarm as a row with its time, repeat days and an on/off
 * switch. Time is shown either as an AM/PM marker plus hour from TimeFormatUtil or as padded
 * hour:minute, chosen once at construction by showAmPm. Row colours follow the alarm's switch
 * state. Each row gets a fresh TimerSwitchListener that updates the same alarm object and the
 * row's views when toggled.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class TimerListAdapter extends BaseAdapter {
    /**
     * The only constructor and setTimers both replace this with the caller's list itself, so the
     * empty list is never shown.
     */
    List<RepeatAlarm> timers = new ArrayList<RepeatAlarm>();
    Context context;
    private boolean showAmPm;

    public TimerListAdapter(Context context, List<RepeatAlarm> timers, boolean showAmPm) {
        this.context = context;
        this.timers = timers;
        this.showAmPm = showAmPm;
    }

    /**
     * Holds the new list by reference and redraws at once.
     */
    public void setTimers(List<RepeatAlarm> timers) {
        this.timers = timers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return timers.size();
    }

    @Override
    public Object getItem(int i) {
        return timers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused without a holder, so every child is looked up again and every
        // property is reset below; otherwise a recycled row would keep an older alarm's text or
        // colours.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.timer_item_listview, null);
        }
        RepeatAlarm timer = timers.get(i);

        // 获取控件实例
        TextView tvTimeZone = (TextView) view.findViewById(R.id.tv_alarm_am_pm);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_alarm_time);
        TextView tvAllPeriod = (TextView) view.findViewById(R.id.tv_alarm_period);
        Switch switchAlarm = (Switch)view.findViewById(R.id.sw_alarm_acvited);
        RelativeLayout rlTimerItem = (RelativeLayout)view.findViewById(R.id.rl_timer_item);


        if (showAmPm) {
            tvTimeZone.setVisibility(View.VISIBLE);
            // Index 0 of the split is shown as the marker and index 1 as the hour; the split is
            // computed twice for each row.
            tvTimeZone.setText(TimeFormatUtil.splitAmPm(timer.getHour())[0]);
            tvTime.setText(TimeFormatUtil.splitAmPm(timer.getHour())[1] + ":" + TimeFormatUtil.padTwoDigits(timer.getMinute()));
        } else {
            tvTimeZone.setVisibility(View.GONE);
            // Both hour and minute go through padTwoDigits, and the marker label is hidden.
            tvTime.setText(TimeFormatUtil.padTwoDigits(timer.getHour()) + ":" + TimeFormatUtil.padTwoDigits(timer.getMinute()));
        }

        tvAllPeriod.setText(AccountAddtimer.repeatStatesToText(timer.getWeekRepeat()));
        // 避免出现重复事件
        switchAlarm.setOnCheckedChangeListener(null);

        Log.e("rd95", "$$$$$$$$$$$$$$$$$11111");

        // Only a switch state of 1 counts as on; any other value leaves the switch off and uses
        // the grey colours.
        switchAlarm.setChecked(timer.getSwitchState() == 1);
        Log.e("rd95", "$$$$$$$$$$$$$$$$$222");
        //通过开关状态改变字体颜色
        if(timer.getSwitchState() == 1){
            tvTimeZone.setTextColor(context.getResources().getColor(R.color.table_light));
            tvTime.setTextColor(context.getResources().getColor(R.color.table_light));
            tvAllPeriod.setTextColor(context.getResources().getColor(R.color.main_item_f4));
            rlTimerItem.setBackgroundColor(context.getResources().getColor(R.color.gray_66));
        }else {
            tvTimeZone.setTextColor(context.getResources().getColor(R.color.gray_99));
            tvTime.setTextColor(context.getResources().getColor(R.color.gray_99));
            tvAllPeriod.setTextColor(context.getResources().getColor(R.color.gray_88));
            rlTimerItem.setBackgroundColor(context.getResources().getColor(R.color.main_item_bg_38));
        }
        // Attached last so the setChecked above never reaches it; it captures this row's alarm and
        // views.
        switchAlarm.setOnCheckedChangeListener(new TimerSwitchListener(this, timer, tvTimeZone, tvTime, tvAllPeriod, rlTimerItem));
        return view;
    }

}
