/*
 * Holds the process-wide Bluetooth bridge. getInstance creates one shared object, and init stores
 * the Application and registers the call receiver, the SMS broadcast receiver and an observer on
 * the SMS content provider whose callbacks run on the main looper. Anything reading application
 * sees null until init or setApplication has run. sendSmsMessage turns an SMS record into a named
 * message for the BleManager3 sender.
 */
package com.cymetro.bluetoothmanager;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.util.ContactNameUtil;

public class BluetoothManager2 {
    /** 最近一条短信：[0]时间，[1]号码，[2]内容 */
    String[] smsData;

    public final String appId = "wan-ka";
    public final String timeoutMillis = "10000";
    public static BluetoothManager2 instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhoneStateReceiver phoneReceiver;
    public SmsReceiver smsReceiver;
    public SmsObserver smsObserver;
    public com.cymetro.bluetoothmanager.entity.Send_Hand_Config_Struct settings;

    public static synchronized BluetoothManager2 getInstance() {
        if (instance == null) {
            instance = new BluetoothManager2();
            BtLog.logDefault("start bluetooth>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
        return instance;
    }

    public BluetoothManager2() {
    }

    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        BluetoothManager2.application = application;
    }

    public void init(Application app) {
        application = app;
        //注册广播监听
        phoneReceiver = new PhoneStateReceiver();
        phoneReceiver.register(application);
        smsReceiver = new SmsReceiver();
        smsReceiver.register(application);
        smsObserver = new SmsObserver(mainHandler, application);
        // Passing true for descendants means changes under sub-URIs such as the inbox also reach
        // SmsObserver.onChange.
        application.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        Log.d("rd65", "注册成功");
    }

    private Runnable startTask = new StartupTask(this);

    private Runnable sendTask = new SmsSendTask(this);

    /**
     * data uses the smsData layout. The contact name, or the raw number when the lookup gives
     * nothing, is sent with data[0] parsed as a long, so a non-numeric data[0] throws
     * NumberFormatException. A null body only writes a log line.
     */
    public void sendSmsMessage(String[] data, int isRemotePhone) {
        //只用来显示名字
        String name = ContactNameUtil.getContactName(application, data[1]);
        if ((name == null || name.trim().equals(""))) {
            name = data[1];
        }
        if (name != null && data[2] != null) {
            BleManager3.getInstance().getSender().sendSms(Long.parseLong(data[0]), name, data[2], (byte) 0x02);
        } else {
            Log.e("dev", "name== null 了 或者是 内人等于空了。name=" + name + "    data=" + data[2]);
        }
    }

}
