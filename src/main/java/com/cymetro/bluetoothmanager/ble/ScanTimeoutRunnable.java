/*
 * Runs 20 s after checkForReconnect starts a scan unless a match or a connect removes it; it stops
 * the scan, clears needScan so the next check reconnects by MAC, and sets state 2.
 */
package com.cymetro.bluetoothmanager.ble;

class ScanTimeoutRunnable implements Runnable {
    final ReconnectManager manager;

    ScanTimeoutRunnable(ReconnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.logReconnect("扫描超时了....");
        if (manager.proxy.isScanning()) {
            manager.proxy.stopScan();
        }
        manager.needScan = false;
        manager.proxy.setState(2);
    }
}
