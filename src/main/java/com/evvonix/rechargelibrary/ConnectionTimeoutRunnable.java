/*
 * Runs on the UI thread after a failed connection. It closes the loading indicator and shows the
 * Bluetooth dialog with the timeout text, and ConnectResultCallback receives the user's answer,
 * having been attached before show() is called.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

class ConnectionTimeoutRunnable implements Runnable
{
    final ConnectionCallback callback;
    
    ConnectionTimeoutRunnable(ConnectionCallback connectionCallback)
    {
        this.callback = connectionCallback;
    }
    
    @Override
    public void run()
    {
        callback.activity.dismissLoading();
        String connectTimeroutText = callback.activity.getResources()
                .getString(ResourceIds.getStringId(callback.activity,
                        "lntsdk_connection_timeout"));
        callback.activity.bluetoothDialog.setMessage(connectTimeroutText);
        callback.activity.bluetoothDialog
                .setCallback(new ConnectResultCallback(this));
        callback.activity.bluetoothDialog.show();
    }
    
}
