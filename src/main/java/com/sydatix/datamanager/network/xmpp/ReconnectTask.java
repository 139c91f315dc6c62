/*
 * Delayed retry posted by handleConnectionError; it restarts login with the saved credentials, and
 * startLoginThread ignores it while another login thread is still set.
 */
package com.sydatix.datamanager.network.xmpp;

class ReconnectTask implements Runnable {
    final XmppConnectionService service;
    final String username;
    final String password;

    ReconnectTask(XmppConnectionService service, String username, String password) {
        this.service = service;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        service.startLoginThread(username, password);
    }
}
