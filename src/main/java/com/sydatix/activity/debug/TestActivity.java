/*
 * Test screen that shows two lists of on/off switches, one row per entry of the current user's
 * stored notification and workout setting arrays. The right toolbar button writes the row values
 * back as JSON arrays, saves the settings and sends them to the device when it is connected. A
 * separate button sends a fixed sample note with sport flags over BLE.
 */
package com.sydatix.activity.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.SendEventInfo;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.view.NoTextSwitch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@com.github.bralaro.explorer.f.a_2(a = "测试新的通知Workout设置", b = "测试Activity")
public class TestActivity extends LegacyActivity implements View.OnClickListener {
    private ListView notificationList, workoutList;
    /**
     * Settings for the current user; loaded in bindViews and fetched again before each save.
     */
    private K3SettingEntity settings;
    /**
     * Created in bindViews; the adapters wrap these same list objects, and the save step reads
     * their values.
     */
    private ArrayList<SettingItem> notificationItems;
    private ArrayList<SettingItem> workoutItems;
    SettingAdapter notificationAdapter;
    SettingAdapter workoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liu_test_activity);
        // Must run before the adapters are created, because it builds the lists they wrap.
        bindViews();
        notificationList = (ListView) findViewById(R.id.list_view1);
        workoutList = (ListView) findViewById(R.id.list_view2);
        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
        notificationAdapter = new SettingAdapter(notificationItems, this);
        workoutAdapter = new SettingAdapter(workoutItems, this);
        notificationList.setAdapter(notificationAdapter);
        workoutList.setAdapter(workoutAdapter);
        findViewById(R.id.send_note_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_note_bt:
                // The two time values are the current second plus 60 and the current second plus
                // 100000; the first argument is the current milliseconds cast to int.
                SendEventInfo info = new SendEventInfo(
                        (int)DateUtils.currentMillis(),
                        1,
                        0,
                        (int)(DateUtils.currentMillis() / 1000 + 60 * 1),
                        (int)(DateUtils.currentMillis() / 1000 + 100000),
                        0,
                        1,
                        "阿强，泡妹子，泡了个白妹子。"
                );
                // Eight sport flags, with the first three set.
                int[] flag = {1,1,1,0,0,0,0,0};
                info.setSportFlag(flag);
                // Sends only while BLE is connected; otherwise a toast reports the disconnect.
                if (BleCommands.isConnected()) {
                    BleCommands.getSender().sendNote(info);
                }else{

                    Toast.makeText(this,"蓝牙断开",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Adapter that shows each SettingItem as a label and a switch; a null list counts as empty.
     */
    class SettingAdapter extends BaseAdapter {
        private List<SettingItem> items;
        private Context context;
        private LayoutInflater inflater;

        public SettingAdapter(List<SettingItem> items, Context context) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SettingItem item = items.get(position);
            final SettingViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and the holder
            // stored in its tag avoids repeated lookups.
            if (convertView == null) {
                holder = new SettingViewHolder();
                convertView = inflater.inflate(R.layout.item_k3_desktop_setting, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tv_check_item);
                holder.toggle = (NoTextSwitch) convertView.findViewById(R.id.nts_check_item);
                convertView.setTag(holder);
            } else {
                holder = (SettingViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind, so a recycled row never reports to the item
            // it showed before. It is set before setChecked, so any callback that setChecked fires
            // goes to this row's item.
            holder.toggle.setOnCheckedChangeListener(new ToggleListener(this, item));
            // A value of 1 shows as on; any other value shows as off.
            holder.toggle.setChecked(item.getValue() == 1);
            holder.label.setText(item.getText());

            return convertView;
        }

        class SettingViewHolder {
            TextView label;
            NoTextSwitch toggle;
        }

    }

    /**
     * Each list becomes a JSON array of its values in row order; for example, values 1, 0, 1 give
     * [1,0,1], which is stored as the notification or workout setting.
     */
    @Override
    protected void onRightImageClick() {
        super.onRightImageClick();
        JSONArray nota = new JSONArray();
        settings = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        settings.setNotificationSetting(nota.toString());
        for (int i = 0; i < notificationItems.size(); i++) {
            nota.put(notificationItems.get(i).getValue());
        }
        settings.setNotificationSetting(nota.toString());
        JSONArray work = new JSONArray();
        for (int i = 0; i < workoutItems.size(); i++) {
            work.put(workoutItems.get(i).getValue());
        }
        settings.setWorkoutSetting(work.toString());
        // Saved before the connection check, so the values are kept even when sending is skipped.
        K3SettingController.getInstance().saveK3Setting(settings);
        if (BleCommands.isConnected()) {
            BluetoothDataSender.sendWatchFaceK3(settings);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one row per array entry; an entry that cannot be read as an int becomes 0 after its
     * exception is printed.
     */
    private void bindViews() {
        notificationItems = new ArrayList<>();
        workoutItems = new ArrayList<>();
        settings = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        JSONArray notification = settings.getNotificationSetting();
        for (int i = 0; i < notification.length(); i++) {
            int value = 0;
            try {
                value = notification.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Labels are offset by 32, so entry 2 reads Notification index:34.
            SettingItem item = new SettingItem(i, "Notification index:" + (32+i), value);
            notificationItems.add(item);
        }
        JSONArray workout = settings.getWorkoutSetting();
        for (int i = 0; i < workout.length(); i++) {
            int value = 0;
            try {
                value = workout.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Workout labels are offset by 48, so entry 0 reads Workout index:48.
            SettingItem item = new SettingItem(i, "Workout index:" + (48+i), value);
            workoutItems.add(item);
        }
    }

    /**
     * Row model holding its position, label and switch value.
     */
    class SettingItem {
        int index;
        String text;
        int value;

        public SettingItem(int index, String text, int value) {
            this.index = index;
            this.text = text;
            this.value = value;
        }


        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }


}
