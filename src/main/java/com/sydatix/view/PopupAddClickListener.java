/*
 * Click handler for the popup's add button. It opens SetCalendarActivity for a new entry on the
 * popup's day and then dismisses the popup.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sydatix.activity.remember.RememberFragment;
import com.sydatix.activity.remember.SetCalendarActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;

class PopupAddClickListener implements View.OnClickListener {
    final CalendarPopup popup;
    final Context context;
    final CalendarDay day;

    PopupAddClickListener(CalendarPopup popup, Context context, CalendarDay day) {
        this.popup = popup;
        this.context = context;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the scale-in animation runs, since animating stays true until it ends.
        if (popup.animating) return;
        Intent intent = new Intent(context, SetCalendarActivity.class);
        // Type 0 goes with the day in milliseconds from RememberFragment.toMillis. The dismiss
        // afterwards fires PopupDismissListener.
        intent.putExtra("type", 0);
        intent.putExtra("time", RememberFragment.toMillis(day));
        context.startActivity(intent);
        popup.dismiss();
    }
}
