/*
 * Handles taps in the member list. The row whose user id is "add" opens member creation unless the
 * list is full. Any other row switches the current user to that member and closes the screen.
 */
package com.sydatix.activity.history.weigh;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.entity.UserInfo;

class WeightUsersItemClickListener implements AdapterView.OnItemClickListener {

    final WeightUsersActivity activity;

    WeightUsersItemClickListener(WeightUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo userInfo = activity.users.get(position);
        if (userInfo.getUserId().equals("add")) {
            // The add row counts toward size: 8 members plus it give 9 and show the limit toast,
            // while 7 members plus it give 8 and open creation.
            if (activity.users.size() >= 9) {
                activity.showToastRes(R.string.member_count_over_8);
            } else {
                activity.startAddUser(userInfo.getMemberId());
            }
        } else {
            UserInfoController.getInstance().switchUser(userInfo.getMemberId());
            activity.finish();
        }
    }
}
