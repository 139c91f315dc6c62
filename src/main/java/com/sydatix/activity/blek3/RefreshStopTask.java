/*
 * Ends the K3 list's refresh indicator; K3RefreshListener posts it at once when Bluetooth is off.
 */
package com.sydatix.activity.blek3;

class RefreshStopTask implements Runnable{
    final K3RefreshListener listener;
    RefreshStopTask(K3RefreshListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.activity.deviceListView.stopRefreshing();
    }
}
