/*
 * Shows the complaint screen's month dialog and stores the picked year and month on the activity,
 * also showing them as "year-month".
 */
package com.evvonix.rechargelibrary;

import android.view.View;

import com.evvonix.rechargelibrary.view.MonthSelectListener;

/**
 * Opens the month picker; the picked month is the one queried.
 */
class ComplaintMonthClickListener implements View.OnClickListener {
    final ComplaintOrderActivity activity;

    ComplaintMonthClickListener(ComplaintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The month listener is set anew on every click, replacing the previous one.
        activity.infoDialog.setListener(new MonthSelectListener() {
            @Override
            public void onMonthSelected(String year, String month) {
                // No query starts here; the stored year and month wait for the next search.
                activity.year = year;
                activity.month = month;
                activity.spinnerText.setText(year + "-" + month);
            }
        });
        activity.infoDialog.show();
    }
}
