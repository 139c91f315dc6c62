/*
 * Item click handler for the popup's list. It opens SetCalendarActivity for the tapped event,
 * passing the event and its type, then dismisses the popup.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.activity.remember.SetCalendarActivity;
import com.sydatix.datamanager.entity.CalendarInfo;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarPopup popup;
    final Context context;

    PopupItemClickListener(CalendarPopup popup, Context context) {
        this.popup = popup;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks during the scale-in animation are ignored.
        if (popup.animating) return;
        // position matches events because EventAdapter serves rows from the same list in the same
        // order.
        CalendarInfo calendarInfo = popup.events.get(position);
        Intent intent = new Intent(context, SetCalendarActivity.class);
        intent.putExtra("info", calendarInfo);
        intent.putExtra("type", calendarInfo.getType());
        context.startActivity(intent);
        popup.dismiss();
    }
}
