/*
 * Click listener for the notification-listener prompt in NewHomeFragment: it asks
 * WatchNotificationSetting to open the notification settings from the fragment's activity, then
 * dismisses the dialog it was built with.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.activity.account.accountk3.WatchNotificationSetting;
import com.sydatix.util.ConfirmDialog;

class OpenNotificationSettingListener implements View.OnClickListener {
    final NewHomeFragment fragment;
    final ConfirmDialog dialog;

    OpenNotificationSettingListener(NewHomeFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        WatchNotificationSetting.openNotificationSettings(fragment.getActivity());
        dialog.dismiss();
    }
}
