/*
 * Hosts the app's main screen: four fragments share one container and a shared tab listener
 * switches between them. Replies from the event bus and messages from the device link arrive here,
 * and the activity asks the server for app and device update info for whatever is missing. Update
 * info is stored in deviceStore, copied onto each device's info object, and used to show or hide
 * the account tab's tip icon. onCreate registers the event-bus and device-message listeners and
 * schedules a startup runnable after one second; onDestroy undoes all three. The activity also
 * turns QQ Health launch intents into bind or switch prompts, needs two back presses to exit, and
 * fades a background overlay in and out.
 */
package com.sydatix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ce.com.cenewbluesdk.device.DeviceManager;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_MessageSerialNumberStruct;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.ui.OverscrollTint;
import com.cymetro.common.util.ResourceUtil;
import com.cymetro.common.util.ToastUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.AccountFragment;
import com.sydatix.activity.business.BusinessFragment;
import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.activity.homepage.newhomepage.NewHomeFragment;
import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;
import com.sydatix.activity.remember.RememberFragment;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;
import com.sydatix.datamanager.bluetooth.messaging.ScaleConnectionCheck;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.AppUpgradeInfo;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.datamanager.entity.ShopInfo;
import com.sydatix.datamanager.entity.UpgradeInfoHolder;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.UserRelation;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.network.xmpp.IqRequestManager;
import com.sydatix.datamanager.network.xmpp.iq.VCardIQ;
import com.sydatix.thirdparty.qq.QqAuth;
import com.sydatix.util.AppUtil;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.DebugLog;
import com.sydatix.util.NotificationHelper;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ThemeSkin;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.TintImageView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the goal-picker callback (onGoalSelected) and as a device-message listener
 * (onMessage), added in onCreate and removed in onDestroy.
 */
public class NewMainActivity extends FragmentActivity implements SetGoalFragment.GoalSelectListener, com.sydatix.datamanager.bluetooth.messaging.MessageDispatcher.Listener {
    LinearLayout accountTab;

    LinearLayout homeTab;

    LinearLayout rememberTab;

    LinearLayout businessTab;

    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the exit hint.
     */
    long lastBackPressTime;
    // 分别为四个页面，每个页面独立布局和执行逻辑
    NewHomeFragment homeFragment;
    RememberFragment rememberFragment;
    BusinessFragment discoveryFragment;
    AccountFragment accountFragment;
    private Dialog dialog;
    private LocationSource mapHelper;
    private ImageView accountTipIcon;
    private View.OnClickListener tabClickListener;
    /**
     * getShops hands out this list itself. Its contents are cleared and refilled each time a
     * successful shops reply arrives.
     */
    List<ShopInfo> shops = new ArrayList<ShopInfo>();

    /**
     * Returns the nearby shops loaded from the server.
     *
     * @return shops
     */
    public List<ShopInfo> getShops() {
        return shops;
    }

    /**
     * Holds the task most recently started by startLoadShopsTask, so onDestroy recycles that one.
     */
    private BackgroundTask<Void, Void, Void> loadShopsTask;

    /**
     * Intent执行qq登录后,处理登录逻辑
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed in directly because getIntent() keeps returning the launching
        // intent unless setIntent is called.
        handleLoginIntent(intent);
    }

    /**
     * Bound to the main looper, so delayedRunnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted once, one second after onCreate, and removed in onDestroy so it cannot run if the
     * activity is destroyed first.
     */
    private Runnable delayedRunnable = new NewMainStartupRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(ThemeSkin.getThemeSkinStyle());
        OverscrollTint.applyOverscrollTint(this);

        QqAuth.refreshToken();
        handleLoginIntent(getIntent());
        setContentView(R.layout.activity_new_main);
        popWindowBg = findViewById(R.id.pop_window_bg);
        if (App.getCurrentUser() != null) {
        }

        accountTipIcon = (ImageView) findViewById(R.id.iv_account_tip);

        // Must come after setContentView, because it looks up the fragment container and the tab
        // views in the inflated layout.
        initFragmentsAndTabs();

        EventPoster.register(this);
        App.getInstance2().addBleListener(this);

        // Startup work is deferred one second rather than run inside onCreate.
        handler.postDelayed(delayedRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each unregister here pairs with a register in onCreate, so no events reach a destroyed
        // activity.
        EventPoster.unregister(this);
        App.getInstance2().removeBleListener(this);

        if (mapHelper != null) {
            mapHelper.stop();
        }

        // The SettingsStore main-activity flag is set to true here and back to false in onResume.
        SettingsStore.getInstance().setMainActivity(true);

        handler.removeCallbacks(delayedRunnable);

        // Frees the task from the last startLoadShopsTask call, if one was started.
        ResourceUtil.recycle(loadShopsTask);
    }

    /**
     * Each call replaces loadShopsTask with a new task and starts it through execute2.
     */
    final void startLoadShopsTask() {
        loadShopsTask = new NewMainTimeSyncTask(this);
        loadShopsTask.execute2();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SettingsStore.getInstance().setMainActivity(false);

        NotificationHelper.cancelNotifications();

        // 新版本设备信息刷新
        refreshDeviceInfo();


        // Reconnects only when the proxy is not connected and loadSetting returns a non-empty
        // value, which is then passed to connect.
        if (!DeviceManager.getInstance().getProxy().isConnected() && !TextUtils.isEmpty(DeviceManager.getInstance().getProxy().loadSetting())) {
            DeviceManager.getInstance().getProxy().connect(DeviceManager.getInstance().getProxy().loadSetting());
        }
        // Runs on every resume so the tip icon reflects update info that arrived while the
        // activity was paused.
        updateNewVersionIndicator();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化页面
     */
    private void initFragmentsAndTabs() {
        // After the activity is recreated, the fragment manager restores the fragments under these
        // tags, and they are reused instead of being added again.
        homeFragment = (NewHomeFragment) getSupportFragmentManager().findFragmentByTag("mNewHomeFragment");
        rememberFragment = (RememberFragment) getSupportFragmentManager().findFragmentByTag("mRememberFragment");
        discoveryFragment = (BusinessFragment) getSupportFragmentManager().findFragmentByTag("mDiscoveryFragment");
        accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("mAccountFragment");

        // On a fresh start none of the tags exist, so all four fragments are created and added to
        // the same container in one transaction.
        if (homeFragment == null || rememberFragment == null || discoveryFragment == null || accountFragment == null) {
            homeFragment = new NewHomeFragment();
            rememberFragment = new RememberFragment();
            discoveryFragment = new BusinessFragment();
            accountFragment = new AccountFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_real_content, homeFragment, "mNewHomeFragment")
                    .add(R.id.fl_real_content, rememberFragment, "mRememberFragment")
                    .add(R.id.fl_real_content, discoveryFragment, "mDiscoveryFragment")
                    .add(R.id.fl_real_content, accountFragment, "mAccountFragment")
                    .commit();
        }


        homeTab = (LinearLayout) findViewById(R.id.ll_new_home);
        rememberTab = (LinearLayout) findViewById(R.id.ll_remember);
        businessTab = (LinearLayout) findViewById(R.id.ll_business);
        accountTab = (LinearLayout) findViewById(R.id.ll_account);

        // A single listener serves all four tabs, so which tab was clicked is decided inside it
        // from the view passed in.
        tabClickListener = new NewMainTabClickListener(this);
        homeTab.setOnClickListener(tabClickListener);
        rememberTab.setOnClickListener(tabClickListener);
        businessTab.setOnClickListener(tabClickListener);
        accountTab.setOnClickListener(tabClickListener);


        // Simulates a tap on the home tab so the home page starts selected. This needs the
        // listener and all four fragment fields set first.
        tabClickListener.onClick(homeTab);
    }

    /**
     * Assumes the tab layout's first child is a TintImageView and its second a TextView; any other
     * layout fails the casts.
     */
    final void setTabColor(LinearLayout parent, int resid , int color) {
        ((TintImageView) parent.getChildAt(0)).setImageResourceAndTint(resid, color);
        ((TextView) parent.getChildAt(1)).setTextColor(color);
    }

    /**
     * Same as setTabColor, but lets the icon tint and the text colour differ.
     */
    final void setTabColors(LinearLayout parent, int resid, int iconColor, int textColor) {
        ((TintImageView) parent.getChildAt(0)).setImageResourceAndTint(resid, iconColor);
        ((TextView) parent.getChildAt(1)).setTextColor(textColor);
    }


    /**
     * Receives events posted through EventPoster after register(this). It handles only the
     * user-lookup reply and event 500, and ignores all others.
     */
    @SuppressWarnings("unused")
    public void onEventBackgroundThread(EventMessage msg) {
        // Request replies use the hash code of the request name as their what value. An arg1 of 0
        // is treated as success.
        if (msg.what == "findUserByUserName".hashCode()) {
            if (msg.arg1 == 0) {

                try {
                    // The reply's nickname, head icon and last-login time are copied onto the
                    // locally stored user with the same id.
                    UserInfo info = new UserInfo(new JSONObject(msg.obj.toString()));
                    UserInfo userInfo = UserInfoProxy.getInstance().findUserInfo(info.getUserId());
                    userInfo.setNickName(info.getNickName());
                    userInfo.setHeadIcon(info.getHeadIcon());
                    userInfo.setTimeLastLogin(info.getTimeLastLogin());

                    UserRelation relation;
                    String name;
                    // A stored non-empty remark name wins over the nickname. With no relation, or
                    // a remark of "", the nickname from the reply is used.
                    if ((relation = UserInfoProxy.getInstance().getRelation(info.getUserId())) == null
                            || relation.getRemarkName().equals("")) {
                        name = info.getNickName();
                    } else {
                        name = relation.getRemarkName();
                    }

                    // Saves the relation with the merged user, the reply's relation, visibility
                    // and shield values, and the chosen display name.
                    UserInfoProxy.getInstance().saveRelation(userInfo, info.getRelation(), name,
                            info.getIsSeeMe(), info.getShield());
                    // Event 59 carries the updated user's id so other listeners can refresh that
                    // user.
                    EventPoster.postWhat(59, userInfo.getUserId());

                } catch (JSONException e) {
                    // On malformed JSON nothing is saved and event 59 is not posted.
                    e.printStackTrace();
                }
            }

        } else if (msg.what == 500){
            // Event 500 starts the secure element with false and sends the stored SMS serial
            // number to the device as a struct.
            Log.d("rd96", "有设备绑定，初始化雷森通卡sdk！！！");
            SeHelper.initSe(false);
            int number = SettingsStore.getInstance().getSmsSerialNumber();
            BleCommands.getSender().sendStruct(new Send_MessageSerialNumberStruct(number));
        }
    }

    /**
     * 该方法用于需要执行任务处理的逻辑操作
     */
    public void onEventMainThread(EventMessage msg) {
        // Events 43 and 44 both end the pending IQ request's waiting state and differ only in the
        // toast they show.
        if (msg.what == 43) {
            IqRequestManager.getInstance().sendDismiss();
            ToastUtil.showToast(this, R.string.message_process_fail);

        } else if (msg.what == 44) {
            IqRequestManager.getInstance().sendDismiss();
            ToastUtil.showToast(this, R.string.server_exception);

        } else if (msg.what == 45) {
            // Event 45 shows the text carried in msg.obj as the toast.
            ToastUtil.showToast(this, msg.obj.toString());

        } else if (msg.what == 62) {
            // Passing -1 asks requestDeviceData to check every device slot and the app slot.
            requestDeviceData(-1);

        } else if (msg.what == 112) {
            // A device type of -10 is the holder's value for no type, so no request is made for
            // it.
            int device_type = UpgradeInfoHolder.getDeviceType();
            if (device_type == -10) {
                Log.e("liu", "这里是不会进来的，因为绑定了K1就一定会有设备信息，如果没有就说明程序异常了");
            } else {
                // Update info already cached for this type is applied right away and announced
                // with event 134. Otherwise it is fetched first, and the reply comes back through
                // the getAppUpdateInfo branch.
                if (App.getInstance2().getUserData().getInfo(device_type) != null) {
                    refreshDeviceInfo();
                    EventPoster.postWhat(134, null);
                } else {
                    requestDeviceData(device_type);
                }
            }

        } else if (msg.what == 144) {
            // Same flow as event 112, but fixed to slot 5, which refreshDeviceInfo applies to the
            // SCALE device.
            if (App.getInstance2().getUserData().getInfo(5) != null) {
                refreshDeviceInfo();
                EventPoster.postWhat(134, null);
            } else {
                requestDeviceData(5);
            }

        } else if (msg.what == 306) {
            updateNewVersionIndicator();

        } else if (msg.what == 319) {
            // Slot 6 cached info is announced with its slot number and only updates the tip icon,
            // without calling refreshDeviceInfo.
            if (App.getInstance2().getUserData().getInfo(6) != null) {
                EventPoster.postWhat(134, Integer.valueOf(6));
                updateNewVersionIndicator();
            } else {
                requestDeviceData(6);
            }
            Log.e("liu", "mNewHomePageFragment.dealSZTTextView()");
            // Runs whether or not slot 6 was cached. homeFragment is always set by
            // initFragmentsAndTabs during onCreate.
            homeFragment.refreshTransitCard();

        } else if (msg.what == VCardIQ.vcardNamespace.hashCode()) {
            // vCard replies need no handling here

        } else if (msg.what == "getAppUpdateInfo".hashCode()) {
            // One reply type serves both the app and the devices. The type field decides where the
            // parsed info is stored.
            if (msg.arg1 == 0) {
                try {
                    AppUpgradeInfo info = new AppUpgradeInfo(new JSONObject(msg.obj.toString()));
                    Log.e("rd95", "onEventMainThread: getAppUpdateInfo =" + msg.obj.toString());
                    // Type 1 is the app's own upgrade info: it is stored as the holder's upgrade
                    // info and event 61 is posted.
                    if (info.getType() == 1) {
                        deviceStore.setUpgradeInfo(info);
                        EventPoster.postWhat(61, info);
                    } else if (info.getType() == 7) {
                        Log.e("rd95", "onEventMainThread: 获取到服务器k7的设备升级信息");
                        // Other types are parsed again as NetUpdateInfo and stored under their
                        // platform code. For example, a reply with platform code 5 fills slot 5,
                        // which refreshDeviceInfo then applies to the scale.
                        NetUpdateInfo updateInfo = new NetUpdateInfo(new JSONObject(msg.obj.toString()));
                        deviceStore.putInfo(updateInfo.getPlatformCode(), updateInfo);
                        refreshDeviceInfo();
                        EventPoster.postWhat(134, Integer.valueOf(updateInfo.getPlatformCode()));
                    } else {
                        NetUpdateInfo updateInfo = new NetUpdateInfo(new JSONObject(msg.obj.toString()));
                        deviceStore.putInfo(updateInfo.getPlatformCode(), updateInfo);
                        refreshDeviceInfo();
                        EventPoster.postWhat(134, Integer.valueOf(updateInfo.getPlatformCode()));
                        // Types other than 1 and 7 also broadcast whatever is stored in slot 6,
                        // whichever platform code the reply carried.
                        Intent intent = new Intent("new_K3_dev_version_info_ble");
                        intent.putExtra("k3_version", App.getInstance2().getUserData().getInfo(6));
                        sendBroadcast(intent);
                    }
                    // Runs after every successfully parsed reply, whatever its type.
                    updateNewVersionIndicator();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (msg.what == "updateLocation".hashCode()) {
            System.out.println("******=========*******" + msg.obj.toString());

        } else if (msg.what != 46 && msg.what == "getStarWristShops".hashCode()) {
            if (msg.arg1 == 0) {
                // The list is cleared only on a successful reply, so failed replies keep the
                // previous shops.
                shops.clear();
                Log.d("rd96", "附近的商家信息拉取成功");
                try {
                    JSONArray jsonArray = new JSONArray(msg.obj.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ShopInfo shopInfo = new ShopInfo(object);
                        shops.add(shopInfo);
                    }

                    // Event 502 carries the live list. If parsing throws partway, the entries
                    // added so far stay in the list and no event is posted.
                    EventPoster.postWhat(502, shops);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public final void requestDeviceData(int device) {
        // -1 checks each slot that is still empty, and for device slots only when that device is
        // connected.
        if (device == -1) {
            // Slot for the app's own upgrade info, requested with device type 1.
            if (App.getInstance2().getUserData().getUpgradeInfo() == null) {
                ServerApi.checkAppUpdate(this, 1, 1,
                        getResources().getString(R.string.app_language));
            }
            // Slot 5 is requested only while a scale is connected.
            if (App.getInstance2().getUserData().getInfo(5) == null
                    && ScaleConnectionCheck.isScaleConnected()) {
                ServerApi.checkAppUpdate(this, 1, 5,
                        getResources().getString(R.string.app_language));
            }
            if (App.getInstance2().getUserData().getInfo(6) == null
                    && BleCommands.isConnected()) {
                // The K3 request needs a K3 session that holds a Dev_Info_Struct_K3, because its
                // major version becomes the second argument of the request.
                DeviceRegistry.DeviceSession k3Session = DeviceRegistry.getInstance().getSession("K3");
                if (k3Session != null && k3Session.getAttribute(Dev_Info_Struct_K3.class) != null) {
                    ServerApi.checkAppUpdate(this, k3Session.getAttribute(Dev_Info_Struct_K3.class).getMajorVersion(), 6,
                            getResources().getString(R.string.app_language));
                }
            }

            // The K1 slot number comes from UpgradeInfoHolder. -10 means none, and the request
            // also needs a connected K1.
            int  device_type = UpgradeInfoHolder.getDeviceType();
            if (device_type != -10){
                if (App.getInstance2().getUserData().getInfo(device_type) == null
                        && K1ConnectionCheck.isK1Connected()) {
                    ServerApi.checkAppUpdate(this, 1, device_type,
                            getResources().getString(R.string.app_language));
                }
            }
        } else if (device == 6) {
            // Same K3 check as in the -1 case, for callers that want slot 6 alone.
            if (App.getInstance2().getUserData().getInfo(6) == null
                    && BleCommands.isConnected()) {
                DeviceRegistry.DeviceSession k3Session = DeviceRegistry.getInstance().getSession("K3");
                if (k3Session != null && k3Session.getAttribute(Dev_Info_Struct_K3.class) != null) {
                    Dev_Info_Struct_K3 k3 = k3Session.getAttribute(Dev_Info_Struct_K3.class);
                    Log.e("liu", "k3.getCustomer_id()=" + k3.getMajorVersion());
                    ServerApi.checkAppUpdate(this, k3.getMajorVersion(), 6,
                            getResources().getString(R.string.app_language));
                }
            }
        } else if (device == 7) {
            // Slot 7 is requested only while the DeviceManager proxy is connected.
            if (App.getInstance2().getUserData().getInfo(7) == null
                    && DeviceManager.getInstance().getProxy().isConnected()) {
                // -1 means no customer id has been stored yet. onMessage stores one from the
                // device info it parses.
                int customId = SettingsStore.getInstance().getDevCustomerId();
                if (customId != -1) {
                    Log.e("liu", "k7 Customer_id =" + customId);
                    ServerApi.checkAppUpdate(this, customId, 7,
                            getResources().getString(R.string.app_language));
                }
            }
        } else {
            // Any other device number is requested at once with 1 as the second argument, without
            // checking the cache or the connection.
            ServerApi.checkAppUpdate(this, 1, device,
                    getResources().getString(R.string.app_language));
        }
    }

    /**
     * 新版本设备信息刷新
     */
    private void refreshDeviceInfo() {
        // Copies server update info onto the device info held in the K1 and SCALE sessions. A
        // device with no session attribute, or no matching stored info, is left untouched.
        DeviceInfo2 k1 = DeviceRegistry.getInstance().getSession("K1").getAttribute(DeviceInfo2.class);
        DeviceInfo2 k2 = DeviceRegistry.getInstance().getSession("SCALE").getAttribute(DeviceInfo2.class);
        NetUpdateInfo netUpdateInfo = deviceStore.getInfo(5);
        if (k2 != null && netUpdateInfo != null) {
            // The trimmed server version becomes the latest version. The firmware text is the same
            // string with each '#' turned into a line break, so "1.2#3.4" shows as two lines.
            k2.setLatestVersion(netUpdateInfo.getVersion().trim());
            // 固件版本
            k2.setFirmwareVersion(k2.getLatestVersion().replaceAll("#", "\n"));
            // 硬件版本
            k2.setHardwareVersion(netUpdateInfo.getVersionDescribe().trim());
            // The upgrade check compares against the version just stored.
            k2.checkUpgrade(k2.getLatestVersion());
        }

        if (k1 != null) {
            NetUpdateInfo netUpdateInfo1 = null;
            // A K1 whose type resolves to "Trendy" takes its update info from slot 3, any other K1
            // from slot 4.
            if (k1.resolveType().equals("Trendy")) {
                netUpdateInfo1 = deviceStore.getInfo(3);
            } else {
                netUpdateInfo1 = deviceStore.getInfo(4);
            }

            // Same copy as for the scale, using the slot picked by the K1's resolved type.
            if (netUpdateInfo1 != null) {
                k1.setLatestVersion(netUpdateInfo1.getVersion().trim());
                // 固件版本
                k1.setFirmwareVersion(k1.getLatestVersion().replaceAll("#", "\n"));
                // 硬件版本
                k1.setHardwareVersion(netUpdateInfo1.getVersionDescribe().trim());
                k1.checkUpgrade(k1.getLatestVersion());
            }
        }
    }

    /**
     * Handles the back key: a second press within two seconds closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.logInfo("后退", event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Exit needs a press within two seconds of the previous hint. A hint at 10000 ms
            // followed by a press at 11500 ms (difference 1500) finishes; a press at 12500 ms
            // (difference 2500) shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > (2000)) {
                Toast.makeText(this, R.string.again_to_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the back key stops the default back handling from closing the activity on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles an intent coming from QQ Health and asks the user to bind or switch the QQ account.
     */
    private void handleLoginIntent(Intent intent) {
        // Any earlier prompt is dismissed first, so a repeated intent never stacks two dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Tencent auth = QqAuth.getTencent();
        String from = intent.getStringExtra("from");
        int messageRes = 0;
        int confirmRes = 0;
        int titleRes = 0;

        // Only intents whose "from" extra is "qqhealth" can lead to the bind or switch prompts.
        if ("qqhealth".equals(from)) {
            intent.getStringExtra("accesstoken");
            String openId = intent.getStringExtra("openid");
            intent.getStringExtra("accesstokenexpiretime");

            // No stored open id means a bind prompt. A different open id in the intent means a
            // switch prompt. The same id just shows a toast.
            if (TextUtils.isEmpty(auth.getOpenId())) {
                messageRes = R.string.dialog_whether_bind_qq;
                confirmRes = R.string.dialog_login_qq;
                titleRes = R.string.dialog_qq_health;

            } else if (!openId.equals(auth.getOpenId())) {
                messageRes = R.string.dialog_switch_qq;
                confirmRes = R.string.dialog_switch;
                titleRes = R.string.dialog_qq_health;

            } else {
                ToastUtils.showMessageRes(R.string.toast_binded_cur_qq);
            }
        }

        // Resource ids are never 0, so a non-zero title means one of the two prompts was chosen.
        if (titleRes != 0) {
            dialog = ConfirmDialog.show(this, titleRes, messageRes, createDialogListener(), new int[]{confirmRes, R.string.cancel});
            dialog.show();

        } else {
            // The first-use flag is cleared before the prompt is shown, so this bind suggestion
            // appears once at most, while no valid QQ session exists.
            if (SettingsStore.getInstance().isFirstUseQQHealth() && !QqAuth.getTencent().isSessionValid()) {
                SettingsStore.getInstance().setFirstUseQQHealth(false);
                dialog = ConfirmDialog.show(this, R.string.dialog_qq_health, R.string.dialog_bind_qq_to_sync_data, createDialogListener(),
                        new int[]{R.string.dialog_login_qq, R.string.cancel});
                dialog.show();
            }
        }
    }

    private DialogInterface.OnClickListener createDialogListener() {
        // Each dialog gets its own new listener, which is given this activity.
        return new NewMainShareDialogListener(this);
    }

    /**
     * Shows or hides the tip icon on the account tab.
     */
    private void updateNewVersionIndicator() {
        boolean newVersion = false;

        AppUpgradeInfo info = App.getInstance2().getUserData().getUpgradeInfo();
        // A newer app version counts only when the server's upgrade info is cached and AppUtil
        // finds the installed version older than it.
        if (info != null && AppUtil.isVersionOlder(AppUtil.getVersionName(this), info.getVersion())) {
            newVersion = true;
        }

        // The icon is hidden only when no app update is pending and both AppUtil sync checks
        // return false. Any one of the three makes it visible.
        if (!newVersion && !AppUtil.isK3Synced() && !AppUtil.isSportDeviceSynced()) {
            accountTipIcon.setVisibility(View.GONE);
        } else {
            accountTipIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 个人目标设置回调
     * @param type 类型
     * @param goal 设置的目标
     */
    @Override
    public void onGoalSelected(String type, int goal) {
        // Guarded because the callback may arrive before the fragment fields are set.
        if (homeFragment != null) {
            homeFragment.applyGoalSetting(type, goal);
        }
    }


    /**
     * Overlay behind pop-up windows, found in onCreate and shown or hidden by the two methods
     * below.
     */
    private View popWindowBg;
    public void showPopWindow() {
        // Raises the overlay above its siblings so it covers the page before it fades in over 400
        // ms.
        popWindowBg.bringToFront();

        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(400);
        anim.setAnimationListener(new NewMainAnimationListener(this));

        // Set before the animation starts, so hidePopWindow can tell that a fade-in began.
        popWindowShown = true;
        popWindowBg.startAnimation(anim);
        popWindowBg.setVisibility(View.VISIBLE);
    }

    /**
     * Read by hidePopWindow to choose between cancelling the animation and fading out.
     */
    boolean popWindowShown = false;
    public void hidePopWindow() {
        // When the flag is false a 200 ms fade-out is started; when it is true the current
        // animation is cleared. Either way the overlay ends up invisible.
        if (!popWindowShown) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(200);
            popWindowBg.startAnimation(anim);
        } else {
            popWindowBg.clearAnimation();
        }
        popWindowBg.setVisibility(View.INVISIBLE);
    }



    /**
     * Read once when the activity object is constructed, before onCreate runs. The update replies
     * above write into this holder.
     */
    public UpgradeInfoHolder deviceStore = App.getInstance2().getUserData();
    @Override
    public void onMessage(Message msg) {
        Log.e("rd95", "new main activity receiveData: " + msg);
        // Only message 2 is handled; its "data" bytes are parsed as device info.
        if (msg.what == 2) {
            Log.e("rd95", "new main activity receiveData: CEBC.K7.DATA_TYPE_DEVINFO");
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            Dev_Info_Struct_K3 devInfo = Dev_Info_Struct_K3.parse(data);
            if (devInfo != null) {
                // The customer id is stored before requestDeviceData(7) below, which reads it
                // back. If parsing yields null, an earlier stored id is used, or the request is
                // skipped when none was stored.
                SettingsStore.getInstance().setDevCustomerId(devInfo.getMajorVersion());
                SettingsStore.getInstance().setString("k7_devinfo_soft", devInfo.getSoftwareVer());
                DeviceRegistry.DeviceSession k7 = DeviceRegistry.getInstance().getSession("SPORT");
                k7.putAttribute(Dev_Info_Struct_K3.class, devInfo);
            }
            Log.e("rd95", "receiveData: devInfo =" + devInfo);
            NetUpdateInfo netUpdateInfo = null;
            netUpdateInfo = App.getInstance2().getUserData().getInfo(7);
            // Cached slot 7 info only refreshes the tip icon. Otherwise it is requested, and the
            // reply lands in the getAppUpdateInfo branch.
            if (netUpdateInfo != null) {
                updateNewVersionIndicator();
            } else {
                requestDeviceData(7);
            }
        }
    }
}
