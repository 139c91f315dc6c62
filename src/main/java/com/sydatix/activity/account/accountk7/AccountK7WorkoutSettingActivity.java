/*
 * Lets the user pick which workout items the K7 watch shows, and sends that choice to the watch.
 * onCreate loads the current user's K7 setting entity and its workout JSON array. initViews then
 * builds one checkable row per name in the workout_setting string array, taking each row's state
 * from the same array position. The right button calls syncToWatch, which rebuilds the array from
 * the rows and sends the entity; onMessage saves it locally only when the watch reports success. A
 * Timer started in bindViews drives the preview images, and onDestroy cancels it.
 */
package com.sydatix.activity.account.accountk7;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.CheckItemAdapter;
import com.sydatix.activity.account.accountk3.NotificationItem;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.entity.K7SettingEntity;

import ce.com.cenewbluesdk.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountK7WorkoutSettingActivity extends BeaconActivity {
    /**
     * Rows follow the order of workoutNames, and row i maps to position i of the JSON array both
     * when loading and when syncing.
     */
    public List<NotificationItem> workoutSettings;
    private CheckItemAdapter adapter;
    private ListView settingList;
    private RelativeLayout syncButton;
    private ProgressBar syncProgress;
    /**
     * Read in onCreate and read again in syncToWatch; onMessage saves whichever copy syncToWatch
     * last filled.
     */
    private K7SettingEntity settingEntity;
    private TextView descriptionText;
    private JSONArray workoutSettingJson;
    private Timer imageTimer;

    ImageSwitcher imageSwitcher;
    /**
     * Index into imageResIds of the preview now shown; it starts at the first of the three images.
     */
    int imageIndex = 0;
    int[] imageResIds = new int[]{R.drawable.timeface, R.drawable.show_distance2, R.drawable.show_distance1};
    Handler imageSwitchHandler = new AccountK7WorkoutHandler(this);
    /**
     * Read from the App instance's resources while the activity object is being constructed, so
     * App must already be set up by then.
     */
    String[] workoutNames = App.getInstance2().getResources().getStringArray(R.array.workout_setting);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k3_desktop_setting);
        setTitle(R.string.workout);
        settingEntity = K7SettingController.getInstance().getK7Setting(App.currentUserId());
        workoutSettingJson = settingEntity.getWorkoutSetting();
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

    private void bindViews() {
        // cycles the preview images every two seconds
        imageTimer = new Timer();
        // The first run comes after one second. The timer keeps running until onDestroy cancels
        // it.
        imageTimer.schedule(new WorkoutImageTimerTask(this), 1000L, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer, so no preview tasks run after the activity is destroyed.
        if (imageTimer != null) {
            imageTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        settingList = (ListView) findViewById(R.id.lv_item_setting);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.is_change);
        syncProgress = (ProgressBar) findViewById(R.id.sync_progress);
        syncProgress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_load_anim));

        // The factory must be set before setImageResource, which needs views to put the image in.
        imageSwitcher.setFactory(new ImageViewFactory2(this));
        imageSwitcher.setImageResource(imageResIds[imageIndex]);
        // These right-in and left-out animations apply to every later image change.
        imageSwitcher.setInAnimation(this, R.anim.tr_right_in);
        imageSwitcher.setOutAnimation(this, R.anim.tr_left_out);

        workoutSettings = new ArrayList<>();
        // If the entry at position i is missing or is not an integer, it is logged and its row
        // gets the default state 0.
        for (int i = 0; i < workoutNames.length; i++) {
            try {
                workoutSettings.add(new NotificationItem(i, workoutNames[i], workoutSettingJson.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                workoutSettings.add(new NotificationItem(i, workoutNames[i], workoutSettingJson.optInt(i)));
            }
        }

        // The adapter shares the workoutSettings list, the same row objects that syncToWatch reads
        // states from.
        adapter = new CheckItemAdapter(workoutSettings, this);
        settingList.setAdapter(adapter);
        syncButton = (RelativeLayout) findViewById(R.id.btn_sync_to_watch);
        syncButton.setOnClickListener(new WorkoutSettingClickListener(this));
        descriptionText = (TextView) findViewById(R.id.text_view);
        descriptionText.setText(getString(R.string.workout_setting_desc));
    }

    /**
     * Rebuilds the JSON array from the rows in list order and sends it only while the watch link
     * is up. The entity is saved only after the watch acknowledges in onMessage.
     */
    final void syncToWatch() {
        // A new array replaces the loaded one, so its length and order follow the rows, not the
        // stored JSON.
        workoutSettingJson = new JSONArray();
        for (int i = 0; i < workoutSettings.size(); i++) {
            workoutSettingJson.put(workoutSettings.get(i).getState());
        }
        if (DeviceManager.getInstance().getProxy().isConnected()) {
            // Fetched again so the change goes into the controller's current entity; when
            // disconnected, the entity is not touched at all.
            settingEntity = K7SettingController.getInstance().getK7Setting(App.currentUserId());
            settingEntity.setWorkoutSetting(workoutSettingJson.toString());
            K7SettingHelper.sendWatchFaceSetting(settingEntity);
            // The progress stays visible until onMessage receives the watch's reply.
            syncProgress.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Only messages whose what equals this string's hash code are handled here; all others
        // reach only the base class.
        if (msg.what == "RCVD_Watch_Face_And_Notification_Set_k7".hashCode()) {
            syncProgress.setVisibility(View.GONE);
            // An arg1 of 1 means the watch accepted the setting, and only then is the entity saved
            // and the screen closed. Any other value keeps the stored setting as it was and leaves
            // the screen open.
            if (msg.arg1 == 1) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
                K7SettingController.getInstance().saveK7Setting(settingEntity);
                finish();
            } else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
