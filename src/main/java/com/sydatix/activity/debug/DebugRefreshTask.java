/*
 * Asks the host's weather manager for weather, passing true, and then reposts itself on the host's
 * handler.
 */
package com.sydatix.activity.debug;

class DebugRefreshTask implements Runnable{
    final DebugActivity.Host owner;

    DebugRefreshTask(DebugActivity.Host owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.weatherManager.requestWeather(true);
        // 1000 * 60 * 2 = 120000 ms, so the task repeats every two minutes until it is removed
        // from the handler.
        owner.handler.postDelayed(this, 1000 * 60 * 2);
    }
};
