package com.sydatix.activity.history.nfc;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the recharge amount to two decimals and enables "next" only while an amount is entered.
 */
class AmountTextWatcher implements TextWatcher {
    final NFCRechargeActivity activity;

    AmountTextWatcher(NFCRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > 2) {
            s.delete(dot + 3, s.length());
        }
        activity.nextView.setEnabled(s.length() > 0);
    }
}
