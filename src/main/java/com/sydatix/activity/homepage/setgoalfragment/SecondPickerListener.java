/*
 * Copies each selection from the second number picker into the fragment's secondValue, which the
 * confirm click later sends.
 */
package com.sydatix.activity.homepage.setgoalfragment;

import com.sydatix.view.NumberPickerView;

class SecondPickerListener implements NumberPickerView.OnSelectListener
{
	final SetGoalFragment host;

	SecondPickerListener(SetGoalFragment host)
	{
		this.host = host;
	}

	@Override
	public void onItemSelected( String text )
	{
		host.secondValue = text;
	}
}
