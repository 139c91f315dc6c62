/*
 * Builds the account screen: the user's avatar, name and registration date, a list of bound
 * devices, menu rows that open other screens, and the app version label. refreshDeviceList
 * rebuilds the device list from BleSettings and the K1, SCALE, K3 and SPORT sessions in
 * DeviceRegistry, then resizes the ListView to fit every row. While resumed, the fragment is
 * registered with EventPoster and as a Bluetooth listener, and both Bluetooth messages and events
 * trigger a rebuild. K7 messages also update the SPORT session before the rebuild. onPause undoes
 * both registrations.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.K7_SendUserInfo;

import com.cymetro.bluetoothmanager.entity.BatteryInfo;
import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K7;
import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.ui.view.CircleImageView;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity;
import com.sydatix.activity.account.accountk7.AccountK7DevInfoActivity;
import com.sydatix.activity.account.support.SupportActivity;
import com.sydatix.activity.account.thridOauth.ThirdServiceActivity;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;
import com.sydatix.datamanager.bluetooth.messaging.MessageDispatcher;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.entity.AppUpgradeInfo;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.AppUtil;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息界面
 */
public class AccountFragment extends SupportFragment implements View.OnClickListener, MessageDispatcher.Listener {

    ListView listView;
    DeviceListAdapter adapter;
    CircleImageView avatar;
    TextView nameText;
    TextView registerDateText;
    private TextView version;
    private TextView tv_version_new;
    /**
     * Loaded in onResume and replaced by event 61. When it is null, the upgrade row reports a
     * network error if offline and otherwise reports the latest version.
     */
    private AppUpgradeInfo appUpgradeInfo;

    /**
     * The adapter holds this same instance and DeviceItemClickListener reads it by row position,
     * so clearing and refilling it in place updates both.
     */
    List<DeviceItem> devices = new ArrayList<DeviceItem>();

    /**
     * One row of the device list. status is display text, battery is the level handed to
     * HomeStatusViewHelper, and updating shows the update badge. type selects the detail screen on
     * click and, for 3, hides the battery icon.
     */
    public class DeviceItem {
        private int iconRes;
        private String name;
        private String status;
        private int battery;
        private boolean updating;
        private int type;  //1、K1手环；3、体重仪；4、K3；7、K7

        /**
         * type and updating are not set here. type stays 0 until setType is called, and a row of
         * type 0 opens nothing when clicked.
         */
        DeviceItem(int icon, String name, String status, int battery) {
            iconRes = icon;
            this.name = name;
            this.status = status;
            this.battery = battery;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getBattery() {
            return battery;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public boolean isUpdating() {
            return updating;
        }

        public void setUpdating(boolean updating) {
            this.updating = updating;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FragmentActivity context = getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        /*
         * 找布局中的控件
		 */
        final View view = layoutInflater.inflate(R.layout.fragment_account, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new DeviceListAdapter(context, devices);
        listView.setAdapter(adapter);
        // The list is still empty at this point, so this first sizing gives height 0; onResume
        // refills and resizes it.
        updateListHeight(listView);
        // Row clicks are resolved against devices by position to open the matching detail screen.
        listView.setOnItemClickListener(new DeviceItemClickListener(this));
        RelativeLayout rl_Personinfo = (RelativeLayout) view.findViewById(R.id.rl_person_info);
        RelativeLayout rl_goals = (RelativeLayout) view.findViewById(R.id.rl_goals);
        RelativeLayout rl_skin = (RelativeLayout) view.findViewById(R.id.rl_skin);
        RelativeLayout rl_advansetting = (RelativeLayout) view.findViewById(R.id.rl_advansetting);
        RelativeLayout rl_support = (RelativeLayout) view.findViewById(R.id.rl_support);
        RelativeLayout rl_other_service = (RelativeLayout) view.findViewById(R.id.rl_other_service);
        RelativeLayout rl_upgrade = (RelativeLayout) view.findViewById(R.id.rl_upgrade);
        version = (TextView) view.findViewById(R.id.tv_version);
        tv_version_new = (TextView) view.findViewById(R.id.tv_version_new);
        LinearLayout ll_logout = (LinearLayout) view.findViewById(R.id.ll_logout);
        TextView tv_setupdevice = (TextView) view.findViewById(R.id.tv_setupdevice);
        /*
         * 设置点击监听
         */
        rl_Personinfo.setOnClickListener(this);
        rl_goals.setOnClickListener(this);
        rl_skin.setOnClickListener(this);
        rl_support.setOnClickListener(this);
        rl_advansetting.setOnClickListener(this);
        rl_other_service.setOnClickListener(this);
        rl_upgrade.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        tv_setupdevice.setOnClickListener(this);
        ll_logout.setOnClickListener(this);

        avatar = (CircleImageView) view.findViewById(R.id.iv_person);

        nameText = (TextView) view.findViewById(R.id.tv_personname);
        registerDateText = (TextView) view.findViewById(R.id.textView3);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventPoster.register(this);
        refreshDeviceList();
        // The header is filled only when a user is logged in; otherwise its views keep their
        // layout defaults.
        if (App.getCurrentUser() != null) {
            ImageLoaderHelper.displayPic(App.getCurrentUser().getHeadIcon(), this.avatar);
            this.nameText.setText(App.getCurrentUser().getNickName());
            long rdate = App.getCurrentUser().getTimeRegist();
            Log.d("liu111", "SharedPreferenceUtils.getInstance().getTimeRegist()="+ SettingsStore.getInstance().getTimeRegist()
                    +"     rdate+"+rdate);
            // A registration time below 10000 is treated as missing, and the value kept in
            // SettingsStore is used instead. For example, rdate 0 falls back to SettingsStore,
            // while a normal millisecond time is used as is. The start of that day is passed to
            // DateTextHelper for the registration text.
            Calendar curr =
                    DateUtils.startOfDayCalendar(rdate<10000?SettingsStore.getInstance().getTimeRegist():rdate);
            DateTextHelper.setLivingUpText(this.registerDateText, curr);
        }
        appUpgradeInfo = App.getInstance2().getUserData().getUpgradeInfo();
        // Event 61 carries the upgrade info to onEventMainThread, which sets the version labels.
        // The fragment registered with EventPoster just above, so it can receive its own post.
        EventPoster.postWhat(61,appUpgradeInfo);
        // Bluetooth messages then arrive in onMessage until onPause removes the listener.
        App.getInstance2().addBleListener(this);
        //K7已连接但还没有电量信息时，重新请求电量
        if (DeviceManager.getInstance().getProxy().isConnected() &&
                DeviceRegistry.getInstance().getSession("SPORT").getAttribute(Battery_Info_Struct_K7.class) == null) {
            DeviceManager.getInstance().getProxy().getCommands().sendModeThree();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations from onResume, so neither events nor Bluetooth messages
        // rebuild the list while paused.
        EventPoster.unregister(this);
        App.getInstance2().removeBleListener(this);
    }

    /**
     * Rebuilds devices from scratch in a fixed order (K1, scale, K3, K7), adding each only when
     * that device is bound. For scale, K3 and K7 the status reads connected only when the session
     * mode is 0; any other mode shows disconnected. Missing battery info gives level 0. The method
     * ends by resizing the list, which also notifies the adapter.
     */
    private void refreshDeviceList() {
        devices.clear();
        //查询在本地存储的K1设备，如果有则显示K1
        if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType("K1"))) {
            DeviceItem deviceItem = new DeviceItem(R.drawable.kimini1, getString(R.string.dev_k1mini_name),
                    getString(R.string.connected), R.drawable.battery100);
            deviceItem.setType(1);
            // K1 status comes from K1ConnectionCheck rather than from a session mode.
            if (K1ConnectionCheck.isK1Connected()) {
                deviceItem.setStatus(getString(R.string.connected));
            } else {
                deviceItem.setStatus(getString(R.string.disconnect));
            }
            BatteryInfo batteryInfo = DeviceRegistry.getInstance().getSession("K1").
                    getAttribute(BatteryInfo.class);
            if (batteryInfo != null) {
                deviceItem.setBattery(batteryInfo.getLevel());
            } else {
                deviceItem.setBattery(0);
            }
            DeviceInfo2 info2 = DeviceRegistry.getInstance()
                    .getSession("K1").
                            getAttribute(DeviceInfo2.class);
            if (info2 != null) {
                // The badge shows when the K1 device info reports that an upgrade is needed; no
                // device info means no badge.
                deviceItem.setUpdating(info2.isUpgradeNeeded());
            } else {
                deviceItem.setUpdating(false);
            }
            devices.add(deviceItem);
        }
        //如果绑定了体重仪,显示
        if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType("SCALE"))) {
            DeviceItem deviceItem = new DeviceItem(R.drawable.starwrist_scale_ioc, getString(R.string.dev_scale_name),
                    getString(R.string.connected), R.drawable.battery100);
            DeviceRegistry.DeviceSession scaleSession = DeviceRegistry.getInstance()
                    .getSession("SCALE");
            deviceItem.setType(3);
            if (scaleSession.getMode() == 0) {
                deviceItem.setStatus(getString(R.string.connected));
            } else {
                deviceItem.setStatus(getString(R.string.disconnect));
            }
            DeviceInfo2 info2 = scaleSession.getAttribute(DeviceInfo2.class);
            if (info2 != null) {
                deviceItem.setUpdating(info2.isUpgradeNeeded());
            } else {
                deviceItem.setUpdating(false);
            }
            devices.add(deviceItem);
        }
        //如果绑定了K3,显示
        if (BleSettings.getInstance().getContentType("K3") != null
                && BleSettings.getInstance().getContentType("K3").length() > 0) {
            DeviceItem deviceItem = new DeviceItem(R.drawable.k3_icon, getString(R.string.dev_k3_name),
                    getString(R.string.connected), R.drawable.battery100);

            deviceItem.setType(4);

            DeviceRegistry.DeviceSession k3Session = DeviceRegistry.getInstance()
                    .getSession("K3");
            DeviceInfo2 info = k3Session.getAttribute(DeviceInfo2.class);
            Battery_Info_Struct_K3 battery = k3Session.getAttribute(Battery_Info_Struct_K3.class);

            if (k3Session.getMode() == 0) {
                deviceItem.setStatus(getString(R.string.connected));
            } else {
                deviceItem.setStatus(getString(R.string.disconnect));
            }
            if (battery != null) {
                deviceItem.setBattery(battery.getBattery());
            } else {
                deviceItem.setBattery(0);
            }

            // For K3 and K7 the update badge follows the firmware checks of their screens, not
            // DeviceInfo2.
            deviceItem.setUpdating(AccountK3DevInfoActivity.isUpdateAvailable());

            devices.add(deviceItem);
        }
        //如果绑定k7
        if (!TextUtils.isEmpty(DeviceManager.getInstance().getProxy().loadSetting())) {
            Log.e("rd95", "upBleList: 更新蓝牙设备列表k7");
            DeviceItem deviceItem = new DeviceItem(R.drawable.starwrist_sport_1, getString(R.string.dev_sport_name),
                    getString(R.string.connected), R.drawable.battery100);

            deviceItem.setType(7);

            DeviceRegistry.DeviceSession k7Session = DeviceRegistry.getInstance()
                    .getSession("SPORT");
            DeviceInfo2 info = k7Session.getAttribute(DeviceInfo2.class);
            Battery_Info_Struct_K7 battery = k7Session.getAttribute(Battery_Info_Struct_K7.class);

            if (k7Session.getMode() == 0) {
                deviceItem.setStatus(getString(R.string.connected));
            } else {
                deviceItem.setStatus(getString(R.string.disconnect));
            }
            if (battery != null) {
                deviceItem.setBattery(battery.getBattery());
            } else {
                deviceItem.setBattery(0);
            }
            deviceItem.setUpdating(AccountK7DevInfoActivity.isUpdateAvailable());
            Log.e("rd95", "upBleList: isUpdateBool" + deviceItem.isUpdating());
            devices.add(deviceItem);
        }

        // This is the list the adapter already holds; the assignment keeps the two the same after
        // a rebuild.
        adapter.items = devices;
        updateListHeight(listView);
    }

    /**
     * 计算ListView的像素尺寸并赋给它
     */
    public void updateListHeight(ListView listView) {
//        设置listview的高度
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Sizes the ListView to show every row without scrolling. Each row is built through the
        // adapter and measured unconstrained, the heights are summed, and one divider is added
        // between each pair of rows. For example, three 60 px rows with a 1 px divider give 180 +
        // 2 = 182 px; an empty list gives 0.
        View v = inflater.inflate(R.layout.item_account_device, null);
//      计算每个item的高度,累计加和
        int totalHeight = 0;
        for (int i = 0; i < devices.size(); i++) {
            // Rows come from adapter positions while the count comes from devices, so the adapter
            // must hold this same list.
            View listItem = adapter.getView(i, v, null);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(devices.size() - 1, 0);
        listView.setLayoutParams(params);
        // Runs after the new height is set, so the list redraws with the rebuilt items.
        adapter.notifyDataSetChanged();
    }

    //蓝牙消息回调
    @Override
    public void onMessage(Message message) {
        // Dispatches on message.what: 6 is a K7 connection change, 3 is K7 battery, 2 is K7 device
        // info, and 10 is an OTA status that is only logged. Changes reach the screen through the
        // SPORT session and the list rebuild.
        Log.e("rd95", "AccountFragment receiveData: message=" + message);
        if (message.what == 6) {
            DeviceRegistry.DeviceSession k7Session = DeviceRegistry.getInstance().
                    getSession("SPORT");
            // arg1 1 means connected and maps to session mode 0. arg1 2 maps to mode 2 and arg1 0
            // to mode 1, and both show as disconnected. Other arg1 values leave the mode unchanged
            // but still rebuild the list.
            if (message.arg1 == 1) {
                Log.e("rd95", "AccountFragment ble connected" + message);
                k7Session.setMode(0);
                // Battery is requested only when none is stored yet; once a what 3 report has
                // stored it, reconnects skip this request.
                if (DeviceRegistry.getInstance().getSession("SPORT").getAttribute(Battery_Info_Struct_K7.class) == null) {
                    DeviceManager.getInstance().getProxy().getCommands().sendModeThree();
                }
                ((NewMainActivity) getActivity()).requestDeviceData(7);
                DeviceManager.getInstance().getProxy().getCommands().syncTime();
                DeviceManager.getInstance().getProxy().getCommands().sendNotificationToggle();
                Log.e("rd95", "AccountFragment ble connected 2 go devinfo" + message);
                DeviceManager.getInstance().getProxy().getCommands().sendModeTwo();
                UserInfo userInfo = App.getCurrentUser();
                K7SettingEntity k7SettingEntity = K7SettingController.getInstance().getK7Setting(App.currentUserId());
                // Needs a current user and a K7 setting. App.currentUserId() must parse as an int, or
                // Integer.valueOf throws. Height and weight are truncated, so 172.9 becomes 172.
                K7_SendUserInfo sendUserInfo = new K7_SendUserInfo(Integer.valueOf(App.currentUserId()), userInfo.getSex(), userInfo.getAge(), (int) userInfo.getHeight()
                        , (int) userInfo.getWeight(), k7SettingEntity.getSettingValue(K7SettingEntity.lrHand));
                DeviceManager.getInstance().getProxy().getCommands().sendUserInfo(sendUserInfo);
                DeviceManager.getInstance().getProxy().getCommands().sendSyncCommand();
            } else if (message.arg1 == 2) {
                k7Session.setMode(2);
            } else if (message.arg1 == 0) {
                k7Session.setMode(1);
            }
            refreshDeviceList();
        }
        if (message.what == 3) {
            Log.e("rd95", "AccountFragment receiveData: its battery info ");
            if (getMessageData(message) != null) {
                Log.e("rd95", "AccountFragment receiveData: its battery info not null");
                byte[] battery = message.getData().getByteArray("data");
                // Only the first byte of the payload is used as the battery value; an empty array
                // would throw here.
                Battery_Info_Struct_K7 battery_info = new Battery_Info_Struct_K7(battery[0]);

                DeviceRegistry.
                        getInstance().
                        getSession("SPORT").
                        putAttribute(Battery_Info_Struct_K7.class, battery_info);
                // A battery report also marks the K7 as connected (mode 0) and records the time of
                // the report.
                DeviceRegistry.getInstance().getSession("SPORT").setMode(0);
                DeviceRegistry.getInstance().getSession("SPORT").setTimestamp(DateUtils.currentMillis());

                refreshDeviceList();
            }
        }
        if (message.what == 2) {
            Log.e("rd95", "receiveData: CEBC.K7.DATA_TYPE_DEVINFO = " + message);
            Log.e("DEVINFO", message.getData().getByteArray("data") + "");
            // The K7 device info has the K3 layout; the SPORT session keeps it for the version
            // label and the firmware check.
            if (getMessageData(message) != null) {
                DeviceRegistry.getInstance().getSession("SPORT").putAttribute(Dev_Info_Struct_K3.class,
                        Dev_Info_Struct_K3.parse(message.getData().getByteArray("data")));
                refreshDeviceList();
            }
        }
//         0x0a  OTA状态值
        if (message.what == 10) {
            // The OTA status is logged only; the device list is not rebuilt for it.
            Log.e("OTA_STATUS", message.getData().getByteArray("data") + "");
        }
    }

    /**
     * Returns the raw "data" value of the message bundle, or null when the bundle or the value is
     * missing. The class loader is set first so that Parcelable values of app classes can be read
     * from the bundle.
     */
    Object getMessageData(Message message) {
        Bundle bundle = message.getData();
        if (null != bundle) {
            bundle.setClassLoader(getClass().getClassLoader());
            return message.getData().get("data");
        }
        return null;
    }

    @Override
    public void onViewClicked(View v) {

        // Each menu row opens its own screen. The device-setup link starts AddNewDEVActivity with
        // isMainActivityStart set to true.
        switch (v.getId()) {
            case R.id.rl_person_info:
                Intent intent_Personinfo = new Intent();
                intent_Personinfo.setClass(getActivity(), AccountModifyUserInfoActivity.class);
                startActivity(intent_Personinfo);
                break;
            case R.id.tv_setupdevice:
                Intent intent_bindPro2 = new Intent(getActivity(), AddNewDEVActivity.class);
                intent_bindPro2.putExtra("isMainActivityStart", true);
                startActivity(intent_bindPro2);
                break;
            case R.id.rl_goals:
                Intent intent_goals = new Intent(getActivity(), AccountfrgGoalsActivity.class);
                startActivity(intent_goals);
                break;
            case R.id.rl_skin:
                Intent intent_skin = new Intent(getActivity(), AccountSkinActivity.class);
                startActivity(intent_skin);
                break;
            case R.id.rl_other_service:
                startActivity(new Intent(getActivity(),ThirdServiceActivity.class));
                break;
            case R.id.rl_advansetting:
                Intent intent_SettingsAdvans = new Intent();
                intent_SettingsAdvans.setClass(getActivity(), AccountSettingsActivity.class);
                startActivity(intent_SettingsAdvans);
                break;
            case R.id.rl_support:
                Intent intent_supp = new Intent();
                intent_supp.setClass(getActivity(), SupportActivity.class);
                startActivity(intent_supp);
                break;
            case R.id.rl_upgrade:
                // Offline with no cached upgrade info shows a network error. Otherwise the upgrade
                // screen opens only when the cached info names a newer version than the installed
                // one. For example, offline with info for a newer version still opens it, and
                // online with no info reports the latest version.
                if (!AppUtil.isNetworkConnected(getActivity()) && appUpgradeInfo == null)
                    ToastUtil.showToast(getActivity(), R.string.net_con_failure);
                else {
                    if (appUpgradeInfo != null &&
                            AppUtil.isVersionOlder(AppUtil.getVersionName(getActivity()), appUpgradeInfo.getVersion())) {
                        Intent intent_upgrade = new Intent();
                        intent_upgrade.setClass(getActivity(), AppUpgradeActivity.class);
                        intent_upgrade.putExtra("appUpgradeInfo", appUpgradeInfo);
                        startActivity(intent_upgrade);
                    } else
                        ToastUtil.showToast(getActivity(), R.string.latest_version);
                }
                break;
            case R.id.ll_logout:
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setTitleText(getString(R.string.want_to_log_out));
                // Logout happens only if the dialog is confirmed, and LogoutClickListener2 also
                // dismisses the dialog.
                dialog.setConfirmListener(new LogoutClickListener2(this, dialog));
                dialog.show();
                break;

        }

    }

    /**
     * Events 131, 134, 306, 143, 106 and 302 all just rebuild the device list. Other codes apart
     * from 61 are ignored.
     */
    public void onEventMainThread(EventMessage msg) {
        switch (msg.what) {
            case 131:
            case 134:
            case 306:
            case 143: //蓝牙设备列表更新
                refreshDeviceList();
                break;
            case 106:
                refreshDeviceList();
                break;
            case 302:
                refreshDeviceList();
                break;
            // Shows the installed version when no info is known or the installed version is not
            // older. Otherwise it hides that label in favour of the new-version marker.
            case 61:  //version new
                appUpgradeInfo = (AppUpgradeInfo) msg.obj;
                if (appUpgradeInfo == null) {
                    version.setVisibility(View.VISIBLE);
                    version.setText(AppUtil.getVersionName(getActivity()));
                    tv_version_new.setVisibility(View.GONE);
                } else {
                    if (AppUtil.isVersionOlder(AppUtil.getVersionName(getActivity()), appUpgradeInfo.getVersion())) {
                        version.setVisibility(View.GONE);
                        tv_version_new.setVisibility(View.VISIBLE);
                    } else {
                        version.setVisibility(View.VISIBLE);
                        version.setText(AppUtil.getVersionName(getActivity()));
                        tv_version_new.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
