/*
 * Maps the selected wheel text back to a position by scanning fragment.items for equal strings.
 * With duplicates the last match wins, and text that is not found leaves index unchanged.
 */
package com.sydatix.activity.account;

import android.util.Log;

import com.sydatix.view.NumberPickerView;

class StringPickerSelectListener implements NumberPickerView.OnSelectListener {
    final StringPickerFragment fragment;

    StringPickerSelectListener(StringPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String text) {
        Log.d("liu", text);
        for (int i = 0; i < fragment.items.length; i++) {
            if (text.equals(fragment.items[i])) {
                fragment.index = i;
            }
        }
    }
}
