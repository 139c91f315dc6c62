/*
 * Timer task that retries openDatabase for its manager after a failed open; a further failure
 * schedules a new task.
 */
package com.sydatix.datamanager.sql.Dao;

import java.util.TimerTask;

class DbOpenTask extends TimerTask {

    final DaoManager manager;

    DbOpenTask(DaoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.openDatabase();
    }
}
