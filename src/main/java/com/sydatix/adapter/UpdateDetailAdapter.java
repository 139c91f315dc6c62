/*
 * Turns one text of update notes into a numbered list by splitting it at each '#' and numbering
 * the pieces from 1. For example, "Fix A#Add B" becomes row 1 "Fix A" and row 2 "Add B". Rows are
 * recycled through a view holder kept in the view's tag.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 以#分割更新内容显示列表
 */
public class UpdateDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	private Context context;
    String rawText;
	private List<UpdateItem> items;

	public UpdateDetailAdapter(Context context, String content) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
        this.rawText = content;

		// String.split drops trailing empty pieces, so "a#b#" gives two rows. A leading '#' keeps
		// an empty first row, and empty content gives one empty row.
		String contents[] = rawText.split("#");
		items = new ArrayList<UpdateItem>();
		if (contents != null) {
			for (int i = 0; i < contents.length; i++) {
				// i + 1 makes the numbers start at 1 instead of 0.
				items.add(new UpdateItem(i + 1, contents[i]));
			}
		}
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class UpdateViewHolder {
		TextView numText;
		TextView contentText;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UpdateViewHolder holder = null;
		if (convertView == null) {
			holder = new UpdateViewHolder();
			convertView = inflater.inflate(R.layout.item_update_detail, null);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (UpdateViewHolder) convertView.getTag();
		}

		UpdateItem item = items.get(position);
		// Converts the number to a string so setText takes text, not an int resource id.
		holder.numText.setText("" + item.num);
		holder.contentText.setText(item.content);
		return convertView;
	}

	public class UpdateItem {
		public int num;
		public String content;

		public UpdateItem(int num, String content) {
			this.num = num;
			this.content = content;
		}

	}
}
