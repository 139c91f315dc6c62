/*
 * Fires when a connection attempt outlives ReconnectManager.connectTimeoutMs; it counts the
 * failure, lengthens the next timeout and sets state 2.
 */
package com.cymetro.bluetoothmanager.ble;

class ConnectTimeoutRunnable implements Runnable {
    final ReconnectManager manager;

    ConnectTimeoutRunnable(ReconnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.connectTimeoutCount++;
        manager.logReconnect("连续连接超时次数：" + ("timeoutTimes" + manager.connectTimeoutCount));


        // Every third consecutive timeout forces a scan before the next attempt;
        // ReconnectStateListener.onConnected zeroes the count.
        if (manager.connectTimeoutCount >= 3) {
            manager.logReconnect("连接超时次数为3，需要扫描");
            manager.needScan = true;
            manager.connectTimeoutCount = 0;
        }

        // Growth with wrap: 13000 becomes 15000, 17000, 19000, then 21000 exceeds 20000 and drops
        // back to 13000.
        manager.connectTimeoutMs += 2000;
        if (manager.connectTimeoutMs > 20000) {
            manager.connectTimeoutMs = 13000;
        }

        manager.logReconnect("连接超时,connectTimeoutMs = " + manager.connectTimeoutMs);
        manager.proxy.setState(2);
    }
}
