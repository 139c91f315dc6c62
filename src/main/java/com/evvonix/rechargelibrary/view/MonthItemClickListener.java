/*
 * Handles a tap on a month cell of MonthPickerDialog. It reports the shown year and the tapped
 * month to the listener, if one is set, and dismisses the dialog; any month of an earlier year is
 * accepted.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;
import android.widget.AdapterView;

class MonthItemClickListener implements AdapterView.OnItemClickListener {
	final MonthPickerDialog dialog;

	MonthItemClickListener(MonthPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        if (dialog.currentMonth<dialog.getActualYear()) {
        	String strMonth = (String) parent.getAdapter().getItem(position);
			if (dialog.listener != null) {
				dialog.listener.onMonthSelected(dialog.currentMonth+"", strMonth);
			}
			dialog.dismiss();
		}else if(position<dialog.getActualMonth()){
			String strMonth = (String) parent.getAdapter().getItem(position);
			if (dialog.listener != null) {
				dialog.listener.onMonthSelected(dialog.currentMonth+"", strMonth);
			}
			dialog.dismiss();
		}
	}
}
