package com.evvonix.rechargelibrary.flow;

/**
 * Two no-argument hooks: the connection failed, and the watch app is already installed.
 */
public interface LifecycleListener {
    void onConnectFailed();
    void onWatchAppInstalled();
}
