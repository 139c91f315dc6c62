/*
 * Opens a device-info screen when the view is clicked, choosing the activity from device state. A
 * non-empty setting string loaded from the device proxy takes priority. Otherwise the app's sport
 * type picks among three other screens, and any other type starts nothing. Each screen is launched
 * from the owning fragment, using the fragment's activity as the intent context.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sydatix.App;
import com.sydatix.activity.account.AccountScaleDevSettingActivity;
import com.sydatix.activity.account.AccountdevInfoActivity;
import com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity;
import com.sydatix.activity.account.accountk7.AccountK7DevInfoActivity;

import ce.com.cenewbluesdk.device.DeviceManager;

class DeviceInfoClickListener implements View.OnClickListener {
    final NewHomeFragment homeFragment;

    DeviceInfoClickListener(NewHomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // Checked first, so a stored setting sends the user to the K7 screen even when the sport
        // type is 1, 3 or 4.
        if (!TextUtils.isEmpty(DeviceManager.getInstance().getProxy().loadSetting())) {
            Intent startAccountSet = new Intent(homeFragment.getActivity(), AccountK7DevInfoActivity.class);
            homeFragment.startActivity(startAccountSet);
        } else if (App.getInstance2().getSportType() == 1) {
            Intent startAccountSet = new Intent(homeFragment.getActivity(), AccountdevInfoActivity.class);
            homeFragment.startActivity(startAccountSet);
        } else if (App.getInstance2().getSportType() == 4) {
            Intent startAccountSet = new Intent(homeFragment.getActivity(), AccountK3DevInfoActivity.class);
            homeFragment.startActivity(startAccountSet);
        } else if (App.getInstance2().getSportType() == 3) {
            Intent startAccountSet = new Intent(homeFragment.getActivity(), AccountScaleDevSettingActivity.class);
            homeFragment.startActivity(startAccountSet);
        }
    }
}
