/*
 * Records the height column's value; in height mode the result is that value alone, e.g. 175.
 */
package com.sydatix.activity.dialog;

import com.sydatix.view.NumberPickerView;

class PrimaryValueListener implements NumberPickerView.OnSelectListener {

	final HeightWeightFragment fragment;

	PrimaryValueListener(HeightWeightFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String text) {
		fragment.heightValue = text;
		fragment.resultValue = fragment.heightValue;
	}

}
