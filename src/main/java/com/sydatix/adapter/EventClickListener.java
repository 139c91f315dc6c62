/*
 * Opens SetCalendarActivity for one calendar event when its row is clicked. It passes the
 * CalendarInfo as the "info" extra and its type as the "type" extra, and starts the activity from
 * the owning CalendarAdapter's context.
 */
package com.sydatix.adapter;

import android.content.Intent;
import android.view.View;

import com.sydatix.activity.remember.SetCalendarActivity;
import com.sydatix.datamanager.entity.CalendarInfo;

class EventClickListener implements View.OnClickListener {
 final   CalendarInfo info;

 final   CalendarAdapter adapter;

    EventClickListener(CalendarAdapter calendarAdapter, CalendarInfo calendarInfo) {
        adapter = calendarAdapter;
        info = calendarInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, SetCalendarActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("type", info.getType());
        adapter.context.startActivity(intent);
    }

}
