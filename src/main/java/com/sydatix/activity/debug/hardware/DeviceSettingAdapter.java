/*
 * Lists RegValue records one row each, showing the register number in hex, the value as eight
 * binary digits and as SeHelper's hex text, and the record's description. Rows reuse recycled
 * views through a ViewHolder kept in the view's tag. replaceItems swaps the content in place and
 * asks the list to redraw.
 */
package com.sydatix.activity.debug.hardware;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.util.SeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置适配器
 */
public class DeviceSettingAdapter extends BaseAdapter {
    private Context context;
    private List<RegValue> items;

    public DeviceSettingAdapter(List<RegValue> items, Context context) {
        this.context = context;
        // The caller's list is kept as is, not copied, so replaceItems empties and refills that
        // same list.
        this.items = items;
        Log.d("luo", "DeviceSettingAdapter");
    }

    /**
     * Copies the argument before clearing the held list, so the same list may be passed back in.
     */
    public void replaceItems(List<RegValue> items) {
        List<RegValue> incoming = new ArrayList<RegValue>(items);
        this.items.clear();
        this.items.addAll(incoming);
        notifyDataSetChanged();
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_setting, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.device_name);
            holder.descText = (TextView) convertView.findViewById(R.id.device_desc);
            holder.valueText = (TextView) convertView.findViewById(R.id.device_value);
            holder.realValueText = (TextView) convertView.findViewById(R.id.device_realValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegValue value = items.get(position);
        // The "0" is always prepended: register 11 shows 0B, while register 0x1A shows 01A.
        holder.nameText.setText("寄存器名称：" + "0" + Integer.toHexString(value.getRegister()).toUpperCase());

        holder.valueText.setText(toBinaryString(value.getValue()));

        holder.realValueText.setText(SeHelper.toHexLiteral(value.getValue()));

        holder.descText.setText(value.getDescription());

        return convertView;
    }

    public String toBinaryString(int b) {
        byte value = (byte) b;
        String binaryString = "";
        // The int is cut to its low byte and tested with masks from 0x80 down to 0x01, most
        // significant bit first: 0xA5 gives "10100101", and 300 becomes byte 44, giving
        // "00101100".
        int flag = 0x80;
        for (int i = 0; i <= 7; i++) {
            int temp = value & flag;
            flag = flag >> 1;
            binaryString += ((temp == 0 ? 0 : 1));
        }
        return binaryString;
    }


    class ViewHolder {
        TextView nameText;
        TextView valueText;
        TextView realValueText;
        TextView descText;
    }
}
