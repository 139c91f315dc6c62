/*
 * Starts a new connection attempt with an empty address on each click, the same call the MAC
 * prompt's cancel makes.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class ReconnectClickListener implements View.OnClickListener
{
    final ConnectionActivity activity;
    
    ReconnectClickListener(ConnectionActivity cardActivity)
    {
        this.activity = cardActivity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.connectToAddress("");
    }
    
}
