/*
 * Receives the chosen year and month, both as decimal strings.
 */
package com.evvonix.rechargelibrary.view;

public interface MonthSelectListener {
	void onMonthSelected(String year, String month);
}
