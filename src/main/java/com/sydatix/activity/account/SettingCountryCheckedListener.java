/*
 * Auto-select switch for the country setting: the new state is saved in SettingsStore, and the
 * manual country list is hidden while auto-select is on and shown when it is off.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.CompoundButton;

import com.sydatix.util.SettingsStore;

class SettingCountryCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final AccountSettingCountry country;

    SettingCountryCheckedListener(AccountSettingCountry country) {
        this.country = country;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SettingsStore.getInstance().setAutoSelectCountry(b);
        if (b) {
            // GONE rather than INVISIBLE, so the hidden list gives up its layout space.
            country.countryListView.setVisibility(View.GONE);
        } else {
            country.countryListView.setVisibility(View.VISIBLE);
        }
    }
}
