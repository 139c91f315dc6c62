/*
 * Receives the secure-element connection result and hands it to the connection screen's UI thread.
 * Both outcomes are ignored once activity.activity is null. On success the device is stored in
 * NfcCardHelper.cardBean before ShowMacRunnable is posted, so that runnable can read its address;
 * on an error ConnectionTimeoutRunnable is posted instead.
 */
package com.evvonix.rechargelibrary;

import cn.b.a.SeCallbackBase;
import cn.b.a.SeException;
import cn.b.a.SeService;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class ConnectionCallback extends SeCallbackBase<SeService>
{
    final ConnectionActivity activity;
    
    ConnectionCallback(ConnectionActivity connectionActivity)
    {
        this.activity = connectionActivity;
    }
    
    @Override
    public void onError(SeException error)
    {
        super.onError(error);
        if (activity.activity != null)
        {
            activity.runOnUiThread(new ConnectionTimeoutRunnable(this));
        }
    }
    
    @Override
    public void onProgress(int progress)
    {
        super.onProgress(progress);
    }
    
    @Override
    public void onSuccess(SeService device)
    {
        super.onSuccess(device);
        if (activity.activity != null)
        {
            NfcCardHelper.cardBean = device;
            activity.runOnUiThread(new ShowMacRunnable(this));
        }
    }
    
}
