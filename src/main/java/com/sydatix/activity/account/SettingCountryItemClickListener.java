/*
 * Handles a tap on a country row: it records that row's name as the selection, redraws the list
 * through the adapter, and stores the tapped position in SettingsStore.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.util.SettingsStore;

class SettingCountryItemClickListener implements AdapterView.OnItemClickListener {

    final AccountSettingCountry country;

    SettingCountryItemClickListener(AccountSettingCountry country) {
        this.country = country;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        country.selectedCountry = country.countryNames[i];
        country.countryAdapter.notifyDataSetChanged();
        // The position, not the name, is saved, so the order of countryNames decides which country
        // a stored value means.
        SettingsStore.getInstance().setSelectCountry(i);
    }
}
