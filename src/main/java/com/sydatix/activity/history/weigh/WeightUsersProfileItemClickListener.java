/*
 * Opens the member editor through startAddUser for whichever profile row is tapped, passing that
 * row's member id; no row is treated as an add entry and no count limit applies.
 */
package com.sydatix.activity.history.weigh;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.datamanager.entity.UserInfo;

class WeightUsersProfileItemClickListener implements AdapterView.OnItemClickListener {

    final WeightUsersProfileActivity activity;

    WeightUsersProfileItemClickListener(WeightUsersProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo userInfo = activity.users.get(position);
        activity.startAddUser(userInfo.getMemberId());
    }
}
