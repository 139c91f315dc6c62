/*
 * Click handler for the add-card button in NFCMyCardActivity that opens NFCBindCardActivity from
 * that activity.
 */
package com.sydatix.activity.history.nfc;

import android.content.Intent;
import android.view.View;

class MyCardAddListener implements View.OnClickListener{
    final NFCMyCardActivity activity;

    MyCardAddListener(NFCMyCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent (activity, NFCBindCardActivity.class);
        activity.startActivity(intent);
    }
}
