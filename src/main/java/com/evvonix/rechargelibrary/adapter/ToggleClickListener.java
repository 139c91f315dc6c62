/*
 * Handles a query row's header. It flips that record's "viewState" between "0" and "1" in the
 * adapter's list and asks the adapter to redraw, so getView expands or collapses the info section.
 */
package com.evvonix.rechargelibrary.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final SelectAdapter adapter;
	private final int position;

	ToggleClickListener(final SelectAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		// Any value other than "0" counts as expanded and becomes "0". A record with no viewState
		// throws on toString.
		if (adapter.records.get(position).get("viewState").toString().equals("0")) {
			adapter.records.get(position).put("viewState", "1");
		} else {
			adapter.records.get(position).put("viewState", "0");
		}
		// The data changed in place, so this redraw is what makes the new state visible.
		adapter.notifyDataSetChanged();

	}

}
