/*
 * Lets the user switch notification types on or off, sends the choices to the watch, and cycles
 * preview images in an ImageSwitcher. onCreate loads the user's K3 setting and its notification
 * array, and initViews builds a NotificationItem for every title after the first. bindViews starts
 * a timer whose task works with ImageCycleHandler, and checkNotificationAccess may then prompt for
 * notification access. The OK button calls syncToWatch, which writes a new array into the setting
 * and sends it; event 83 with "1" saves the setting and closes the screen.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Context;
import android.content.Intent;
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
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.util.ServiceChecks;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountK3NotificationSettingActivity extends BeaconActivity {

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
        setTitle(R.string.notification);

        // Must be set before initViews reads settingArray.
        setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        settingArray = setting.getNotificationSetting();
        loadingDialog = new LoadingDialog(this);
        initViews();
        bindViews();
        checkNotificationAccess();
        showRightButton();
        setRightButtonImage(R.drawable.units_icon_ok);
    }

    @Override
    protected void onRightButtonClick() {
        syncToWatch();
    }

    Handler handler7 = new ImageCycleHandler(this);

    private Timer imageTimer;

    private void bindViews() {
        imageTimer = new Timer();
        // The task first runs after 1 s and then every 2 s, until onDestroy cancels the timer.
        imageTimer.schedule(new ImageCycleTimerTask(this), 1000, 2000);
    }

    @Override
    protected void onDestroy() {
        if (imageTimer != null) {
            imageTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Read from the application's resources during field initialisation; title 0 gets no item
     * because initViews starts at 1.
     */
    String[] titles = App.getInstance2().getResources().getStringArray(R.array.notification_setting);
    int[] images = {R.drawable.timeface, R.drawable.show_distance2, R.drawable.show_distance1};
    /**
     * Position in images of the picture shown; it starts at the first image.
     */
    int imageIndex = 0;

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_item_setting);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.is_change);
        progressBar = (ProgressBar) findViewById(R.id.sync_progress);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_load_anim));
        imageSwitcher.setFactory(new NotificationSettingViewFactory(this));
        imageSwitcher.setImageResource(images[imageIndex]);
        imageSwitcher.setInAnimation(this, R.anim.tr_right_in);
        imageSwitcher.setOutAnimation(this, R.anim.tr_left_out);

        items = new ArrayList();
        // Starting at 1 pairs title i with array slot i, since slot 0 holds the fixed 1 that
        // syncToWatch writes first.
        for (int i = 1; i < titles.length; i++) {
            try {
                // An entry that fails to read gets the default state 0, so later items keep their
                // slots in the array the next sync writes.
                items.add(new NotificationItem(i, titles[i], settingArray.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                items.add(new NotificationItem(i, titles[i], settingArray.optInt(i)));
            }
        }
        adapter = new CheckItemAdapter(items, this);
        listView.setAdapter(adapter);

        syncButton = (RelativeLayout) findViewById(R.id.btn_sync_to_watch);
        syncButton.setOnClickListener(new NotificationSettingClickListener(this));

        descriptionView = (TextView) findViewById(R.id.text_view);
        descriptionView.setText(getString(R.string.setting_desc));
    }

    /**
     * 发送通知设置至手表
     */
    final void syncToWatch() {
        // The leading 1 comes first, then item states in list order. Three items set on, off, on
        // give [1,1,0,1], which matches the indices initViews reads.
        settingArray = new JSONArray();
        settingArray.put(1);
        for (int i = 0; i < items.size(); i++) {
            settingArray.put(items.get(i).getState());
        }

        // When disconnected only a toast is shown, and the setting is left as loaded.
        if (BleCommands.isConnected()) {
            setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
            setting.setNotificationSetting(settingArray.toString());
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
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
                K3SettingController.getInstance().saveK3Setting(setting);
                finish();
            } else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void checkNotificationAccess() {
        // On versions where isJellyBeanMr2 holds, a Notification_Collector service that is not
        // running resets the stored type to -1. That value then passes the != 2 test below.
        if (DeviceUtils.isJellyBeanMr2() && !ServiceChecks.isServiceRunning(App.getInstance2(), Notification_Collector.class.getName())) {
            SettingsStore.getInstance().setNotificationType(-1);
        }
        // The listener dialog takes priority; the NCC dialog shows only when the listener check
        // passes and the stored type is not 2.
        if (DeviceUtils.isJellyBeanMr2() && !ServiceChecks.isNotificationListenerEnabled()) {
            showNotificationListenDialog();
        } else if (SettingsStore.getInstance().getNotificationType() != 2) {
            showNccDialog();
        }
    }

    private synchronized void showNccDialog() {
        // The dialog is shown only while connected and while NncMService reports not enabled. On
        // versions where isJellyBeanMr2 holds it gets an extra reboot button and different texts.
        if (BleCommands.isConnected() && !NncMService.isServiceEnabled(this)) {
            final ConfirmDialog confirm = new ConfirmDialog(this);

            if (!DeviceUtils.isJellyBeanMr2()) {
                confirm.setTitleText(getString(R.string.need_open_ncc));
            } else {
                confirm.setTitleText(getString(R.string.need_reboot_and_open_ncc_service));
                confirm.setOtherButton(getResources().getString(R.string.need_reboot), new DismissDialogListener(this, confirm));
                confirm.setConfirmText(getResources().getString(R.string.open_notification_service));
            }
            confirm.setConfirmListener(new OpenAccessibilityListener(this, confirm));
            confirm.show();
        }
    }

    private synchronized void showNotificationListenDialog() {
        if (BleCommands.isConnected()) {
            ConfirmDialog confirm = new ConfirmDialog(AccountK3NotificationSettingActivity.this);
            confirm.setTitleText(getString(R.string.need_open_notification_listen));
            confirm.setConfirmListener(new EnableNotificationListener (this, confirm));
            confirm.show();
        }
    }

    /**
     * Opens the system notification-listener settings screen through its action string.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        context.startActivity(intent);
    }
}
