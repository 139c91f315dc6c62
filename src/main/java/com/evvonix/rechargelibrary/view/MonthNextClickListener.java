/*
 * Steps the picker forward one year, but never past the current calendar year, then refreshes the
 * grid so that the greyed months are recomputed.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class MonthNextClickListener implements View.OnClickListener {
	final MonthPickerDialog dialog;

	MonthNextClickListener(MonthPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.currentMonth<dialog.getActualYear()) {
			dialog.currentMonth++;
			dialog.dateText.setText(dialog.currentMonth+"");
			dialog.adapter.notifyDataSetChanged();
		}
	}
}
