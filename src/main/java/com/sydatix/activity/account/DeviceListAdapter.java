/*
 * Binds DeviceItem entries to rows of item_account_device. Each row shows the icon, name and
 * status text, a battery icon set through HomeStatusViewHelper, and an update badge shown only
 * while the item is updating. The list given to the constructor is kept by reference, and
 * AccountFragment passes its own devices list and later assigns it here again.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.homepage.HomeStatusViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument; a null list makes getCount return 0.
     */
    public List<AccountFragment.DeviceItem> items  = new ArrayList<AccountFragment.DeviceItem>();
    AccountFragment tem = new AccountFragment();
    Context context;
    AccountFragment.DeviceItem deviceItem = tem.new DeviceItem(R.drawable.kimini1, App.getInstance2().getString(R.string.dev_k1mini_name),
            App.getInstance2().getString(R.string.connected), R.drawable.battery100);

    LayoutInflater inflater;
    DeviceListAdapter(Context context, List<AccountFragment.DeviceItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is rebuilt.
        return position;
    }



    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, so every row is filled
        // from scratch by initItemView.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_account_device, null);
        initItemView(position, view);
        return view;
	}
    /**
	 * Fills the item view with the device at the given position.
	 */
	private void initItemView(final int position,View view) {
        AccountFragment.DeviceItem item = (AccountFragment.DeviceItem) getItem(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_deviceImg);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.img_battery);
        ImageView imageView2 = (ImageView)view.findViewById(R.id.img_arrowright);
        TextView textView = (TextView) view.findViewById(R.id.tv_devicename);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_isconn);
        ImageView tvStatus2 = (ImageView)view.findViewById(R.id.tv_version);
				
			imageView.setImageResource(item.getIconRes());
			HomeStatusViewHelper.setBatteryIcon(item.getBattery(), imageView3);
			
			textView.setText(item.getName());
			tvStatus.setText(item.getStatus());
			if(item.isUpdating()){
				tvStatus2.setVisibility(View.VISIBLE);
			}else {
				tvStatus2.setVisibility(View.GONE);
			}
			// Scale items (type 3) show no battery icon; the icon is set above and then hidden
			// here.
			if(item.getType()==3){
	        	imageView3.setVisibility(View.GONE);
	        }else {
	        	imageView3.setVisibility(View.VISIBLE);
			}
		
	}


}
