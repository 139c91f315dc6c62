/*
 * List adapter that shows each NotificationItem as a title with an on/off switch. Each switch
 * change is written straight back into the item's state, 1 for on and 0 for off, through
 * CheckItemListener. Rows are recycled through an ItemHolder stored as the view tag.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.view.NoTextSwitch;

import java.util.List;

public class CheckItemAdapter extends BaseAdapter {
    private List<NotificationItem> items;

    private LayoutInflater inflater;
    private Context context;

    public CheckItemAdapter(List<NotificationItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NotificationItem item = items.get(position);
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_k3_desktop_setting, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_check_item);
            holder.toggle = (NoTextSwitch) convertView.findViewById(R.id.nts_check_item);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // The listener is attached before setChecked, so the setChecked call below fires the
        // listener for this row's own item. A recycled row's previous listener therefore never
        // writes into the item it showed before.
        holder.toggle.setOnCheckedChangeListener(new CheckItemListener(this, item));

        // Only state 1 shows the switch on; any other value shows it off.
        holder.toggle.setChecked(item.getState() == 1);
        holder.title.setText(item.getTitle());

        return convertView;
    }


    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class ItemHolder {
        TextView title;
        NoTextSwitch toggle;
    }
}
