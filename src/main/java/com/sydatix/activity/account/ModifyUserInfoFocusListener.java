/*
 * Logs each focus change of the watched view, with its gained or lost flag, under the "tester"
 * tag, and changes nothing else.
 */
package com.sydatix.activity.account;

import android.util.Log;
import android.view.View;

class ModifyUserInfoFocusListener implements View.OnFocusChangeListener {

    final AccountModifyUserInfoActivity activity;

    ModifyUserInfoFocusListener(AccountModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        Log.e("tester", "bbbb=" + b);
    }
}
