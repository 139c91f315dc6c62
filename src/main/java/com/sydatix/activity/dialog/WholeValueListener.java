/*
 * Records the weight's whole part and rebuilds the result as whole then fraction, e.g. 72 and .5
 * give 72.5.
 */
package com.sydatix.activity.dialog;

import com.sydatix.view.NumberPickerView;

class WholeValueListener implements NumberPickerView.OnSelectListener {
	
	final HeightWeightFragment fragment;
	
	WholeValueListener(HeightWeightFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String text) {
		fragment.wholeValue = text;
		fragment.resultValue = fragment.wholeValue + fragment.fractionValue;
	}

}
