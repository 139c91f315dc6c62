/*
 * Lists ConfigInfo entries in one of two display modes and colors each row by its selected flag.
 * setConfigs copies the given entries into the adapter's own list and refreshes the view. In mode
 * 0, a nonzero value is shown as a number scaled by its size next to the entry text, and a zero
 * value shows only the text. Mode 1 always shows only the text. Rows are reused through a
 * ViewHolder, so each bind sets the visibilities and the background again.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.datamanager.entity.ConfigInfo;
import com.sydatix.util.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigAdapter extends BaseAdapter {

    private List<ConfigInfo> configs = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; values other than 0 and 1 leave the content views as the reused row
     * last set them.
     */
    private int mode = 0;//0:显示时间值  1:仅显示文字

    public ConfigAdapter(Context context,int mode){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen until
     * setConfigs runs again.
     */
    public void setConfigs(List<ConfigInfo> configInfos){
        configs.clear();
        configs.addAll(configInfos);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return configs.size();
    }

    @Override
    public Object getItem(int position) {
        return configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView ==null){
            // Inflated with no parent, so the inflater does not apply the root layout parameters
            // from the XML.
            convertView = inflater.inflate(R.layout.adapter_alarm_config,null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ConfigInfo configInfo = configs.get(position);
        if(mode == 0 ){
            if(configInfo.getValue() == 0){
                holder.layout.setVisibility(View.GONE);
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(configInfo.getText());
            }else {
                holder.layout.setVisibility(View.VISIBLE);
                holder.valueView.setVisibility(View.GONE);
                holder.textView.setText(configInfo.getText());
                // Values below 60 print as they are; values below 1440 are divided by 60, and
                // larger ones by 1440, all with integer division. So 45 shows 45, 90 shows 1 and
                // 2880 shows 2.
                if(configInfo.getValue() < 60){
                    //分
                    holder.timeView.setText(String.valueOf(configInfo.getValue()));
                }else  if(configInfo.getValue() < 24 * 60){
                    //小时
                    holder.timeView.setText(String.valueOf(configInfo.getValue() / 60));
                }else{
                    holder.timeView.setText(String.valueOf(configInfo.getValue() / 60 / 24));
                }
            }
        }else  if(mode == 1){
            holder.layout.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setText(configInfo.getText());
        }

        // Set on every bind because a reused row may carry the other background.
        if(configInfo.isSelected()){
            convertView.setBackgroundColor(DrawableHelper.getThemeSkinColor(context));
        }else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_88));
        }
        return convertView;
    }


    private class ViewHolder{
         LinearLayout layout;
         TextView textView;
         TextView timeView;
         TextView valueView;

    }
}
