/*
 * Pull-to-refresh handler for AccountPersonInfosActivity: each pull advances the activity's
 * dayOffset by one, then posts a PersonInfosRefreshTask that ends the refresh and rebuilds the day
 * list.
 */
package com.sydatix.activity.account;

import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PersonInfosRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final AccountPersonInfosActivity activity;

    PersonInfosRefreshListener(AccountPersonInfosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.dayOffset++;
        // new Handler() binds to the calling thread's looper, so the task runs after onRefresh
        // returns, not inside it.
        new Handler().post(new PersonInfosRefreshTask(this));
    }
}
