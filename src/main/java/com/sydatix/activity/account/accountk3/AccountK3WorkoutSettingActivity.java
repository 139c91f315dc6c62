/*
 * Lets the user switch workout modes on or off and sends the choices to the watch, while an
 * ImageSwitcher cycles preview images. onCreate loads the user's K3 setting and its workout array.
 * initViews builds a NotificationItem for every title, starting at index 0. bindViews starts a
 * timer whose WorkoutAnimTask works with handler8. The OK button calls syncToWatch, which writes
 * the item states back and sends them, and event 83 with "1" saves the setting and closes the
 * screen.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 运动模式界面
 */
public class AccountK3WorkoutSettingActivity extends BeaconActivity {

    private ListView listView;
    private CheckItemAdapter adapter;
    ImageSwitcher imageSwitcher;
    private RelativeLayout syncButton;

    private ProgressBar progressBar;
    private TextView descriptionView;

    private K3SettingEntity setting;
    public List<NotificationItem> items;
    /**
     * Holds the stored array while the list is built, and is later replaced by the array
     * syncToWatch builds.
     */
    private JSONArray settingArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k3_desktop_setting);
        setTitle(R.string.workout);

        // Must be set before initViews reads settingArray.
        setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        settingArray = setting.getWorkoutSetting();
        loadingDialog = new LoadingDialog(this);
        initViews();
        bindViews();
        showRightButton();
        setRightButtonImage(R.drawable.units_icon_ok);
    }

    @Override
    protected void onRightButtonClick() {
        syncToWatch();
    }

    Handler handler8 = new WorkoutAnimHandler(this);
    private Timer timer;

    private void bindViews() {
        timer = new Timer();
        // The task first runs after 1 s and then every 2 s, until onDestroy cancels the timer.
        timer.schedule(new WorkoutAnimTask(this), 1000, 2000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Read from the application's resources during field initialisation; every entry gets an item.
     */
    String[] titles = App.getInstance2().getResources().getStringArray(R.array.workout_setting);
    int[] images = {R.drawable.timeface, R.drawable.show_distance2, R.drawable.show_distance1};
    int imageIndex = 0;

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_item_setting);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.is_change);
        progressBar = (ProgressBar) findViewById(R.id.sync_progress);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_load_anim));
        imageSwitcher.setFactory(new WorkoutViewFactory(this));
        imageSwitcher.setImageResource(images[imageIndex]);
        imageSwitcher.setInAnimation(this, R.anim.tr_right_in);
        imageSwitcher.setOutAnimation(this, R.anim.tr_left_out);

        items = new ArrayList();
        // Starts at 0 because the workout array has no leading element: title i maps straight to
        // slot i.
        for (int i = 0; i < titles.length; i++) {
            try {
                // An entry that fails to read gets the default state 0, so later items keep their
                // slots in the next sync.
                items.add(new NotificationItem(i, titles[i], settingArray.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                items.add(new NotificationItem(i, titles[i], settingArray.optInt(i)));
            }
        }
        adapter = new CheckItemAdapter(items, this);
        listView.setAdapter(adapter);

        syncButton = (RelativeLayout) findViewById(R.id.btn_sync_to_watch);
        syncButton.setOnClickListener(new WorkoutClickListener(this));

        descriptionView = (TextView) findViewById(R.id.text_view);
        descriptionView.setText(getString(R.string.workout_setting_desc));
    }

    /**
     * 发送运动设置至手表
     */
    final void syncToWatch() {
        // No leading element is written, so item i fills slot i; three items set on, off, on give
        // [1,0,1].
        settingArray = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            settingArray.put(items.get(i).getState());
        }
        // When disconnected only a toast is shown, and the setting is left as loaded.
        if (BleCommands.isConnected()) {
            setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
            setting.setWorkoutSetting(settingArray.toString());
            BluetoothDataSender.sendWatchFaceK3(setting);
            // The bar stays visible until event 83 arrives.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        if (msg.what == 83) {
            // The bar is hidden whatever the reply is.
            progressBar.setVisibility(View.GONE);
            // "1" saves the setting built in syncToWatch and closes the screen; any other reply
            // keeps the screen open.
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
                K3SettingController.getInstance().saveK3Setting(setting);
                finish();
            } else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
