package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Goes back one page and queries it; the first page stays.
 */
class ComplaintPagePrevClickListener implements View.OnClickListener {
    final ComplaintSelectActivity activity;

    ComplaintPagePrevClickListener(ComplaintSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pageIndex > 0) {
            activity.pageIndex--;
            activity.pageText.setText((activity.pageIndex + 1) + "");
            activity.queryComplaints();
        }
    }
}
