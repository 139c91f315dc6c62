/*
 * Acts on the confirmation of the unbind prompt, choosing what to clear by the owner's
 * connectionType. Type 200 wipes the saved "mac" key, the cached device and the MAC, and puts the
 * screen back into its reconnect state. Type 204 clears "linklove_mac", disconnects and closes the
 * screen. Any higher type clears a key built from the type and disconnects with that code. Other
 * types, and cancelling, change nothing.
 */
package com.evvonix.rechargelibrary;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class ConnectionStatusListener implements ConnectDialogCallback
{
    final ConnectionUnbindPromptClickListener holder;
    
    ConnectionStatusListener(
            ConnectionUnbindPromptClickListener connectionActivity)
    {
        this.holder = connectionActivity;
    }
    
    @Override
    public void onConfirm(Object... params)
    {
        if (holder.owner.connectionType == 200)
        {
            holder.owner.relieveButton.setVisibility(View.GONE);
            NfcCardHelper.saveString("mac", "");
            holder.owner.macAddress = "";
            holder.owner.shButtonLayout1.setVisibility(View.VISIBLE);
            holder.owner.shButtonLayout.setVisibility(View.GONE);
            holder.owner.macText.setText(holder.owner
                    .getString(ResourceIds.getStringId(
                            holder.owner.getApplicationContext(),
                            "lntsdk_connect_reconnect")));
            holder.owner.cardIdText.setText("");
            NfcCardHelper.cardBean = null;
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.owner
                    .findViewById(
                            holder.owner.getResources().getIdentifier(
                                    "sh_img_shouhuan", "id",
                                    holder.owner.getPackageName()))
                    .getBackground();
            // The ring view's background must be an AnimationDrawable or the cast fails; stopping
            // it leaves the ring still while nothing is bound.
            animationDrawable.stop();
        }
        else if(holder.owner.connectionType == 204){
            NfcCardHelper.saveString("linklove_mac", "");
            holder.owner.connectionPolicy.disconnect(holder.owner);
            holder.owner.finish();
        }
        else if(holder.owner.connectionType > 204){
            // The key is the type followed by "_mac"; for example, type 205 gives "205_mac".
            NfcCardHelper.saveString(holder.owner.connectionType + "_mac", "");
            holder.owner.connectionPolicy.disconnectWithCode(holder.owner, holder.owner.connectionType);
            holder.owner.finish();
        }
    }
    
    @Override
    public void onCancel()
    {
    }
    
}
