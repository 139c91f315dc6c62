/*
 * Ends the K3 list's refresh indicator; K3RefreshListener posts it one second after starting a new
 * scan.
 */
package com.sydatix.activity.blek3;

class RefreshStopDelayedTask implements Runnable{
    final K3RefreshListener listener;
    RefreshStopDelayedTask(K3RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.deviceListView.stopRefreshing();
    }
}
