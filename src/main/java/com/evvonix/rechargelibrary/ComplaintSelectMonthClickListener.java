/*
 * Shows the complaint list's month dialog; a picked month replaces the shown month, resets paging
 * and queries the complaints again.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Opens the month picker; a picked month is shown and queried from its first page.
 */
class ComplaintSelectMonthClickListener implements View.OnClickListener {
    final ComplaintSelectActivity activity;

    ComplaintSelectMonthClickListener(ComplaintSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The month listener is set anew on every click, replacing the previous one.
        activity.messageDialog.setListener(new com.evvonix.rechargelibrary.view.MonthSelectListener() {
            @Override
            public void onMonthSelected(String year, String month) {
                activity.year = year;
                activity.month = month;
                activity.timeText.setText(year + "-" + month);
                // Paging runs within one month, so a new month starts at index 0, shown as page
                // "1" since the text is index plus one.
                activity.pageIndex = 0;
                activity.pageText.setText("1");
                activity.queryComplaints();
            }
        });
        activity.messageDialog.show();
    }
}
