/*
 * Records the weight's fractional part and rebuilds the result as whole then fraction text, e.g.
 * 72 with .5 gives 72.5.
 */
package com.sydatix.activity.dialog;

import com.sydatix.view.NumberPickerView;

class FractionValueListener implements NumberPickerView.OnSelectListener {

	final HeightWeightFragment fragment;
	
	FractionValueListener(HeightWeightFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String text) {
		fragment.fractionValue = text;
		fragment.resultValue = fragment.wholeValue + fragment.fractionValue;
	}

}
