/*
 * Steps the picker back one year with no lower bound, then updates the header and refreshes the
 * grid colouring.
 */
package com.evvonix.rechargelibrary.view;

import android.view.View;

class MonthPrevClickListener implements View.OnClickListener {
	final MonthPickerDialog dialog;

	MonthPrevClickListener(MonthPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.currentMonth--;
		dialog.dateText.setText(dialog.currentMonth+"");
		dialog.adapter.notifyDataSetChanged();
	}
}
