package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Goes forward one page and queries it while the last reply filled a page.
 */
class ComplaintPageNextClickListener implements View.OnClickListener {
    final ComplaintSelectActivity activity;

    ComplaintPageNextClickListener(ComplaintSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasNextPage) {
            activity.pageIndex++;
            activity.pageText.setText((activity.pageIndex + 1) + "");
            activity.queryComplaints();
        }
    }
}
