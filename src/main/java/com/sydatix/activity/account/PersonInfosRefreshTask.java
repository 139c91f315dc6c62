/*
 * Runnable posted by PersonInfosRefreshListener that stops the pull-to-refresh animation, then
 * repopulates the day items using the dayOffset already incremented.
 */
package com.sydatix.activity.account;

class PersonInfosRefreshTask implements Runnable {

    final PersonInfosRefreshListener outer;

    PersonInfosRefreshTask(PersonInfosRefreshListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.listView.onRefreshComplete();
        outer.activity.populateDayItems();
    }
}
