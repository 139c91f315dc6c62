/*
 * Drives the home screen: a header for the bound K3 or sport device, a transit card row,
 * quick-action links, and a list of home items showing the day's activity from a DaySummary.
 * onCreateView builds the summary and adapter before it binds the views. onResume registers the
 * summary observers, the event receiver and the BLE listener and refreshes every part, and onPause
 * removes all three registrations. Device state arrives two ways, as event messages in
 * onEventMainThread and as BLE messages in onMessage, and both end in refreshDeviceView or
 * refreshContent. The step count is animated through a Handler that is sent the target count.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K7;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.DeviceUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.account.AddNewDEVActivity;
import com.sydatix.activity.account.accountk3.NncMService;
import com.sydatix.activity.account.accountk3.Notification_Collector;
import com.sydatix.activity.account.accountk3.SendContactsAcitivity;
import com.sydatix.activity.account.accountk3.util.ServiceChecks;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.HistoryActivity;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.activity.homepage.HomeItemManager;
import com.sydatix.activity.homepage.HomeStatusViewHelper;
import com.sydatix.activity.homepage.newhomepage.nfc.BeiJingTongActivity;
import com.sydatix.activity.homepage.newhomepage.nfc.LowVersionK3Activity;
import com.sydatix.activity.homepage.newhomepage.nfc.SztNFCActivity;
import com.sydatix.activity.homepage.newhomepage.nfc.lnt.LingNanTongActivity;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.DebugLog;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.bluetooth.messaging.MessageDispatcher;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.DaySummary;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.view.TintImageView;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.SportData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home screen fragment.
 * Displays device status, steps, activity summary, and transit card information.
 */
public class NewHomeFragment extends SupportFragment implements
        MessageDispatcher.Listener {

    // --- Constants ---
    public static long REFRESH_INTERVAL_SECONDS = 60 * 5l;
    public static final long ANIM_DURATION = 500;

    // --- Data & State ---
    DaySummary daySummary;

    /**
     * Built in onCreateView over App's homepage items and daySummary. onResume then replaces its
     * items with only those marked to be shown.
     */
    HomeItemAdapter adapter;

    // --- UI - Device Status ---
    private ImageView deviceImage, batteryImage, connectingAnim;
    private TextView deviceNameText, connectionStatusText;

    // --- UI - User Info ---
    private LinearLayout myInfoLayout, myContactsLayout;

    // --- UI - Transit Card & Payment ---
    private TextView sztNumberText, paymentText;

    // --- UI - List & Scrolling ---
    ListView listView;
    private ScrollView scrollView;

    // --- UI - Device List Layout ---
    private LinearLayout noDeviceLayout;
    private RelativeLayout devContentLayout;

    // --- UI - Bank Card & VIP ---
    private RelativeLayout bankLayout;

    // --- UI - Transit Card (SZT) ---
    private RelativeLayout sztLayout;
    private TintImageView typeImage;
    private TextView typeText;
    private View allGoneView, sztLineView, sztLineSecondView;

    // --- State Flags ---
    private boolean notificationPromptShown = true;
    /**
     * This flag and notificationPromptShown above are true while their prompt has not been shown
     * yet. Each show method clears its flag before building the dialog, so each prompt appears at
     * most once per fragment instance.
     */
    private boolean accessibilityPromptShown = true;
    private boolean firstResume = true;

    /**
     * Passed to ChartPeriod.DAY.getTime whenever the summary's day is set; nothing in this class
     * changes it from 0.
     */
    private int dayIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_home, container, false);
        // The summary is created first because the adapter takes it, and the adapter must exist
        // before bindViews, which sets it on the list view.
        daySummary = new DaySummary(getActivity(), this);
        daySummary.setTime(ChartPeriod.DAY.getTime(dayIndex));
        // Items are loaded and checked before the adapter reads App's homepage item list.
        App.getInstance2().loadHomepageItems();
        HomeItemManager.checkAndInitItems();

        adapter = new HomeItemAdapter(getActivity(), App.getInstance2().getHomepageItems(), daySummary);
        bindViews(v);
        // On Jelly Bean MR2 and later, a notification collector service that is not running resets
        // the stored notification type to -1. checkNotificationPermission later compares this type
        // against 2.
        if ((DeviceUtils.isJellyBeanMr2() && !ServiceChecks
                .isServiceRunning(App.getInstance2(),
                        Notification_Collector.class.getName()))) {
            SettingsStore.getInstance().setNotificationType(-1);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is undone in onPause: the summary's observers, this fragment as
        // event receiver, and, at the end, this fragment as BLE listener.
        daySummary.registerObservers();
        EventPoster.register(this);
        // The day is set again on every resume. The adapter then gets the current step count as
        // its cache, only the items marked to be shown, and the summary.
        daySummary.setTime(ChartPeriod.DAY.getTime(dayIndex));
        adapter.setStepsCache(daySummary.getDev_step());
        adapter.setItems(getConnectedDevices());
        adapter.setDaySummary(daySummary);
        refreshDeviceView();
        listView.setFocusable(false);
        // Only the first resume moves the scroll view, smoothly to y = 20.
        if (firstResume) {
            firstResume = false;
            scrollView.smoothScrollTo(0, 20);
        }
        checkNotificationPermission();
        refreshTransitCard();

        App.getInstance2().addBleListener(this);

    }

    /**
     * Check notification permission and show prompts as needed.
     */
    private void checkNotificationPermission() {
        // On Jelly Bean MR2 and later, a disabled notification listener makes the notification
        // prompt take priority. Otherwise the accessibility prompt is considered only while
        // notificationPromptShown is still true, before the notification prompt has appeared, and
        // only when the stored notification type is not 2.
        if (DeviceUtils.isJellyBeanMr2()
                && !ServiceChecks.isNotificationListenerEnabled()) {
            showNotificationListenPrompt();
        } else if (notificationPromptShown) {
            if (SettingsStore.getInstance().getNotificationType() != 2) {
                showAccessibilityPrompt();
            }
        }
    }

    // Methods: private helpers & overrided methods ------------------------

    /**
     * Show accessibility service permission prompt (thread-synchronized).
     */
    private synchronized void showAccessibilityPrompt() {
        // No prompt is shown unless a device is connected through BleCommands or the DeviceManager
        // proxy. Returning here leaves the flag set, so a later check can still show the prompt.
        if (!(BleCommands.isConnected() || DeviceManager.getInstance().getProxy().isConnected())) {
            return;
        }
        // The flag is checked and cleared inside a method synchronized on the fragment, so two
        // overlapping calls cannot both build the dialog.
        if (accessibilityPromptShown && !NncMService.isServiceEnabled(getActivity())) {
            accessibilityPromptShown = false;
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            // Below Jelly Bean MR2 the dialog only sets a title. From MR2 on it adds a second
            // button that just dismisses, and it relabels the confirm button.
            if (!DeviceUtils.isJellyBeanMr2()) {
                dialog.setTitleText(getString(R.string.need_open_ncc));
            } else {
                dialog.setTitleText(getString(R.string.need_reboot_and_open_ncc_service));
                dialog.setOtherButton(getResources().getString(R.string.need_reboot),
                        new DialogDismissListener(this, dialog));
                dialog.setConfirmText(getResources().getString(R.string.open_notification_service));
            }
            // In both forms the confirm button opens the accessibility settings and then dismisses
            // the dialog.
            dialog.setConfirmListener(new OpenAccessibilitySettingsListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Show notification listener permission prompt (thread-synchronized).
     */
    private synchronized void showNotificationListenPrompt() {
        if (!(BleCommands.isConnected() || DeviceManager.getInstance().getProxy().isConnected())) {
            return;
        }
        // Same once-only rule as the accessibility prompt. Confirming opens the notification
        // settings through WatchNotificationSetting.
        if (notificationPromptShown) {
            notificationPromptShown = false;
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitleText(getString(R.string.need_open_notification_listen));
            dialog.setConfirmListener(new OpenNotificationSettingListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Get list of homepage items that are set to be shown.
     */
    private ArrayList<HomeFragmentItem> getConnectedDevices() {
        // Keeps, in stored order, only the items whose isItemIsShow is true; the result may be
        // empty. App's list is fetched again on each access.
        ArrayList<HomeFragmentItem> devices = new ArrayList<HomeFragmentItem>();
        for (int i = 0; i < App.getInstance2().getHomepageItems().size(); i++) {
            if (App.getInstance2().getHomepageItems().get(i).isItemIsShow()) {
                devices.add(App.getInstance2().getHomepageItems().get(i));
            }
        }
        return devices;
    }

    @Override
    public void onPause() {
        // Undoes the three registrations made in onResume before the superclass pause runs.
        EventPoster.unregister(this);
        daySummary.unregisterObservers();
        App.getInstance2().removeBleListener(this);
        super.onPause();
    }

    /** Initialize and bind all UI views. */
    private void bindViews(View v) {
        // Transit card views
        allGoneView = v.findViewById(R.id.all_gone_view);
        sztLineView = v.findViewById(R.id.szt_line_view);
        sztLineSecondView = v.findViewById(R.id.szt_line_view_1);

        // Account/contacts quick actions
        myInfoLayout = (LinearLayout) v.findViewById(R.id.my_info);
        myContactsLayout = (LinearLayout) v.findViewById(R.id.my_contacts);
        // The fragment itself is the click listener for these quick actions and the buttons below;
        // onClick switches on the view id.
        myInfoLayout.setOnClickListener(this);
        myContactsLayout.setOnClickListener(this);

        // Device status views
        deviceImage = (ImageView) v.findViewById(R.id.img_deviceImg);
        batteryImage = (ImageView) v.findViewById(R.id.img_battery);
        deviceNameText = (TextView) v.findViewById(R.id.tv_devicename);
        paymentText = (TextView) v.findViewById(R.id.payment_tv);
        connectionStatusText = (TextView) v.findViewById(R.id.tv_isconn);
        sztNumberText = (TextView) v.findViewById(R.id.number_textView_szt);
        connectingAnim = (ImageView) v.findViewById(R.id.img_connecting_anim);
        // The connecting animation drawable is set as the view's background here, and
        // HomeStatusViewHelper later receives this view when updating status.
        connectingAnim.setBackgroundResource(R.drawable.ble_connecting_anim);
        typeImage = (TintImageView) v.findViewById(R.id.type_image_szt);
        typeText = (TextView) v.findViewById(R.id.type_textView_szt);

        // Activity list
        listView = (ListView) v.findViewById(R.id.list_view);
        // Needs adapter to be built already, which onCreateView ensures by creating it before
        // calling this method.
        listView.setAdapter(adapter);

        // No device / device content layouts
        noDeviceLayout = (LinearLayout) v.findViewById(R.id.not_bang_dev);
        devContentLayout = (RelativeLayout) v.findViewById(R.id.dev_content_rll);

        // The device header has its own listener and does not go through onClick.
        devContentLayout.setOnClickListener(new DeviceInfoClickListener(this));
        // Scroll view
        scrollView = (ScrollView) v.findViewById(R.id.myScrollView);

        // User action buttons
        v.findViewById(R.id.edit_image).setOnClickListener(this);
        // This is the same view as noDeviceLayout; a tap opens the add-device screen.
        v.findViewById(R.id.not_bang_dev).setOnClickListener(this);
        v.findViewById(R.id.business_info).setOnClickListener(this);
        v.findViewById(R.id.starWrist_vip).setOnClickListener(this);

        // Bank card & VIP
        bankLayout = (RelativeLayout) v.findViewById(R.id.bank_rl);
        bankLayout.setOnClickListener(this);
        // The VIP entry and the bank card row are hidden right after getting listeners, and
        // nothing in this class makes them visible again.
        v.findViewById(R.id.starWrist_vip).setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);

        // Transit card
        sztLayout = (RelativeLayout) v.findViewById(R.id.szt_rl);
        // Whether this row is visible is decided later by refreshTransitCard.
        sztLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles taps for every view that uses this fragment as listener; ids not listed fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.not_bang_dev:
                Intent in = new Intent(getActivity(), AddNewDEVActivity.class);
                in.putExtra("isMainActivityStart", true);
                startActivity(in);
                break;
            case R.id.bank_rl:
                // Opens history at the summary's current day and passes NFCEntity as the "class"
                // extra.
                Intent intent = new Intent(getActivity(), HistoryActivity.class)
                        .putExtra(HistoryActivity.EXTRA_DAY, daySummary.getTime());
                intent.putExtra("class", NFCEntity.class);
                this.startActivity(intent);
                break;
            case R.id.szt_rl:
                // Transit card actions need a BleCommands connection. The stored customer id then
                // picks the card flow.
                if (!BleCommands.isConnected()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.nfc_please_connect_device));
                    return;
                }
                // Customer id 7 opens BeiJingTongActivity with a fixed URL, channel "ble", and the
                // K3 session's name and address.
                if (SettingsStore.getInstance().getDevCustomerId() == 7) {
                    Intent intent1 = new Intent(getActivity(), BeiJingTongActivity.class);
                    intent1.putExtra("url",
                            "https://203.0.113.10:8082/card_h5/card/recharge_h5/readCard/readCard.jsp?buyerId=10000000000&channel=ble");
                    intent1.putExtra("channel", "ble");
                    intent1.putExtra("deviceName",
                            DeviceRegistry.getInstance().getSession("K3").getName());
                    intent1.putExtra("deviceAddress",
                            DeviceRegistry.getInstance().getSession("K3").getAddress());
                    startActivity(intent1);
                } else if (SettingsStore.getInstance().getDevCustomerId() == 5) {
                    startActivity(new Intent(getActivity(), LingNanTongActivity.class));
                } else if (SettingsStore.getInstance().getDevCustomerId() == -1) {
                    // Customer id -1 only shows a short toast, id 2 goes through the version
                    // checks below, and any other id shows a not-supported toast.
                    Toast.makeText(getContext(), "正在处理设备信息", Toast.LENGTH_SHORT).show();
                } else if (SettingsStore.getInstance().getDevCustomerId() == 2) {
                    // A null version (not connected) or an empty one (no K3 device info) stops
                    // here with a toast.
                    String version = getSztDeviceVersion();
                    if (TextUtils.isEmpty(version)) {
                        ToastUtil.showToast(getActivity(), getString(R.string.nfc_not_get_devVersion));
                        return;
                    }

                    // These compare the dot-separated parts as numbers, so "2.10" sorts after
                    // "2.5". The version must sort strictly after the standard string to
                    // continue.
                    if (compareVersion(version, getString(R.string.nfc_dev_version_standard)) <= 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.nfc_please_update_dev));
                        return;
                    }

                    // Past the standard check, versions below 2.5 open LowVersionK3Activity, and
                    // 2.5 itself or later opens SztNFCActivity. For example, "2.4" compares below
                    // "2.5" at its second part, 4 < 5, while "2.5" compares equal and goes to
                    // SztNFCActivity.
                    if (compareVersion(version, "2.5") < 0) {
                        startActivity(new Intent(getActivity(), LowVersionK3Activity.class));
                    } else {
                        startActivity(new Intent(getActivity(), SztNFCActivity.class));
                    }
                } else {
                    Toast.makeText(getContext(), "当前设备不支持深圳通功能", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_image:
                Intent editIntent = new Intent(getActivity(), NewHomeItemChangeActivity.class);
                startActivity(editIntent);
                break;
            case R.id.my_info:
                Intent myinfoIntent = new Intent(getActivity(), ShowQRActivity.class);
                myinfoIntent.putExtra("myCardType", 0);
                startActivity(myinfoIntent);
                break;
            case R.id.business_info:
                Intent businessinfo = new Intent(getActivity(), ShowQRActivity.class);
                businessinfo.putExtra("myCardType", 1);
                startActivity(businessinfo);
                break;
            case R.id.my_contacts:
                Intent contantsIntent = new Intent(getActivity(), SendContactsAcitivity.class);
                startActivity(contantsIntent);
                break;
            case R.id.starWrist_vip:
                Intent vipIntent = new Intent(getActivity(), NearbyMemberActivity.class);
                // The cast requires the host activity to be a NewMainActivity; its shop list is
                // passed as a Serializable extra.
                vipIntent.putExtra("shopList", (Serializable) ((NewMainActivity) getActivity()).getShops());
                startActivity(vipIntent);
                break;
        }

    }

    private String getSztDeviceVersion() {
        // Returns null when BleCommands is not connected, and an empty string when there is no K3
        // session or no Dev_Info_Struct_K3 attribute. The caller treats both as missing through
        // TextUtils.isEmpty.
        if (!BleCommands.isConnected()) {
            return null;
        }

        String version = "";
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("K3");
        if (session != null && session.getAttribute(Dev_Info_Struct_K3.class) != null) {
            version = session.getAttribute(Dev_Info_Struct_K3.class).getSoftwareVer();
        }
        return version;
    }

    /**
     * Compares two dot-separated versions part by part, numerically where both parts are numbers,
     * otherwise as strings. As in the string comparison, a version sorts after its own prefix.
     */
    private static int compareVersion(String a, String b) {
        // split takes a regular expression, so the dot is escaped; unescaped, it would match every
        // character.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Only the parts both versions have are compared. For example, "1.2" against "1.2.0"
        // matches on both shared parts and falls through to the length difference, 2 - 3 = -1.
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            String x = pa[i].trim();
            String y = pb[i].trim();
            int c;
            // Both parts must parse as long. If either fails (for example "2a", an empty part, or
            // a value too large), the pair falls back to String.compareTo, so "2a" against "2b"
            // gives a negative result.
            try {
                long nx = Long.parseLong(x);
                long ny = Long.parseLong(y);
                c = nx < ny ? -1 : (nx > ny ? 1 : 0);
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        // This result, like compareTo above, can have any magnitude; the callers only test its
        // sign.
        return pa.length - pb.length;
    }

    public void refreshTransitCard() {
        // The row is shown only when a K3 content type is stored and the customer id is 2, 5 or 7.
        // Otherwise the row, the payment text and both divider lines are hidden.
        String contentType = BleSettings.getInstance().getContentType("K3");

        if (!TextUtils.isEmpty(contentType)) {
            int customerId = SettingsStore.getInstance().getDevCustomerId();
            if (customerId == 2 ||
                    customerId == 5 ||
                    customerId == 7) {
                sztLayout.setVisibility(View.VISIBLE);
                paymentText.setVisibility(View.VISIBLE);
                sztLineView.setVisibility(View.VISIBLE);
                sztLineSecondView.setVisibility(View.VISIBLE);
                // Id 2 gets the icon_szt image. Ids 5 and 7 share the nfc_lnt image and differ
                // only in the text, nfc_lnt versus nfc_bjt.
                if (customerId == 2) {
                    typeImage.setImageResource(R.drawable.icon_szt);
                    typeText.setText(R.string.shenzhentong);
                } else if (customerId == 5) {
                    typeImage.setImageResource(R.drawable.nfc_lnt);
                    typeText.setText(R.string.nfc_lnt);
                } else {
                    typeImage.setImageResource(R.drawable.nfc_lnt);
                    typeText.setText(R.string.nfc_bjt);
                }

            } else {
                sztLayout.setVisibility(View.GONE);
                paymentText.setVisibility(View.GONE);
                sztLineView.setVisibility(View.GONE);
                sztLineSecondView.setVisibility(View.GONE);
            }
        } else {
            sztLayout.setVisibility(View.GONE);
            paymentText.setVisibility(View.GONE);
            sztLineView.setVisibility(View.GONE);
            sztLineSecondView.setVisibility(View.GONE);
        }
    }

    private void refreshDeviceView() {
        // A stored K3 content type takes precedence. Only without one is the DeviceManager proxy's
        // saved setting checked for a sport device, and with neither the no-device layout is
        // shown.
        String deviceName = BleSettings.getInstance().getContentType("K3");

        if (!TextUtils.isEmpty(deviceName)) {
            devContentLayout.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.k3_icon));
            deviceNameText.setText(R.string.dev_k3_name);
            // HomeStatusViewHelper fills in the connection text, the connecting animation and the
            // battery icon for the K3 case; the sport case below uses updateK7Status.
            HomeStatusViewHelper
                    .updateK3Status(getActivity(), connectionStatusText, connectingAnim, batteryImage);
        } else {
            // These two lines are reversed just below when a sport device setting exists.
            devContentLayout.setVisibility(View.GONE);
            noDeviceLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(DeviceManager.getInstance().getProxy().loadSetting())) {
                devContentLayout.setVisibility(View.VISIBLE);
                noDeviceLayout.setVisibility(View.GONE);
                deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.starwrist_sport_1));
                deviceNameText.setText(R.string.dev_sport_name);
                HomeStatusViewHelper
                        .updateK7Status(getActivity(), connectionStatusText, connectingAnim, batteryImage);
            } else {
                devContentLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Handle event messages to refresh UI when device state/data changes.
     */
    public void onEventMainThread(EventMessage msg) {
        // Codes 106, 302, 132, 119 and 143 only refresh the device header. Code 306 also rechecks
        // the permission prompts when BleCommands is connected, code 312 refreshes the summary and
        // step animation, and other codes are ignored.
        if (msg.what == 106) {
            refreshDeviceView();
        } else if (msg.what == 302) {
            refreshDeviceView();
        } else if (msg.what == 132) {
            refreshDeviceView();
        } else if (msg.what == 119) {
            refreshDeviceView();
        } else if (msg.what == 143) {
            refreshDeviceView();
        } else if (msg.what == 306) {
            if (BleCommands.isConnected()) {
                checkNotificationPermission();
            }
            refreshDeviceView();
        } else if (msg.what == 312) {
            Log.d("liu", "心率数据来了 界面");
            refreshContent();
        }
    }

    /**
     * Public entry point that redoes the summary refresh and the step animation.
     */
    public void refreshData() {
        refreshContent();
    }

    private void refreshContent() {

        // Resets the summary to the day index, hands it to the adapter, then starts the step
        // animation toward the new count.
        daySummary.setTime(ChartPeriod.DAY.getTime(dayIndex));
        adapter.setDaySummary(daySummary);
        sendStepMessage();
    }

    /**
     * Time of the previous animation request. It stays 0 until the first request, so that request
     * keeps the current stepInterval.
     */
    private long lastStepTime = 0;
    /**
     * Per-step delay in milliseconds, computed by sendStepMessage. It starts at 200.
     */
    long stepInterval = 200;

    private void sendStepMessage() {
        //播放步数动画
        long now = DateUtils.currentMillis();
        // Works only while the list holds a view tagged number_textView1. Otherwise nothing is
        // sent and lastStepTime is not updated.
        TextView textView = (TextView) listView.findViewWithTag("number_textView1");
        if (textView != null) {
            if (lastStepTime > 0) {
                // New steps are the summary's count minus the number shown, parsed with thousands
                // separators. Elapsed time is capped at 2000 ms and spread over those steps: with
                // 1,000 shown, 1,050 now and 800 ms since the last call, 800 / 50 = 16 ms per
                // step. No new steps, or no elapsed time, falls back to 200 ms.
                int newSteps = daySummary.getDev_step() - MyUtilsSetEntity
                        .parseThousands(textView.getText().toString());
                stepInterval = now - lastStepTime;
                if (stepInterval > 2000) {
                    stepInterval = 2000;
                }
                if (stepInterval > 0 && newSteps > 0) {
                    stepInterval = stepInterval / newSteps;
                } else {
                    stepInterval = 200;
                }
            }
            lastStepTime = now;

            Message msg = new Message();
            msg.what = 2016;
            msg.arg1 = daySummary.getDev_step();
            Log.e("liu", "omeFragmentStaticItem.STEPS_TY");

            // Any pending message 2016 is removed first, so only the latest target count, carried
            // in arg1, stays queued.
            handler.removeMessages(2016);
            handler.sendMessage(msg);
        }
    }

    /**
     * Created when the fragment is constructed; it receives the 2016 messages queued in
     * sendStepMessage.
     */
    Handler handler = new NumberAnimHandler(this);

    /**
     * Apply goal settings for various activity types.
     *
     * @param msg  goal string, two parts separated by "SET_GOAL_FENG"
     * @param type goal type identifier
     */
    public void applyGoalSetting(String msg, int type) {
        // msg must contain SET_GOAL_FENG, or index 1 throws ArrayIndexOutOfBoundsException. Commas
        // are stripped from both parts as thousands separators.
        String string1 = msg.split("SET_GOAL_FENG")[0].replace(",", "");
        String string2 = msg.split("SET_GOAL_FENG")[1].replace(",", "");
        // The current user's unit settings decide how the distance-like, water and weight goals
        // are converted.
        MyUtilsSetEntity myUtilsSetEntity = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
        Log.d("liu", "string1=" + string1 + "  string2=" + string2);
        switch (type) {
            case 0:
                // With length unit 1 the value is scaled by 1000, so "1.5" becomes 1500. Otherwise
                // dots are removed and "1.5" becomes 15.
                if (myUtilsSetEntity.getLengthUnit() == 1) {
                    daySummary.setWorkoutGoals((int) (Float.parseFloat(string1) * 1000));
                } else {
                    string1 = string1.replace(".", "");
                    daySummary.setWorkoutGoals(Integer.parseInt(string1));
                }
                break;
            case 1:
                // Count goals drop dots before parsing, so "10.000" becomes 10000. A value that
                // still is not an integer throws NumberFormatException.
                string1 = string1.replace(".", "");
                daySummary.setStepsGoals(Integer.parseInt(string1));
                break;
            case 2:
                // Length unit 1 scales by 1000; any other unit converts through mileToMeter and
                // truncates to int.
                if (myUtilsSetEntity.getLengthUnit() == 1) {
                    daySummary.setDistanceGoals((int) (Float.parseFloat(string1) * 1000));
                } else {
                    daySummary.setDistanceGoals((int) MyUtilsSetEntity.mileToMeter(Float.parseFloat(string1)));
                }
                break;
            case 3:
                // The first part is multiplied by 60 and the second is added, so "1" and "30" give
                // 90. Case 7 combines its parts the same way.
                daySummary.setActiveMinutesGoals(Integer.parseInt(string1) * 60
                        + Integer.parseInt(string2));
                break;
            case 4:
                string1 = string1.replace(".", "");
                daySummary.setCaloriesGoals(Integer.parseInt(string1));
                break;
            case 5:
                String mstring = string1.replace(".", "");
                int goal = MyUtilsSetEntity.parseThousands(mstring);
                // parseThousands reads the dot-free string, and water unit 1 converts from ounces
                // with ounceToMl and rounds.
                if (myUtilsSetEntity.getWaterUnit() == 1) {
                    goal = NumberFormatUtil.round(MyUtilsSetEntity.ounceToMl(goal));
                }
                daySummary.setWaterDrankGoals(goal);

                break;
            case 6:
                string1 = string1.replace(".", "");
                daySummary.setEatenGoals(Integer.parseInt(string1));
                break;
            case 7:
                daySummary
                        .setSleepGoals(Integer.parseInt(string1) * 60 + Integer.parseInt(string2));
                break;
            case 8:
                // Weight is handled in tenths: "65" and "5" give 655. Unit 2 converts this with
                // poundToKg and unit 3 with stoneToKg, then it is divided by 10, giving 65.5 when
                // no conversion applies.
                float ff = Integer.parseInt(string1) * 10 + Integer.parseInt(string2);
                if (myUtilsSetEntity.getWeigthUnit() == 2) {
                    ff = MyUtilsSetEntity.poundToKg(ff);
                } else if (myUtilsSetEntity.getWeigthUnit() == 3) {
                    ff = MyUtilsSetEntity.stoneToKg(ff);
                }
                daySummary.setWeightGoals(ff / 10);
                break;
            case 12:
                if (myUtilsSetEntity.getLengthUnit() == 1) {
                    daySummary.setRunGoals((int) (Float.parseFloat(string1) * 1000));
                } else {
                    string1 = string1.replace(".", "");
                    daySummary.setRunGoals(Integer.parseInt(string1));
                }
                break;
            case 13:
                string1 = string1.replace(".", "");
                daySummary.setSitUpsGoals(Integer.parseInt(string1));
                break;
            case 14:
                string1 = string1.replace(".", "");
                daySummary.setWeightLiftingGoals(Integer.parseInt(string1));
                break;
            case 15:
                string1 = string1.replace(".", "");
                daySummary.setClimbStairGoals(Integer.parseInt(string1));
                break;
            case 16:
                string1 = string1.replace(".", "");
                daySummary.setSwinGoals(Integer.parseInt(string1));
                break;
            case 17:
                string1 = string1.replace(".", "");
                daySummary.setSkipRopeGoals(Integer.parseInt(string1));
                break;
            case 18:
                string1 = string1.replace(".", "");
                daySummary.setWalkGoal(Integer.parseInt(string1));
                break;
            case 19:
                string1 = string1.replace(".", "");
                daySummary.setBenchPressGoal(Integer.parseInt(string1));
                break;
            // Types 9 to 11 and any other unlisted value set nothing but still refresh.
            default:
                break;
        }
        // Every call ends with a refresh, so the adapter receives the updated summary.
        refreshContent();
    }


    @Override
    public void onMessage(Message msg) {

        // Codes 4 and 5 carry a list of SportData. The sport session's timestamp is updated before
        // the list is read, so it changes even when the list is null.
        if (msg.what == 4 || msg.what == 5) {
            DebugLog.wData(getTag(), "计步数据", msg.obj);
            DeviceRegistry.getInstance().getSession("SPORT").setTimestamp(DateUtils.currentMillis());
            ArrayList<SportData> list = (ArrayList<SportData>) getMessageData(msg);
            if (list == null) {
                return;
            }
            // Each entry is saved with the current time, not a time taken from the data, and goes
            // through the half-hour duplicate check in saveSportInfo.
            for (SportData data : list) {
                saveSportInfo(new Sport_Info_Struct_K3((byte) 0x01, DateUtils.currentMillis(),
                        data.getSteps(), data.getDistance(), data.getCalories(), 0));
                Log.e("f--------------", data.toString());
            }
        }
        // Code 6 maps arg1 onto the sport session mode: 1 to mode 0, 2 to mode 2, 0 to mode 1.
        // Other values leave the mode unchanged but still refresh.
        if (msg.what == 6) {
            DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("SPORT");
            if (msg.arg1 == 1) {
                session.setMode(0);
                // When mode 0 is set and no battery info is stored yet, sendModeThree is sent to
                // the device.
                if (DeviceRegistry.getInstance().getSession("SPORT")
                        .getAttribute(Battery_Info_Struct_K7.class) == null) {
                    DeviceManager.getInstance().getProxy().getCommands().sendModeThree();
                }
            } else {
                if (msg.arg1 == 2) {
                    session.setMode(2);
                } else if (msg.arg1 == 0) {

                    session.setMode(1);
                }
            }
            refreshDeviceView();
        }
        // Code 3 builds battery info from the first byte of the "data" byte array, stores it on
        // the sport session, sets mode 0, updates the timestamp and refreshes the header.
        if (msg.what == 3) {
            Object obj = getMessageData(msg);
            if (obj != null) {
                // getMessageData only confirms the extra exists; the bytes are read again from the
                // same key as a byte array.
                byte[] data = msg.getData().getByteArray("data");

                Battery_Info_Struct_K7 battery_info_struct_k7 = new Battery_Info_Struct_K7(data[0]);
                DeviceRegistry.getInstance().getSession("SPORT")
                        .putAttribute(Battery_Info_Struct_K7.class, battery_info_struct_k7);
                DeviceRegistry.getInstance().getSession("SPORT").setMode(0);
                DeviceRegistry.getInstance().getSession("SPORT").setTimestamp(DateUtils.currentMillis());
                refreshDeviceView();

            }

        }
    }

    private void saveSportInfo(Sport_Info_Struct_K3 entity) {

        // Saves a sample only when no record exists in the half hour starting at its time, or when
        // the stored record has an older timestamp. On save the sport type becomes 4, event 309 is
        // posted with the record, and the summary is refreshed.
        K3DevSport sport = new K3DevSport(entity);
        K3DevSport record = HistoryProxyRegistry.getSportProxy().getRangeSummary(
                sport.getUserId(), sport.getTime(), sport.getTime().plusMillis(ChartPeriod.HOUR_HALF.getMillis()));
        if (record == null || sport.getTimestamp() > record.getTimestamp()) {
            App.getInstance2().setSportType(4);
            HistoryProxyRegistry.getSportProxy().save(sport);
            EventPoster.postWhat(309, sport);
            refreshContent();
        }
    }

    Object getMessageData(Message msg) {

        Object data = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // The fragment's class loader is set before reading, so the bundle can rebuild
            // app-defined objects stored under "data"; without a bundle, null is returned.
            bundle.setClassLoader(getClass().getClassLoader());
            data = msg.getData().get("data");
        }
        return data;

    }

}
