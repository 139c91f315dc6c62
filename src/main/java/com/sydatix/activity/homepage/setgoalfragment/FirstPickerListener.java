/*
 * Copies each selection from the first number picker into the fragment's firstValue, which the
 * confirm click later sends.
 */
package com.sydatix.activity.homepage.setgoalfragment;

import com.sydatix.view.NumberPickerView;

class FirstPickerListener implements NumberPickerView.OnSelectListener
{
	final SetGoalFragment host;

	FirstPickerListener(SetGoalFragment host)
	{
		this.host = host;
	}

	@Override
	public void onItemSelected( String text )
	{
		host.firstValue = text;
	}

}
