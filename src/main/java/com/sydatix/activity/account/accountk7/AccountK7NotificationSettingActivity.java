/*
 * Shows a list of notification switches and a timer-switched preview image, fills the switches
 * from the current user's K7 setting, and sends the edited states to the connected device.
 * onCreate loads the stored JSON array before initViews builds one row per name from it. The check
 * mark button calls syncToWatch, which rebuilds the array and sends it. onMessage saves the
 * setting and closes the screen only when the reply carries arg1 == 1. On start the screen also
 * checks notification access and may open one of two confirm dialogs.
 */
package com.sydatix.activity.account.accountk7;

import android.content.Context;
import android.content.Intent;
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

import ce.com.cenewbluesdk.device.DeviceManager;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.CheckItemAdapter;
import com.sydatix.activity.account.accountk3.NncMService;
import com.sydatix.activity.account.accountk3.Notification_Collector;
import com.sydatix.activity.account.accountk3.NotificationItem;
import com.sydatix.activity.account.accountk3.util.ServiceChecks;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountK7NotificationSettingActivity extends BeaconActivity {

    /**
     * Fetched again in syncToWatch just before sending, and persisted by onMessage only after a
     * success reply.
     */
    private K7SettingEntity setting;
    /**
     * Holds the loaded states on start; syncToWatch replaces it with the array built from the
     * rows.
     */
    private JSONArray notificationSettings;
    private ListView listView;
    private CheckItemAdapter adapter;
     ImageSwitcher imageSwitcher;
    private RelativeLayout syncLayout;
    private ProgressBar progressBar;
    private TextView statusText;
     Handler handler12 = new ImageSwitchHandler(this);
     /**
      * Row names, read when the activity object is constructed; entry 0 never gets a row (see
      * initViews).
      */
     String[] appNames = App.getInstance2().getResources().getStringArray(R.array.notification_setting);
     /**
      * Three drawables for the switcher; imageIndex starts at 0 and picks the one shown, so it
      * must stay within 0..2.
      */
     int[] switcherImages = new int[]{
            R.drawable.timeface, R.drawable.show_distance2, R.drawable.show_distance1};
    // 显示图片的下标
     int imageIndex = 0;
    /**
     * One item per row, in appNames order from index 1; syncToWatch depends on this order to put
     * each state back at its index.
     */
    public List<NotificationItem> notificationItems;
    private Timer imageTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k3_desktop_setting);

        setTitle(R.string.notification);
        // Must run before initViews, which reads notificationSettings to fill the rows.
        setting = K7SettingController.getInstance().getK7Setting(App.currentUserId());
        notificationSettings = setting.getNotificationSetting();

        loadingDialog = new LoadingDialog(this);
        initViews();
        bindViews();

        // Runs after the views exist, since it may show dialogs over this screen.
        checkNotificationAccess();

        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
    }

    @Override
    protected void onRightImageClick() {
        syncToWatch();
    }

    @Override
    protected void onDestroy() {
        if (imageTimer != null) {
            imageTimer.cancel();
        }
        super.onDestroy();
    }




    private void bindViews() {
        // 每隔2秒切换一张图片
        imageTimer = new Timer();
        // The Timer runs ImageSwitchTask on its own thread, first after 1000 ms and then every
        // 2000 ms. imageTimer keeps only the latest Timer, and onDestroy cancels only that one.
        imageTimer.schedule(new ImageSwitchTask(this),
                1000, 2000);
    }
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_item_setting);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.is_change);
        progressBar = (ProgressBar) findViewById(R.id.sync_progress);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_load_anim));
        // 创建一个ImageSwitcherFactory，作为ImageSwitcher的视图工厂
        // （用于生成ImageSwitcher所显示的View）
        imageSwitcher.setFactory(new ImageViewFactory(this));
        // 设置动画效果
        imageSwitcher.setImageResource(switcherImages[imageIndex]);
        // The animations are set after the first image, so they apply only to later switches.
        imageSwitcher.setInAnimation(this,
                R.anim.tr_right_in);
        imageSwitcher.setOutAnimation(this,
                R.anim.tr_left_out);
        notificationItems = new ArrayList<NotificationItem>();
        // Starts at 1, so entry 0 of the name array gets no row, and row i reads its value from
        // index i of the stored array. A missing or non-integer entry throws, is logged, and that
        // row gets the default state 0.
        for (int i = 1; i < appNames.length; i++) {
            // Example: stored [1,1,0] with four names gives rows 1 and 2 the states 1 and 0; row 3
            // finds no index 3, getInt throws, and optInt gives it 0.
            try {
                notificationItems.add(new NotificationItem(i, appNames[i], notificationSettings.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                notificationItems.add(new NotificationItem(i, appNames[i], notificationSettings.optInt(i)));
            }
        }
        // syncToWatch reads the states from notificationItems, the same list handed to the adapter
        // here.
        adapter = new CheckItemAdapter(notificationItems,this);
        listView.setAdapter(adapter);

        syncLayout = (RelativeLayout) findViewById(R.id.btn_sync_to_watch);
        syncLayout.setOnClickListener(new SaveClickListener(this));
        statusText = (TextView) findViewById(R.id.text_view);
        statusText.setText(getString(R.string.setting_desc));
    }
    final void syncToWatch() {
        // Index 0 is always 1, then one value per row in list order, so row i lands back at
        // index i, where the loader reads it.
        notificationSettings = new JSONArray();
        notificationSettings.put(1);
        // Example: three rows with states 1, 0, 1 give [1,1,0,1].
        for (int i = 0; i < notificationItems.size(); i++) {
            notificationSettings.put(notificationItems.get(i).getState());
        }
         // With no device connected, nothing is sent and the setting is left as it was; only a
         // toast appears.
         if (DeviceManager.getInstance().getProxy().isConnected()) {
              // Fetches the setting again instead of reusing the onCreate copy, then stores the
              // new array on it as a string; it is persisted only in onMessage.
              setting = K7SettingController.getInstance().getK7Setting(App.currentUserId());
             setting.setNotificationSetting(notificationSettings.toString());
             K7SettingHelper.sendWatchFaceSetting(setting);
            // Stays visible until onMessage receives the matching reply.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        // Replies are matched by the hash code of a fixed name, so the sender must use the same
        // string's hashCode. Any arg1 other than 1 leaves the setting unsaved and the screen open
        // for another try.
        if (msg.what == "RCVD_Watch_Face_And_Notification_Set_k7".hashCode()) {
            progressBar.setVisibility(View.GONE);
            if (msg.arg1 == 1) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
                K7SettingController.getInstance().saveK7Setting(setting);
                finish();
            }else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void checkNotificationAccess() {
        // On MR2 and later, a stopped collector resets the stored type to -1. That fails the != 2
        // test below, so showNccDialog runs whenever the listener is already enabled.
        if (DeviceUtils.isJellyBeanMr2() &&
                !ServiceChecks.isServiceRunning(App.getInstance2(),
                        Notification_Collector.class.getName())) {
            //Notification collector is not running, reset ncc status
            SettingsStore.getInstance().setNotificationType(-1);
        }

        // At most one dialog is opened per call, and the listener dialog takes precedence over the
        // NCC dialog.
        if (DeviceUtils.isJellyBeanMr2() && !ServiceChecks.isNotificationListenerEnabled()) {
            showListenerDialog();
        } else if (SettingsStore.getInstance().getNotificationType() != 2) {
            showNccDialog();
        }
    }

    private synchronized void showNccDialog() {
        // The dialog appears only while a device is connected and NncMService is off; otherwise
        // the method does nothing.
        if (DeviceManager.getInstance().getProxy().isConnected() && !NncMService.isServiceEnabled(this)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            // Before MR2 the dialog has only a title; from MR2 on it also gets a second button and
            // a different confirm text.
            if (!DeviceUtils.isJellyBeanMr2()) {
                dialog.setTitleText(getString(R.string.need_open_ncc));
            } else {
                dialog.setTitleText(getString(R.string.need_reboot_and_open_ncc_service));
                dialog.setOtherButton(getResources().getString(R.string.need_reboot),
                        new CancelClickListener(this,dialog));

                dialog.setConfirmText(getResources().getString(R.string.open_notification_service));
            }
            dialog.setConfirmListener(new AccessibilitySettingsListener(this, dialog));
            dialog.show();
        }
    }

    private synchronized void showListenerDialog() {
        // Connection here is checked through BleCommands, not through DeviceManager as in
        // showNccDialog.
        if (BleCommands.isConnected()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText(getString(R.string.need_open_notification_listen));
            dialog.setConfirmListener(new ConfirmClickListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Opens the system screen where notification listener access is granted; it is static, so it
     * needs only a Context.
     */
    public static void openNotificationListenerSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        context.startActivity(intent);
    }
}
