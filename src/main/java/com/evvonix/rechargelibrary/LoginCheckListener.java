/*
 * Click listener that launches the register flow from the login activity's context, passing a
 * LoginCheckCallback that does nothing when registration completes.
 */
package com.evvonix.rechargelibrary;

import android.view.View;
import com.evvonix.rechargelibrary.flow.RegisterLauncher;

class LoginCheckListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RegisterLauncher.launch(activity.context, new LoginCheckCallback(this));
    }
}
