/*
 * List adapter over scanned devices built on ViewHolderAdapter. Callers add or clear DeviceEntry
 * items, and the list stays sorted by descending RSSI. Each row is inflated from listitem_device
 * and filled with name, RSSI and address. The methods that change or count the list are
 * synchronized on the adapter instance.
 */
package com.sydatix.activity.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceListAdapter extends ViewHolderAdapter {
    private ArrayList<DeviceEntry> devices = new ArrayList<DeviceEntry>();

    /**
     * Replaces any entry for the same device, because DeviceEntry equality is by device, then
     * re-sorts. It always returns true, so the result carries no information.
     */
    public synchronized boolean addDevice(DeviceEntry entry) {
        devices.remove(entry);
        devices.add(entry);
        Collections.sort(devices);
        return true;
    }

    /**
     * Positions index the sorted list, so a position taken before an addDevice re-sort may point
     * at another device. An out-of-range position throws IndexOutOfBoundsException.
     */
    public synchronized BluetoothDevice getDevice(int position) {
        return devices.get(position).device;
    }

    public synchronized void clearDevices() {
        devices.clear();
    }

    @Override
    public synchronized int getCount() {
        return devices.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public synchronized long getItemId(int position) {
        // The id is just the position, so it is not stable across re-sorts.
        return position;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // The cast holds because createViewHolder only ever builds DeviceViewHolder.
        bindDeviceViewHolder((DeviceViewHolder) holder, position);
    }

    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new DeviceViewHolder(LayoutInflater.from(context).
                inflate(R.layout.listitem_device, parent, false));
    }

    public void bindDeviceViewHolder(DeviceViewHolder holder, int position) {
        DeviceEntry dev = devices.get(position);
        String devName = "";
        // TextUtils.isEmpty treats null and empty alike, so either case shows Unknown device.
        if (!TextUtils.isEmpty(dev.device.getName()))
            devName = dev.device.getName();
        else
            devName = "Unknown device";
        holder.nameView.setText(devName);
        holder.rssiView.setText(String.valueOf(dev.rssi));
        holder.addressView.setText(dev.device.getAddress());
    }


    /**
     * Caches the three text views of one listitem_device row so binding does not repeat
     * findViewById.
     */
    public static class DeviceViewHolder extends ViewHolder {
        TextView addressView;
        TextView nameView;
        TextView rssiView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.device_address);
            nameView = (TextView) itemView.findViewById(R.id.device_name);
            rssiView = (TextView) itemView.findViewById(R.id.tv_rssi);
        }
    }
}
