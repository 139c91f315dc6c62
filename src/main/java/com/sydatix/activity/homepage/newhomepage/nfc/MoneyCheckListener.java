/*
 * Maps each recharge amount button to rechargeAmount in hundredths, from 10 as 1000 up to 200 as
 * 20000, and recolors the buttons so the checked one is passed first to setTabColors.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.widget.RadioGroup;

import com.sydatix.R;

class MoneyCheckListener implements RadioGroup.OnCheckedChangeListener {
    final LaserCardFragment fragment;

    MoneyCheckListener(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The order of the other four arguments does not matter, since setTabColors styles them
        // all alike. An unknown id changes nothing.
        switch (i) {
            case R.id.tv_money_10:
                fragment.setTabColors(fragment.money10Button, fragment.money20Button, fragment.money50Button,
                        fragment.money100Button, fragment.money200Button);
                // 1000 hundredths is 10.00, the amount on the button; RechargeCallback sends this
                // value to queryPayOrder unchanged.
                fragment.rechargeAmount = 1000;
                break;
            case R.id.tv_money_20:
                fragment.setTabColors(fragment.money20Button, fragment.money50Button, fragment.money100Button,
                        fragment.money200Button, fragment.money10Button);
                fragment.rechargeAmount = 2000;
                break;
            case R.id.tv_money_50:
                fragment.setTabColors(fragment.money50Button, fragment.money10Button, fragment.money20Button,
                        fragment.money100Button, fragment.money200Button);
                fragment.rechargeAmount = 5000;
                break;
            case R.id.tv_money_100:
                fragment.setTabColors(fragment.money100Button, fragment.money10Button, fragment.money20Button, fragment.money50Button,
                        fragment.money200Button);
                fragment.rechargeAmount = 10000;
                break;
            case R.id.tv_money_200:
                fragment.setTabColors(fragment.money200Button, fragment.money10Button, fragment.money20Button, fragment.money50Button,
                        fragment.money100Button);
                fragment.rechargeAmount = 20000;
                break;
        }
    }
}
