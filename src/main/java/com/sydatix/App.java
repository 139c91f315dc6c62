/*
 * Application class that sets up each process differently and holds app-wide state.
 * attachBaseContext installs MultiDex and publishes the instance, then onCreate calls initProcess.
 * In the main process, initProcess migrates preferences, initialises databases, SDKs and device
 * sessions, starts the Bluetooth service with a watchdog, loads the home page items, schedules
 * weather and binds the XMPP service. In the ":starwrist" process it only starts the Bluetooth
 * service stack. Weather replies arrive through onEventBackgroundThread, which retries when pm25
 * is missing and forwards results to a connected device, while logout tears down sessions, account
 * data and services.
 */
package com.sydatix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import ce.com.cenewbluesdk.device.DeviceManager;
import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.common.App2;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.Reporter;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.activity.StartpageActivity;
import com.sydatix.activity.account.thridOauth.AlertDialogActivity;
import com.sydatix.activity.history.gps.tool.GpsSportService;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.activity.homepage.HomeItemManager;
import com.sydatix.activity.homepage.newhomepage.nfc.bluetooth.MultiBluetoothService;
import com.sydatix.activity.homepage.newhomepage.nfc.bluetooth.SingleBluetoothService;
import com.sydatix.activity.weather.WeatherInfo;
import com.sydatix.activity.weather.WeatherManager;
import com.sydatix.common.SelfBootReceiver;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.BluetoothEventHandler;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.K1RecordHandler;
import com.sydatix.datamanager.bluetooth.ScaleRecordHandler;
import com.sydatix.datamanager.bluetooth.blechilsthread.BlueToothService;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.bluetooth.messaging.MessageDispatcher;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.control.FirstPageItemController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.DataRecord;
import com.sydatix.datamanager.entity.FirstPageItem;
import com.sydatix.datamanager.entity.UpgradeInfoHolder;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.sql.Dao.DaoManager;
import com.sydatix.thirdparty.qq.QqAuth;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.DebugLog;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.NotificationHelper;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends App2 {

    /**
     * True only in the ":starwrist" process, where initProcess sets it.
     */
    private boolean secondaryProcess = false;
    private boolean active = true;

    private static App instance2;
    /**
     * Static handler returned by getMessageHandler. Only what codes 1995, 10001 and 10002 do
     * anything; any other message is ignored.
     */
    private static AppMessageHandler messageHandler = new AppMessageHandler();

    private MessageDispatcher bleListeners;

    /**
     * Home-screen device code: 1 K1, 3 SCALE, 4 K3, 7 SPORT, matching the mapping in
     * detectSportTypes and clearStatus.
     */
    private int sportType =  1;
    private ArrayList<HomeFragmentItem> homepageItems = new ArrayList<HomeFragmentItem>();

    private boolean homeEditMode = false;
    /**
     * Counts weather retries in the current series. RetryWeatherTask increments it, and
     * onEventBackgroundThread resets it to 0.
     */
    int retryCount =0;

    /**
     * weatherHandler runs both the retry task and the pusher, and each is removed before being
     * reposted, so at most one of each is pending.
     */
    private Handler weatherHandler = new Handler();
    private WeatherPusher weatherPusher = new WeatherPusher();
    private Runnable retryRunnable = new RetryWeatherTask(this);

    public static App getInstance2() {
        return instance2;
    }

    /**
     * Named apart from ContextWrapper.getUserId() (a hidden instance method in android-all that a
     * static of the same signature cannot hide).
     */
    public static String currentUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    /**
     * Never returns null: when no record matches the stored id, a new empty UserInfo is returned.
     */
    public static UserInfo getCurrentUser() {
        UserInfo info = UserInfoProxy.findUserInfo(currentUserId());
        if (info == null) {
            info = new UserInfo();
        }
        return info;
    }

    /**
     * False when the stored id is null or empty, for example after logout sets it to "".
     */
    public static  boolean hasUserId() {
        return !TextUtils.isEmpty(currentUserId());
    }

    public static AppMessageHandler getMessageHandler() {
        return messageHandler;
    }


    /**
     * 外界使用getServiceMessenger()获取即可
     */

    Messenger serviceMessenger;
    private int mode;

    public boolean getSecondaryProcess() {
        return secondaryProcess;
    }

    public Messenger getServiceMessenger() {
        return serviceMessenger;
    }

    public boolean getActive() {
        return active;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 数据改变监听器
     */
    public DataListener listener;

    public DataListener getListener() {
        return listener;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public interface DataListener {
        /**
         * 数据记录被更新
         * @param dr
         */
        void onDataChanged(DataRecord dr);
    }

    public static class AppMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Reopens the start page with OtherLogin set. NEW_TASK is required because the
                // Application context has no activity task, and CLEAR_TASK drops the existing back
                // stack.
                case 1995:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("OtherLogin",true);
                    intent.setClass(getInstance2(),StartpageActivity.class);
                    getInstance2().startActivity(intent);
                    break;
                case 10001:
                    // Logs out of QqAuth's client before the dialog asks whether to bind again.
                    QqAuth.getTencent().logout(getInstance2());
                    AlertDialogActivity.launch(R.string.dialog_token_invalid, R.string.dialog_token_invalid_whether_bind_qq,
                            new AlertDialogActivity.QqBindListener(), R.string.dialog_bind_qq, R.string.cancel);
                    break;
                case 10002:
                    AlertDialogActivity.launch(R.string.dialog_title_wechat_subscribe, R.string.dialog_msg_wechat_subscribe,
                            new AlertDialogActivity.WeChatBindListener(), R.string.dialog_to_subscribe, R.string.cancel);
                    break;
            }
        }
    }

    private long createTime;
    private long attachTime;

    /**
     * Milliseconds on the elapsedRealtime clock from attachBaseContext to the end of onCreate.
     * Until onCreate finishes, createTime is 0, so the result is negative.
     */
    public long getStartupDuration() {
        return createTime - attachTime;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed before any class from a secondary dex loads, so it comes
        // right after super.
        MultiDex.install(this);
        // Published here rather than in onCreate because initProcess and the methods it calls
        // reach the instance through getInstance2.
        instance2 = this;
        attachTime = SystemClock.elapsedRealtime();
    }

    public Ringtone ringtone;


    /**
     * Created on the first call from the default alarm ringtone and reused afterwards.
     */
    public Ringtone getRingtone(){
        if(ringtone == null){
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }
        return ringtone;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Process-specific setup comes first. The lines after it run in every process, including
        // the ones initProcess skips entirely.
        initProcess();

        // 以下代码非主进程可以执行
        DeviceManager.setAppContext(this);
        // bleListeners exists only from here on, so addBleListener and removeBleListener depend on
        // onCreate having run. The dispatcher receives the device proxy's messages.
        bleListeners = new MessageDispatcher();
        DeviceManager.getInstance().getProxy().setHandler(bleListeners);

        // Taken last so getStartupDuration covers all of onCreate.
        createTime = SystemClock.elapsedRealtime();
    }

    public void addBleListener(MessageDispatcher.Listener listener) {
        bleListeners.addListener(listener);
    }

    public void removeBleListener(MessageDispatcher.Listener listener) {
        bleListeners.removeListener(listener);
    }

    /**
     * 根据当前进程执行不同的初始化
     */
    private void initProcess() {
        // The main process carries the package name. A process declared with a ":suffix" is named
        // the package name plus that suffix, as the ":starwrist" check below relies on.
        if (!getPackageName().equals(DeviceUtils.getCurrentProcessName(this))) {
            // 如果未进入该逻辑，将会是一个“主进程”
            DebugLog.logInfo("不是主进程, 不需要初始化");
            if ((getPackageName() + ":starwrist").equals(DeviceUtils.getCurrentProcessName(this))) {
                // 代表是星环的进程, service运行在这里面
                Reporter.init(this, true, R.string.program_errer);
                DaoManager.getInstance().initAsync();
                DaoManager.getOtherInstance().initAsync();
                BluetoothManager2.getInstance();
                BluetoothManager2.setApplication(getInstance());

                Intent intent = new Intent(this, BlueToothService.class);
                startService(intent);
                // Marks the service process. Any other non-main process gets no setup in this
                // method.
                secondaryProcess = true;
            }
        } else {
            // 将数据迁移
            syncPreferences();
            DebugLog.wData("App启动, Hello World");
            DebugLog.logInfo("内存信息：", (Runtime.getRuntime().maxMemory() / 1024f / 1024f), (Runtime.getRuntime().totalMemory() / 1024f / 1024f), (Runtime.getRuntime().freeMemory() / 1024f / 1024f));
            DaoManager.getInstance().initAsync();
            DaoManager.getOtherInstance().initAsync();
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            Reporter.init(this, true, R.string.program_errer);
            ShareSDK.initSDK(getInstance2());
            logLocale();
            ImageLoaderHelper.initImageLoader(this);

            HistoryProxyRegistry.timezoneReceiver.register(getInstance2());
            SelfBootReceiver.instance.register(getInstance2());
            EventPoster.register(this);

            //去吧创建连接了
            DeviceRegistry.getInstance().addSession("K1");
            DeviceRegistry.getInstance().addSession("SCALE");
            DeviceRegistry.getInstance().addSession("SPORT");
            DeviceRegistry.getInstance().addSession("K3");

           startBleService();
            // The watchdog first runs 5 s after start and then re-posts itself every 10 s.
            bleCheckHandler.postDelayed(bleCheckRunnable,5000);
            Log.e("tobin","  blueHandler.postDelayed(blueToothRunnable,5000)");

            // 获取bluetooth
            BluetoothManager2.getInstance();
            BluetoothManager2.setApplication(getInstance());
            BleManager.getInstance().init(this, "K1", null);
            BleManager.getInstance().setHandler(new K1RecordHandler());
            BleManager2.getInstance().setWorkHandler(new ScaleRecordHandler());

            // 读取首页
            getInstance2().loadHomepageItems();
            // Weather refresh is scheduled 10 s ahead (10 * 1000 ms).
            WeatherManager.getInstance().scheduleRefresh(10 * 1000);

            Intent intent = new Intent(this, XmppConnectionService.class);
            // Once bound, XmppServiceConnection logs in with the stored credentials.
            if (bindService(intent, new XmppServiceConnection(this), BIND_AUTO_CREATE)) {
                Log.e("tobin","xmpp  绑定成功");
            }
        }
    }
    /**
     * The callback goes to the current BluetoothEventHandler. Before startBleService has run there
     * is no handler, and the callback is dropped.
     */
    public void sendBleCommand(BluetoothEventHandler.MessageCallback messageCallback){
        if(bluetoothHandler!=null){
           bluetoothHandler.addCallback(messageCallback);
        }

    }
    /**
     * Clears both Bluetooth service singletons and, if a handler exists, the callbacks queued on
     * it.
     */
    public void  releaseNfcAndBle(){
       SingleBluetoothService.clearInstance();
        MultiBluetoothService.clearInstance();
        if(bluetoothHandler!=null){
           bluetoothHandler.clearCallbacks();
        }

    }

    BluetoothEventHandler bluetoothHandler;

    /**
     * startService keeps BlueToothService alive apart from the binding. A new
     * BluetoothEventHandler is created before bindService so BleServiceConnection can pass it as
     * replyTo. Each call, including each one from the watchdog, replaces the handler held in
     * bluetoothHandler.
     */
    public   void  startBleService(){
        Intent intent =new Intent(this, BlueToothService.class);
        startService(intent);
        bluetoothHandler =new BluetoothEventHandler();
        bindService(new Intent(this, BlueToothService.class),new BleServiceConnection(this),BIND_AUTO_CREATE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logLocale();
    }

    private void logLocale() {
        DebugLog.logInfo("默认区域语言", Locale.getDefault());
    }

    public int getSportType() {
        // The force-show-K3 preference overrides the field: while it is true, the result is 4.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_force_show_k3), false))
            return 4;
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
        // Also saved as the current device id, which detectSportTypes prefers when several devices
        // are paired.
        SettingsStore.getInstance().setCurDevId(sportType);
    }

    UpgradeInfoHolder  userData = new UpgradeInfoHolder();

    public UpgradeInfoHolder getUserData() {
        return userData;
    }

    public boolean isHomeEditMode(){
        return homeEditMode;
    }

    public ArrayList<HomeFragmentItem> getHomepageItems() {
        return homepageItems;
    }

    public void setHomepageItems(ArrayList<HomeFragmentItem> homepageItems) {
        this.homepageItems = homepageItems;
    }

    /**
     * Called when the device with this home-screen code (1 K1, 3 SCALE, 4 K3, 7 SPORT) delivers
     * data: its session is connected again, which also clears its connect-attempt counter.
     */
    public void clearStatus(int sportType) {
        // Maps the code to a session name. Any code other than 1, 3 or 7, for example 4 or 2,
        // gives "K3".
        String kind = sportType == 1 ? "K1" : sportType == 3 ? "SCALE" : sportType == 7 ? "SPORT" : "K3";
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession(kind);
        // A kind with no registered session is ignored.
        if (session != null) {
            session.setMode(0);
        }
    }

    public void saveUserInfo(UserInfo info) {
        UserInfoProxy.getInstance().saveUserInfo(info);
    }

    public void logout() {
        Log.d("rd65", "logout");
        homeEditMode = false;
        NotificationHelper.cancelNotifications();

        // 断开所有连接
        DeviceRegistry.getInstance().disconnectDevice("K1");
        DeviceRegistry.getInstance().disconnectDevice("SCALE");
        DeviceRegistry.getInstance().disconnectDevice("SPORT");
        DeviceRegistry.getInstance().disconnectDevice("K3");

        // The account is cleared differently depending on isOauth: the first value becomes "" or
        // null, and the second is "" in both cases.
        if (SettingsStore.getInstance().isOauth()) {
            SettingsStore.getInstance().saveAccount("", "");
        } else {
            SettingsStore.getInstance().saveAccount(null, "");
        }
        // Must run before setUserId("") below, because currentUserId() is read here to find the
        // reminders to cancel.
        CalendarUtils.cancelAllReminders(currentUserId());
        SettingsStore.getInstance().setUserId("");
        SettingsStore.getInstance().setNoRead(false);
        HistoryProxyRegistry.refreshAll();
        CalendarController.getInstance().getCalendarInfos().clear();
        if (GpsSportService.isRunning()) {
            GpsSportService.stopSportService();
        }
        Log.d("rd96", "注销云桥数据！！！");
        SeHelper.clearSeData();

        XmppConnectionService.instance.logout();
    }

    public void loadHomepageItems(){
        detectSportTypes();
        // A missing record, or a list that ends up empty, falls back to the defaults. On a JSON
        // error the previous list is kept, unless that list is empty.
        FirstPageItem pageItem = FirstPageItemController.getInstance().getFirstPageItem(currentUserId(), 4);
        if(pageItem !=null){
            try {
                JSONArray array = new JSONArray(pageItem.getJsonobj());
                getInstance2().setHomepageItems(HomeFragmentItem.fromJsonArray(array));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(getInstance2().getHomepageItems().size()==0){
                setDefaultHomepageItems();
            }
        }else {
            setDefaultHomepageItems();
        }

    }
    /**
     * sportType 7 (SPORT) and any other unlisted code get the type-1 defaults.
     */
    private  void setDefaultHomepageItems(){
        if(sportType==1){
            getInstance2().setHomepageItems(HomeItemManager.defaultItemsType1());
        }else if(sportType==3){
            getInstance2().setHomepageItems(HomeItemManager.defaultItemsType3());
        }else if(sportType==4){
            getInstance2().setHomepageItems(HomeItemManager.defaultItemsType4());
        }else {
            getInstance2().setHomepageItems(HomeItemManager.defaultItemsType1());
        }
    }

    private void detectSportTypes() {
        ArrayList<Integer> devTypes = new ArrayList<>();
        // Checked in the order K1, K3, SCALE, SPORT, giving codes 1, 4, 3, 7. A kind counts as
        // paired when BleSettings has a non-empty content type for it.
        if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType("K1"))) {
            devTypes.add(1);
        }
        if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType("K3"))) {
            devTypes.add(4);
        }
        if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType("SCALE"))) {
            devTypes.add(3);
        }
        if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType("SPORT"))) {
            devTypes.add(7);
        }

        // With nothing paired the code is 4, and with one device it is that device's code. With
        // several, it is the first found unless the saved current id is among them. For example,
        // K3 and SCALE paired with saved id 3 give the list [4, 3]; the code starts at 4, the loop
        // finds 3, and 3 is chosen.
        if(devTypes.size()==0){
            sportType = 4;
        }else if (devTypes.size() == 1) {
            sportType = devTypes.get(0);
        }else if(devTypes.size()>1){
            sportType = devTypes.get(0);
            for (int i = 0; i < devTypes.size(); i++) {
                if(devTypes.get(i)== SettingsStore.getInstance().getCurDevId()){
                    sportType= SettingsStore.getInstance().getCurDevId();
                }

            }

        }
        // Saved back so the next call prefers the same device.
        SettingsStore.getInstance().setCurDevId(sportType);

    }

    /**
     * Receives events posted through EventPoster after register(this) in initProcess. Weather
     * replies are recognised by the hash of their request name, and every other event goes to
     * ServerEventHandler.
     */
    public void onEventBackgroundThread(EventMessage e) {
        if (e.what == "requestWeather".hashCode() || e.what == "requestWeatherByCityAndLocation".hashCode()) {
            DebugLog.pWeather("天气", e);
            Log.e("tobin","天气");
            // Only replies with arg1 equal to 0 are parsed. The JSON needs pm25, min, max and
            // uniteCode, and a missing key throws, so nothing is pushed.
            if (e.arg1 == 0) {
                WeatherInfo info = new WeatherInfo();
                Log.e("tobin",e.obj.toString());

                try {
                    JSONObject json = new JSONObject(e.obj.toString());

                    int pm25 = json.getInt("pm25");

                    // A non-positive pm25 schedules a request one minute later, replacing any
                    // pending one. Example: empty replies at retryCount 0, 1 and 2 each schedule a
                    // retry, and RetryWeatherTask raises the count to 3. The next empty reply
                    // schedules nothing and resets the count to 0.
                    if(pm25<=0 && retryCount<3){
                        weatherHandler.removeCallbacks(retryRunnable);
                        weatherHandler.postDelayed(retryRunnable, 1 * 60 * 1000);
                    }

                    if(retryCount>=3){
                        retryCount=0;
                    }



                    // If the reply has no positive pm25, the last stored value is used. A positive
                    // value resets the retries and replaces the stored one.
                    int localpm25 = SettingsStore.getInstance().getPm25();
                    if (pm25>0){
                        retryCount=0;
                        localpm25 = pm25;
                        SettingsStore.getInstance().setPm25(localpm25);
                    }

                    info.setLowC(json.getInt("min"));  // 最低
                    info.setHighC(json.getInt("max"));  // 最高
                    info.setPm25Value(localpm25);
                    info.setWeatherCode(json.getInt("uniteCode"));
                    // Sent only to a connected device, after 500 ms. A newer reply within that
                    // window replaces the pending data, so only one push goes out.
                    if (BleCommands.isConnected()) {
                        weatherHandler.removeCallbacks(weatherPusher);
                        weatherPusher.setWeatherData(info);
                        weatherHandler.postDelayed(weatherPusher, 500);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            ServerEventHandler.handleEvent(this, e);
        }
    }

/**
 * Posted on bleCheckHandler. Each run restarts BlueToothService if it is missing from the
 * running-service list, then re-posts itself 10 s later, so it keeps going for the life of the
 * process.
 */
class  BleWatchdog implements Runnable{

    @Override
    public void run() {
        boolean bleServiceRunning = isBleServiceRunning(App.getInstance2());
        if(!bleServiceRunning){
            Log.e("tobin","蓝牙服务没有启动，需要重新启动");
            startBleService();
        }
        bleCheckHandler.postDelayed(bleCheckRunnable,10000);
    }
}
    private Handler bleCheckHandler = new Handler();
    private BleWatchdog bleCheckRunnable = new BleWatchdog();

    /**
     * Scans at most 100 entries from getRunningServices for BlueToothService's class name. An
     * empty list gives false.
     */
    public   boolean isBleServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runs =manager.getRunningServices(100);
        boolean isRun= false;
        if(runs.size()>0){
            for (int i = 0; i  < runs.size(); i++) {
                String name = runs.get(i).service.getClassName().toString();
                if (name.equals("com.sydatix.datamanager.bluetooth.blechilsthread.BlueToothService")) {
                    isRun= true;
                    break;
                }else{
                    isRun=false;
                }
            }

        }
        return isRun;
    }

    /**
     * One shared instance holds the latest weather and sends it through BluetoothDataSender when
     * it runs.
     */
    private static class WeatherPusher implements Runnable {
        WeatherInfo weatherData;

        public void setWeatherData(WeatherInfo weatherData) {
            this.weatherData = weatherData;
        }

        @Override
        public void run() {
            BluetoothDataSender.sendWeather(weatherData);
        }
    }

/**
 * One-time migration guarded by needUpdataShare. The flag defaults to true, so a fresh install
 * runs the migration once.
 */
private void  syncPreferences(){
    SharedPreferences globalParamPre = getInstance2().getSharedPreferences("SYSTEM_GLOBAL_PARAM_SETTING", Context.MODE_PRIVATE);
    boolean b = globalParamPre.getBoolean("needUpdataShare", true);
    if(b){
        Log.e("tobin","数据同步");
        String userId = globalParamPre.getString("userid", "");
        // With a saved user id, it is copied as userId into BASE_DATA_INFO_ContentProvider,
        // together with the K3 value from BLE_SHAREPREFRENT ("" when absent).
        if(!"".equals(userId)){
            SharedPreferences othePre= getInstance2().getSharedPreferences("BASE_DATA_INFO_ContentProvider", Context.MODE_PRIVATE);
            othePre.edit().putString("userId", userId).apply();
            SharedPreferences oldPre = getInstance2().getSharedPreferences("BLE_SHAREPREFRENT", Context.MODE_PRIVATE);
            String k3Mac = oldPre.getString("K3", "");
            othePre.edit().putString("K3", k3Mac).apply();
        }
         // Set to false even when no user id was found, so the copy is never attempted again.
         globalParamPre.edit().putBoolean("needUpdataShare", false).apply();
    }else{
        Log.e("tobin", "bu 不需要数据同步");
    }

}

}
