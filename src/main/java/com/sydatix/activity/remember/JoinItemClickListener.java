/*
 * Handles taps in the meeting's member grid: a tap on the first cell starts a WeChat invite,
 * making the same share-now-or-save-first choice as MeetingFragment's invite row.
 */
package com.sydatix.activity.remember;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.App;
import com.sydatix.util.CalendarUtils;

class JoinItemClickListener implements AdapterView.OnItemClickListener {

    final MeetingFragment fragment;

    JoinItemClickListener(MeetingFragment meetingFragment) {
        this.fragment = meetingFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only position 0 reacts; taps on any other cell do nothing.
        if (position == 0) {
            if (fragment.calendarInfo.getServerSyncStatus() != 0) {
                fragment.shareToWechat();
            } else {
                fragment.shareRequested = true;
                CalendarUtils.saveCalendarInfo(fragment.getActivity(), App.currentUserId(), fragment.calendarInfo);
            }
        }
    }
}
