/*
 * List adapter for time-zone name strings that marks one row, selectedIndex, with a check icon.
 * Changing the selection or the items calls notifyDataSetChanged so the list redraws with the mark
 * in its new place.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时区布数据
 */
public class TimeZoneAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The constructor replaces this empty list with the caller's list, so setItems afterwards
	 * clears and refills the caller's list itself.
	 */
	private List<String> items = new ArrayList<String>();

	/**
	 * Defaults to 0, so the first row is checked until a selection is set.
	 */
	private int selectedIndex = 0;

	public void setItems(List<String> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public TimeZoneAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class TimeZoneViewHolder {
		ImageView okIcon;
		TextView nameText;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TimeZoneViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeZoneViewHolder();
			convertView = inflater.inflate(R.layout.item_time_zone, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.okIcon = (ImageView) convertView.findViewById(R.id.iv_ok);
			convertView.setTag(holder);
		} else {
			holder = (TimeZoneViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(position));
		// INVISIBLE keeps the icon's space in unchecked rows, so names stay aligned.
		if (position == getSelectedIndex()) {
			holder.okIcon.setVisibility(View.VISIBLE);
		} else {
			holder.okIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Redraws every visible row so the check moves from the old row to the new one.
		notifyDataSetChanged();
	}

}
