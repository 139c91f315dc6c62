/*
 * Handles edits of a text preference by sending the new text over BLE as the first field of a
 * music content struct, with the other two fields empty. It then shows the sent text in the stored
 * preference's summary.
 */
package com.sydatix.activity.debug;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.cymetro.bluetoothmanager.entity.Send_MusicContentStruct;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener{
    final DebugActivity.PreferenceHost owner;
    final EditTextPreference preference;
    PreferenceChangeHandler(DebugActivity.PreferenceHost owner, EditTextPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        BleCommands.getSender().sendStruct(new Send_MusicContentStruct(newValue.toString(), "", ""));
        this.preference.setSummary("发送: " + newValue);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
