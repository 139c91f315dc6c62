/*
 * Opens the detail screen for a tapped device row, chosen by the type of the DeviceItem at that
 * position in the fragment's devices list. Type 1 opens the K1 info screen, 3 the scale settings,
 * 4 the K3 info and 7 the K7 info; any other type does nothing.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity;
import com.sydatix.activity.account.accountk7.AccountK7DevInfoActivity;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final AccountFragment fragment;

    DeviceItemClickListener(AccountFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes devices directly, which matches the rows because the adapter holds
        // the same list.
        if (fragment.devices.get(position).getType() == 1) {
            Intent intent = new Intent(fragment.getActivity(),
                    AccountdevInfoActivity.class);
            fragment.startActivity(intent);
        } else if (fragment.devices.get(position).getType() == 3) {
            Intent intent = new Intent(fragment.getActivity(),
                    AccountScaleDevSettingActivity.class);
            fragment.startActivity(intent);
        } else if (fragment.devices.get(position).getType() == 4) {
            Intent intent = new Intent(fragment.getActivity(),
                    AccountK3DevInfoActivity.class);
            fragment.startActivity(intent);
        } else if (fragment.devices.get(position).getType() == 7) {
            Intent intent = new Intent(fragment.getActivity(),
                    AccountK7DevInfoActivity.class);
            fragment.startActivity(intent);
        }
    }
}
