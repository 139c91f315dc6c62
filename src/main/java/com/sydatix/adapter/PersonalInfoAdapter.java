/*
 * Lists ValueHolder records. Each row shows an icon, a label, a formatted value and a unit, with a
 * date label above each group of rows that share the same timestamp. The icon resource comes from
 * getCount and getIndex picks the value format. The reminder text comes from getColor but is
 * always hidden. Rows are reused through an ItemHolder, and the list given to the constructor is
 * kept as is and read on every bind.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.ValueHolder;

import java.util.List;

public class PersonalInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ValueHolder> items;
    private LayoutInflater inflater = null;
    private UnitFormatter formatter;

    public PersonalInfoAdapter(Context context,List<ValueHolder> items){
        this.context = context;
        // One UnitFormatter is built per adapter and shared by every row.
        formatter = new UnitFormatter(context, 0, 0, R.dimen.common_measure_24dp, 0);
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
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
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_info_personal,null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image_info_personal);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_title_personal);
            holder.valueView = (TextView) convertView.findViewById(R.id.number_info_personal);
            holder.unitView = (TextView) convertView.findViewById(R.id.unit_info_personal);
            holder.reminderView = (TextView) convertView.findViewById(R.id.reminder_info_personal);
            holder.timeLabel = (RelativeLayout) convertView.findViewById(R.id.rl_time_label);
            holder.timeText = (TextView) convertView.findViewById(R.id.the_show_time);
            convertView.setTag(holder);
        }else {
            holder = (ItemHolder) convertView.getTag();
        }

        ValueHolder valueHolder = items.get(position);
        holder.iconView.setImageResource(valueHolder.getCount());
        holder.titleView.setText(valueHolder.getLabel());
        // Index 0 formats the value as a duration and index 1 as a step count; indexes 2, 3 and
        // any other value keep the "-" text.
        CharSequence valueStr = "-";
        int type = valueHolder.getIndex();
        switch (type){
            case 0:
                valueStr = formatter.formatDurationHms(valueHolder.getValue().intValue(),true);
                break;
            case 1:
                valueStr = formatter.formatSteps(valueHolder.getValue().intValue());
                break;
            case 2:
                break;
            case 3:
                break;
        }
        holder.valueView.setText(valueStr);
        holder.unitView.setText(valueHolder.getUnit());
        holder.reminderView.setText(valueHolder.getColor());
        // The text is set but the view is hidden on every bind.
        holder.reminderView.setVisibility(View.GONE);
        // The date label shows only month and day, as MM/dd.
        holder.timeText.setText(DateUtils.formatMillis(valueHolder.getTimestamp(), "MM/dd"));

        // The first row always shows its date label; later rows show it only when their timestamp
        // differs from the row above. Timestamps are compared exactly, so two rows from the same
        // day with different millisecond values each get a label.
        if(position == 0){
            holder.timeLabel.setVisibility(View.VISIBLE);
        }else if(position > 0){
            ValueHolder preHolder = items.get(position - 1);
            if (preHolder.getTimestamp() != valueHolder.getTimestamp()){
                holder.timeLabel.setVisibility(View.VISIBLE);
            }else {
                holder.timeLabel.setVisibility(View.GONE);
            }
        }else {
            holder.timeLabel.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ItemHolder{
        ImageView iconView;
        TextView titleView;
        TextView valueView;
        TextView unitView;
        TextView reminderView;
        RelativeLayout timeLabel;
        TextView timeText;

    }
}
