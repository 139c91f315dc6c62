/*
 * Singleton that runs a BLE scale link. init builds a PacketTransmitter, BlockSender and
 * DataSender chain around a BleDeviceProxy, and CommandSender submits time-sync, user-info and
 * connect-request tasks into that DataSender. Sender outcomes come back through DataCallback and
 * are replayed on the main looper into handleResult, handleError and handleBlock. These report to
 * the app by sending hashed action strings to the work handler and by posting EventPoster codes. A
 * connect request arms a 15 s check that a device-info block cancels, and a timeout of that
 * request lengthens the shared send delay. init must run before any CommandSender call, because
 * dataSender is null until then.
 */
package com.cymetro.bluetoothmanager.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.common.event.EventPoster;
import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.BleDeviceProxy;
import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.Send_Current_Time_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Quad_Params_Struct;
import com.cymetro.bluetoothmanager.entity.SportDetail;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.DebugHelper;
import com.cymetro.bluetoothmanager.ota.OtaGattController;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.PacketTransmitter;
import com.cymetro.common.util.AlarmTimeUtil;

import java.util.Arrays;

/**
 * <p>描述:蓝牙管理器</p>
 */

public class BleManager2 extends BleManagerBase {
    private String tag;
    /**
     * Shared delay in ms that BluetoothStateListener waits after a connect before requesting
     * device info; it starts at 5000 and only grows, through adjustSendBleDataDelay.
     */
    private static int sendDelay = 5000;
    private static BleManager2 instance;
    private Context context;
    BleDeviceProxy bleInterface;
    /**
     * Target of sendMessage4; it stays null until setWorkHandler is called, and until then every
     * report message is dropped.
     */
    private Handler workHandler;
    private OtaGattController connection;
    DataSender dataSender;

    /**
     * Set once by init, so later init calls are ignored, including calls with a different
     * deviceId.
     */
    private boolean initialized;
    /**
     * Main-looper handler that runs the sender callbacks and the delayed device-info and check
     * tasks.
     */
    Handler mainHandler;
    private CommandSender commandSender;

    private Runnable checkDeviceTask;
    private DataSender.DataListener dataCallback;

    /**
     * Posted after a connect when BleSettings has no stored value for the device address;
     * refreshDeviceInfoTask is posted otherwise.
     */
    Runnable requestDeviceInfoTask = new RequestDeviceInfoTask(this);

    Runnable refreshDeviceInfoTask = new RefreshDeviceInfoTask(this);
    private BleConnection.BleConnectionListener bleStateListener;

    private BleManager2() {
        tag = getClass().getSimpleName();
        initialized = false;
        mainHandler = new Handler(Looper.getMainLooper());
        commandSender = new CommandSender();
        checkDeviceTask = new CheckDeviceInfoTask(this);
        dataCallback = new DataCallback(this);
        bleStateListener = new BluetoothStateListener(this);
    }

    //----------蓝牙延时发送----------

    public static synchronized int getSendBleDataDelay() {
        Log.e("BleManager", "getSendBleDataDelay =" + sendDelay);
        return sendDelay;
    }

    /**
     * Adds 500 ms per call and caps the result at 8000: from 5000, six calls reach 8000 and a
     * seventh stays at 8000. It is synchronized with the getter because the value is static and
     * shared.
     */
    public static synchronized int adjustSendBleDataDelay() {
        sendDelay += 500;
        sendDelay = Math.min(sendDelay, 8000);
        Log.e("BleManager", "adjustSendBleDataDelay =" + sendDelay);
        return sendDelay;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public void setWorkHandler(Handler workHandler) {
        this.workHandler = workHandler;
    }

    @Override
    public OtaGattController getDevice() {
        return connection;
    }

    /**
     * Wraps what and obj in a pooled Message for the work handler. It returns false and sends
     * nothing when no work handler is set, and the callers here ignore that result, so reports
     * made before setWorkHandler are lost.
     */
    public boolean sendMessage4(int what, Object obj) {
        boolean ret = true;
        Handler workHandler = getWorkHandler();
        if (workHandler == null) {
            ret = false;
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            workHandler.sendMessage(msg);
        }
        return ret;
    }
    @Deprecated
    public boolean isConnected() {
        return connection != null && connection.isUpgrading();
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot create two managers.
     */
    public static synchronized BleManager2 getInstance() {
        if (instance == null) {
            instance = new BleManager2();
        }
        return instance;
    }

    public synchronized CommandSender getCommandSender() {
        if (commandSender == null) {
            commandSender = new CommandSender();
        }
        return commandSender;
    }

    /**
     * Builds the send chain (PacketTransmitter over the proxy, then BlockSender, then DataSender
     * with dataCallback) unless a DataSender already exists. It then wraps the proxy and sender in
     * the OtaGattController, registers listeners and starts the sender.
     */
    public void init(Context context, String deviceId, BleConnection.BleConnectionListener callBack) {
        if (!initialized) {
            this.context = context;
            bleInterface = new BleDeviceProxy(deviceId, this);
            if (dataSender == null) {
                PacketTransmitter packetTransmitter = new PacketTransmitter(bleInterface);
                BlockSender blockSender = new BlockSender(packetTransmitter);
                dataSender = new DataSender(blockSender);
                dataSender.setListener(dataCallback);

            }
            connection = new OtaGattController(bleInterface, dataSender);
            bleInterface.setContext(context);
            // The caller's listener is passed to setListener before the manager's own
            // bleStateListener.
            if (callBack != null) {
                bleInterface.setListener(callBack);
            }
            bleInterface.setListener(bleStateListener);
            // If BleSettings holds a non-empty value for the proxy's current address, that value
            // replaces the address; an empty value leaves the address unchanged.
            String address = BleSettings.getInstance().getContentType(bleInterface.getAddress());
            if (!TextUtils.isEmpty(address)) {
                bleInterface.setAddress(address);
            }
            dataSender.onStart();
            initialized = true;
        }
    }

    /**
     * Removing the task first keeps a single pending check, so each call restarts the 15 s window;
     * the device-info case in handleBlock and the connect-timeout case in handleError cancel it.
     */
    public void scheduleDeviceCheck() {
        mainHandler.removeCallbacks(checkDeviceTask);
        mainHandler.postDelayed(checkDeviceTask, 15000);
    }

    public void cancelDeviceCheck() {
        mainHandler.removeCallbacks(checkDeviceTask);
    }

    /**
     * Has an empty body, so every log call in this class and in the task classes produces no
     * output.
     */
    protected void log(String msg) {
    }

    @Override
    public BleConnection getProxy() {
        return bleInterface;
    }

    /**
     * Package-level bridges that let the separate Runnable classes reach the private handlers.
     */
    static void onBlockReceivedStatic(BleManager2 manager,DataBlock now){
        manager.onBlockReceived(now);
    }
    static void handleResultStatic(BleManager2 manager,DataTask event){
        manager.handleResult(event);
    }
    static void handleBlockStatic(BleManager2 manager,DataBlock now){
        manager.handleBlock(now);
    }
    static void handleErrorStatic(BleManager2 manager,DataTask event){
        manager.handleError(event);
    }
    /**
     * Runs on the main looper through DataSentTask2 after a task is sent. Case 0x0067 matches the
     * 103 that sendTimeSync passes, and case 0x0068 matches the 104 that sendUserInfo passes.
     */
    private void handleResult(DataTask event) {
        DebugHelper.debugLog(event.getSubType() == 3, "");
        switch (event.getDataType()) {

            case 0x0066: {
                Log.d("liu", "发送家庭成员成功");
                sendMessage4("ACTION_CHENG_GET_CHENG_USERINFO_SUCCESS".hashCode(), null);
            }
            break;
            case 0x0067: {
                Log.d("liu", "发送time成功");
                sendMessage4("ACTION_CHENG_SEND_TIME_SUCCESS".hashCode(), null);
            }
            break;
            case 0x0068: {

                Log.d("liu", "匹配成功");
                // A successful user-info send triggers a time sync, whose own outcome comes back
                // under 0x0067.
                BleManager2.this.getCommandSender().sendTimeSync(new Send_Current_Time_Struct());
                sendMessage4("ACTION_BOUND_CHENG_PWD_SEND_SUCCESS".hashCode(), null);
                // the scale's pairing screens wait for 145 (matched) or 146 (not matched)
                EventPoster.postWhat(145, null);
                //发送已连接广播
                sendMessage4("ACTION_CHENG_INTENT_BLUECONNSUCCESS".hashCode(), null);
            }
            break;
        }
    }

    /**
     * Runs on the main looper through DataFailedTask2 after a task has failed for good.
     */
    private void handleError(DataTask event) {
        DebugHelper.debugLog(event.getSubType() == 3, "");
        switch (event.getDataType()) {
            case 0x0002: {
                Log.d("liu", "蓝牙称请求数据超时");
                // Only the connect request (4 and 2, as sendConnectRequest submits) lands here.
                // The next onConnected then waits 500 ms longer, for example 5000 becomes 5500.
                // The pending 15 s check is cancelled, and the auto-connect choice that
                // CheckDeviceInfoTask would make is made now instead.
                if (event.getCmdType() == 4) {//连接指令如果发送失败，调整延时
                    adjustSendBleDataDelay();
                    cancelDeviceCheck();
                    if (BleSettings.getInstance().getContentType(bleInterface.getAddress()).equals("")) {
                        bleInterface.setAutoConnect(false);
                    } else {
                        bleInterface.setAutoConnect(true);
                    }
                }
            }
            break;
            case 0x0066: {
                Log.d("liu", "发送家庭成员bu成功");
                //家庭成员信息没有写到设备上，再传递一次
                if (!TextUtils.isEmpty(BleSettings.getInstance().getContentType(bleInterface.getAddress()))) {
                    if (bleInterface != null && bleInterface.isConnected()) {
                        Log.d("liu", "发送家庭成员bu成功，但是秤蓝牙地址不为空，并且蓝牙是连着的，重新发送用户信息");
                        sendMessage4(0x0066, null);
                    }
                }
            }
            break;
            case 0x0067: {
                Log.d("liu", "发送time 不成功");
                sendMessage4("ACTION_CHENG_SEND_TIME_FAIL".hashCode(), null);

            }
            break;
            case 0x0068: {
                Log.d("liu", "匹配bu成功");
                sendMessage4("ACTION_BOUND_CHENG_PWD_SEND_FAIL".hashCode(), null);
                EventPoster.postWhat(146, null);
            }
            break;
        }
    }

    /**
     * Called from BlockReceivedTask, which already runs on the main looper, yet it posts again, so
     * block handling runs one main-queue turn later.
     */
    private void onBlockReceived(DataBlock now) {
        log("成功收到了从设备侧传来的block" + now);
        mainHandler.post(new BlockProcessTask(this, now));
    }

    private void handleBlock(DataBlock block) {
        DebugHelper.debugLog(block.getSubType() == 3, "");
        switch (block.getDataType()) {
            case 0x0002: {
                cancelDeviceCheck();
                byte[] bytes = block.getPayload();
                if (bytes != null && bytes.length > 0) {

                    // Uses a fixed 18-byte buffer: a shorter payload is zero-padded (10 bytes
                    // leave indices 10 to 17 at zero), and a longer payload is cut to its first 18
                    // bytes.
                    byte[] bytes2 = new byte[18];
                    System.arraycopy(bytes, 0, bytes2, 0, Math.min(bytes.length, bytes2.length));
                    DeviceInfo2 deviceInfo = DeviceInfo2.parse(bytes2);
                    deviceInfo.setFlags(block.getPacket().getHeader().getOffset());
                    // the work handler keeps it in the scale session and posts it as 144
                    sendMessage4("ACTION_GATT_CHENG_DEV_INFO".hashCode(), deviceInfo);
                    Log.d("liu", "   block.getUser_id()=" + block.getPacket().getHeader().getOffset());

                    // Without a stored value for the address, only the device info is reported.
                    // With one, the reconnect is reported with the header offset and user info is
                    // sent, whose result arrives as 0x0068 in handleResult or handleError.
                    if (TextUtils.isEmpty(BleSettings.getInstance().getContentType(bleInterface.getAddress()))) {
                        Log.d("liu", "22222222222222222scale");

                    } else {
                        //然后发送用户信息
                        sendMessage4("ACTION_CHENG_RECONNECT_OK".hashCode(), block.getPacket().getHeader().getOffset());
                        getCommandSender().sendUserInfo(new Send_Quad_Params_Struct(2, 0, 0, 0), false);
                    }

                }
            }
            break;
            case 0x0004: {
                Log.d("liu", block.getPayload().length + "");
                // The payload is split into 32-byte records and a trailing partial record is
                // ignored; for example, 70 bytes give two records and drop 6 bytes.
                for (int i = 0; i < block.getPayload().length / 32; i++) {
                    byte[] bytes2 = new byte[32];
                    System.arraycopy(block.getPayload(), i * 32, bytes2, 0, 32);
                    SportDetail sportDetail = SportDetail.parse(bytes2);

                    // A record that fails to parse stops the loop, so the later records in the
                    // same block are not reported.
                    if (sportDetail == null) {
                        Log.d("liu", "体制信息是空");
                        break;
                    }

                    Log.d("liu", sportDetail.toString());
                    sendMessage4("ACTION_GATT_BODYFATINFO".hashCode(), sportDetail);
                    Log.e("蓝牙秤", sportDetail.toString());
                }
            }
        }
    }

    /**
     * Inner class so it can submit into the outer dataSender. Every task it builds carries sub
     * type 3, the value the handlers' debug checks compare against.
     */
    public class CommandSender {

        public void sendTimeSync(Send_Current_Time_Struct param) {
            byte[] payload = param.toBytes();
            log("向设备发送时间同步信息,payload:" + Arrays.toString(payload));
            DataTask event = DataTask.of((short) 2, (short) 103, payload);
            event.setSubType((short) 3);
            dataSender.submit(event);
        }

        /**
         * When test is false, the mode inside params is overwritten with the scale mode from
         * BleSettings; when test is true, the caller's mode is sent as given.
         */
        public void sendUserInfo(Send_Quad_Params_Struct params, boolean test) {
            if (!test) {
                int mode = BleSettings.getInstance().getScaleMode();
                params.setMode(mode);
            }
            byte[] payload = params.toBytes();
            DataTask event = DataTask.of((short) 2, (short) 104, payload);
            event.setSubType((short) 3);
            dataSender.submit(event);
        }


        /**
         * A failure of this request is handled under data type 2 in handleError. Both callers here
         * also arm scheduleDeviceCheck, which a data-type-2 block in handleBlock cancels.
         */
        public void sendConnectRequest() {
            DataTask event = DataTask.of((short) 4, (short) 2, AlarmTimeUtil.DEFAULT_PAYLOAD);
            event.setSubType((short) 3);
            dataSender.submit(event);
        }




    }


}
