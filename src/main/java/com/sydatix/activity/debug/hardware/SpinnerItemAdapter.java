/*
 * Feeds OptionItem choices to the register spinners, holding the given list by reference;
 * RegValueResetActivity fills it before creating the adapter. Rows reuse recycled views through
 * the SpinnerViewHolder tag. BaseAdapter's default dropdown view also comes from getView, so the
 * closed spinner and its open list show the same text.
 */
package com.sydatix.activity.debug.hardware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatix.R;

import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {

    private List<OptionItem> items;
    private Context context;

    public SpinnerItemAdapter(Context context, List<OptionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_list, parent, false);
            holder = new SpinnerViewHolder();
            holder.itemText = (TextView) convertView.findViewById(R.id.tv_show);

            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        OptionItem item = items.get(position);
        // Value first, then label: value "10" with label "no" shows as "10--no".
        holder.itemText.setText(item.getValue() + "--" + item.getLabel());


        return convertView;
    }


    class SpinnerViewHolder {
        TextView itemText;
    }
}
