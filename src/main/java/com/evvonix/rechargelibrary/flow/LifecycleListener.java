package com.evvonix.rechargelibrary.flow;

/**
 * Two no-argument hooks, one for start and one for stop.
 */
public interface LifecycleListener {
    void onStart();
    void onStop();
}
