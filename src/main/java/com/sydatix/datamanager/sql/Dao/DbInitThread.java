/*
 * Calls openDatabase once for its manager on a named background thread, which initAsync starts.
 */
package com.sydatix.datamanager.sql.Dao;

class DbInitThread extends Thread {

    final DaoManager manager;

    DbInitThread(DaoManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.openDatabase();
    }
}
