/*
 * Stores each item picked in the NumberPickerView into the ampm field of the AccountAddtimer it
 * was built with, replacing the earlier value.
 */
package com.sydatix.activity.account;

import com.sydatix.view.NumberPickerView;

/**
 * 切换AM PM
 */
class AddtimerPickerListener implements NumberPickerView.OnSelectListener {
	final AccountAddtimer addtimer;

	AddtimerPickerListener(AccountAddtimer accountAddtimer) {
		addtimer = accountAddtimer;
	}

	@Override
	public void onItemSelected(String item) {

		addtimer.ampm = item;
	}
}
