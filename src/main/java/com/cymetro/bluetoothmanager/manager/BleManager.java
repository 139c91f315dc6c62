/*
 * Singleton that owns the BLE link to a band. init builds the proxy, a DataSender wrapping
 * BlockSender and PacketTransmitter, and the OTA controller, then registers listeners and a
 * broadcast receiver. Commands go from CommandSender into the shared dataSender. Results, failures
 * and incoming blocks come back through BleDataListener and are handled on mainHandler. Outcomes
 * reach the UI as Messages on the optional handler, with what set to an action string's hash code,
 * and also as package broadcasts and EventPoster events. init must run first, because dataSender
 * and deviceProxy stay null until then.
 */
package com.cymetro.bluetoothmanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.BleDeviceProxy;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct;
import com.cymetro.bluetoothmanager.entity.BatteryInfo;
import com.cymetro.bluetoothmanager.entity.BindInfo;
import com.cymetro.bluetoothmanager.entity.Send_Hand_Config_Struct;
import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.GoalConfig;
import com.cymetro.bluetoothmanager.entity.Send_Free_Remind_Struct;
import com.cymetro.bluetoothmanager.entity.IncomingCall;
import com.cymetro.bluetoothmanager.entity.RecordInfo;
import com.cymetro.bluetoothmanager.entity.Send_Current_Time_Struct;
import com.cymetro.bluetoothmanager.entity.Send_String_Id_Struct;
import com.cymetro.bluetoothmanager.entity.SportInfo;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.TopActivityHelper;
import com.cymetro.bluetoothmanager.ota.OtaGattController;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.Packet2;
import com.cymetro.bluetoothmanager.transfer.PacketTransmitter;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.ByteArrays;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 设配连接统一管理类
 */
public class BleManager extends BleManagerBase {

    /**
     * A fixed delay in milliseconds (5000), and nothing in this class changes it.
     */
    private static int sendDelay = 5000;

    /**
     * Synchronized on the class, and it logs every call at error level before it returns the
     * value.
     */
    public synchronized static int getSendBleDataDelay() {
        Log.e("BleManager", "getSendBleDataDelay =" + sendDelay);
        return sendDelay;
    }

    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to get an
     * instance.
     */
    private static BleManager instance = null;

    private OtaGattController device;
    BleDeviceProxy deviceProxy;
    /**
     * The UI handler for result messages. While it is null, both sendMessage overloads drop the
     * message and return false.
     */
    private Handler handler;
    private boolean initialized = false;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Deprecated
    public boolean isDeviceConnected() {
        return device != null && device.isUpgrading();
    }

    @Override
    public OtaGattController getDevice() {
        return device;
    }

    /**
     * The return value tells the caller whether a handler took the message, not whether anyone
     * handled it.
     */
    public boolean sendMessage(Message msg) {
        if (getHandler() == null) {
            return false;
        } else {
            getHandler().sendMessage(msg);
            return true;
        }
    }

    /**
     * Builds a pooled Message. Callers pass an action string's hashCode() as what, so receivers
     * must compare against the hash of the same string.
     */
    public boolean sendMessage(int what, Object obj) {
        if (getHandler() == null) {
            return false;
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            getHandler().sendMessage(msg);
            return true;
        }
    }

    /**
     * The class-level lock makes creation happen once, even when several threads make the first
     * call.
     */
    public static synchronized BleManager getInstance() {
        if (null == instance) {
            instance = new BleManager();
        }
        return instance;
    }

    private CommandSender commandSender = new CommandSender();


    /**
     * Recreates the sender if the field was cleared. It is synchronized so that concurrent callers
     * share one instance.
     */
    public synchronized CommandSender getCommandSender() {
        if (commandSender == null) {
            commandSender = new CommandSender();
        }
        return commandSender;
    }


    /**
     * Bound to the main looper, so every task posted here runs on the UI thread in post order:
     * block processing, send results and the gsensor toggle.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void disconnect() {
        // Resets the send queue with code -100, the code the connection listener also uses on
        // disconnect. Before init, dataSender is null and this throws NullPointerException.
        dataSender.reset(-100);
    }

    private BleManager() {

    }

    /**
     * Builds the GATT link, its queues and the OTA controller for the device kind; only the first
     * call has any effect. The saved address of the kind becomes the reconnect target.
     */
    public synchronized void init(Context context, String kind, BleConnection.BleConnectionListener listener) {
        // The flag turns every later call into a no-op, even one with another context, kind or
        // listener; the object graph is built once for the singleton.
        if (!initialized) {
            deviceProxy = new BleDeviceProxy(kind, this);
            // The chain nests: DataSender wraps BlockSender, which wraps PacketTransmitter over
            // the proxy. Every submitted task therefore reaches deviceProxy, and the OTA
            // controller below shares this same sender.
            dataSender = new DataSender(new BlockSender(new PacketTransmitter(deviceProxy)));
            // The results of every task submitted anywhere in this class come back through this
            // one listener.
            dataSender.setListener(dataListener);
            device = new OtaGattController(deviceProxy, dataSender);
            deviceProxy.setContext(context);
            if (listener != null) {
                // A caller's listener is added before the manager's own connectionListener.
                deviceProxy.addListener(listener);
            }
            deviceProxy.addListener(connectionListener);
            // A non-empty saved address for the kind becomes the proxy's target. A null or empty
            // entry leaves the address unset.
            String address = BleSettings.getInstance().getContentType(kind);
            if (!TextUtils.isEmpty(address)) {
                deviceProxy.setDeviceAddress(address);
            }
            dataSender.onStart();
            // The receiver is registered only after dataSender exists and has started, because its
            // onReceive posts gsDataTransTask, which submits to dataSender. Any of the three
            // actions except the foreground one turns gsensor data off.
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_APP_DID_ENTER_BACKGROUND");
            filter.addAction("ACTION_APP_DID_ENTER_FOREGROUND");
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(actionReceiver, filter);
            initialized = true;
        }
    }

    private String tag = this.getClass().getSimpleName();


    @Override
    public BleConnection getProxy() {
        return deviceProxy;
    }


    /**
     * 数据发送管理队列
     */
    DataSender dataSender;

    /**
     * Built during field initialization, before the constructor body runs. It only reads
     * mainHandler and gsDataTransTask when a broadcast arrives.
     */
    private BroadcastReceiver actionReceiver = new ActionReceiver(this);


    /******* 蓝牙数据发送管理队列回调方法 *******************************************************/
    private com.cymetro.bluetoothmanager.transfer.DataSender.DataListener dataListener = new BleDataListener(this);


    /**
     * 命令发送成功后通知界面
     */
    void handleCommandResult(DataTask dataTask) {
        // Runs on mainHandler through DataSentTask. Type 110 is submitted by sendGoalSteps,
        // sendGoalSleep and sendPassword alike, so a success of any of them sends the pairing
        // notices. Case 110 has no break and falls into 102, so it also reports user-info success
        // with type 1.
        switch (dataTask.getDataType()) {
            case 110:
                sendMessage("ACTION_INTENT_BLUECONNSUCCESS".hashCode(), Integer.valueOf(0));
                // 110 & 0xff is 110, so the byte carried is the command id itself.
                sendMessage("ACTION_BOUND_PAIRE_PWD_SEND_SUCCESS".hashCode(), (byte) (dataTask.getDataType() & 0xff));
                // the pairing screen waits for 110
                EventPoster.postWhat(110, null);
                //继续执行102的处理
            case 102://用户信息同步
                // Success is reported twice: as a package broadcast with type 1 and as a handler
                // message with obj 1. Failure sends the same pair with 0 in handleCommandFailure.
                Intent intent = new Intent("ACTION_BOUND_USERINFO_SEND");
                intent.putExtra("type", 1);
                DeviceUtils.sendPackageBroadcast(BluetoothManager2.getApplication(),intent);
                sendMessage("ACTION_BOUND_USERINFO_SEND".hashCode(), Integer.valueOf(1));
                break;
            // All three setting types report success the same way and pass the type as a byte, for
            // example 105 for alarms. Their failures go to ACTION_SETTING_FAILED and event 118
            // instead.
            case 105://闹钟设置
            case 103://个人设置
            case 108://久坐提醒设置
                //通知设置命令发送成功
                sendMessage("ACTION_SETTING_SUCCESS".hashCode(), (byte) (dataTask.getDataType() & 0xff));
                // the settings screens wait for 109 with the command id
                EventPoster.postWhat(109, (byte) (dataTask.getDataType() & 0xff));
                break;
        }
    }

    /**
     * Runs on mainHandler through DataFailedTask. A task with data type 0x03 and command type 0x04
     * is skipped outright, and failures of any type not listed below are dropped without notice.
     */
    void handleCommandFailure(DataTask data) {
        /** default handler policy,handle giveup tasks**/
        if (data.getDataType() != 0x03 || data.getCmdType() != 0x04) {
            // 0x70 is 112, the type that setGsDataEnabled submits. The same task, extras included,
            // is resubmitted only while the named package is the top activity.
            if (data.getDataType() == 0x70) {
                if (TopActivityHelper.getInstance().isTopActivity("com.cymetro.wankasportwristlet")) {
                    log("使能gesensor数据失败了，");
                    dataSender.submit(data);//合理重传只在用的时候才传
                }
            } else if (102 == data.getDataType()) {
                Intent intent = new Intent("ACTION_BOUND_USERINFO_SEND");
                intent.putExtra("type",0);
                DeviceUtils.sendPackageBroadcast(BluetoothManager2.getApplication(),intent);
                sendMessage("ACTION_BOUND_USERINFO_SEND".hashCode(), Integer.valueOf(0));
            } else if ((105 == data.getDataType()) || (108 == data.getDataType()) || 103 == data.getDataType()) {
                // Settings failures mirror the success path: a handler message, plus EventPoster
                // code 118 carrying the type byte.
                sendMessage("ACTION_SETTING_FAILED".hashCode(), (byte) (data.getDataType() & 0xff));
                EventPoster.postWhat(118, (byte) (data.getDataType() & 0xff));
            }
        }
    }


    void onBlockReceived(DataBlock block) {
        log("成功收到了从设备侧传来的block" + block);
        // Parsing and dispatch happen later, on the UI thread, through ProcessBlockTask.
        mainHandler.post(new ProcessBlockTask(this, block));
    }


    void dispatchBlock(DataBlock block) {
        // Data types 0x03 to 0x07 each have a parser. Any other type is dropped.
        switch (block.getDataType()) {
            case 0x03:
                handleDeviceInfo(block);
                break;
            case 0x04:
                handleBatteryData(block);
                break;
            case 0x05:
                handleSportData(block);
                break;
            case 0x06:
                handleSleepData(block);
                break;
            case 0x07:
                handleSumData(block);
                break;
            default:
                break;
        }
    }


    private void handleDeviceInfo(DataBlock block) {
        log("开始处理收到的设备信息");
        byte[] payload = block.getPayload();
        // Only the first 18 bytes are parsed. A null or shorter payload is dropped and no message
        // goes to the UI.
        if (payload != null && payload.length >= 18) {
            byte[] infoBytes = new byte[18];
            System.arraycopy(payload, 0, infoBytes, 0, infoBytes.length);
            DeviceInfo2 deviceInfo = DeviceInfo2.parse(infoBytes);
            //设备信息正常收到的时候通知界面刷新状态
            Intent intent3 = new Intent("ACTION_OBTAIN_DEVINFO_SUCCESS");
            intent3.putExtra("dev_info", deviceInfo);
            DeviceUtils.sendPackageBroadcast(BluetoothManager2.getApplication(),intent3);
            sendMessage("ACTION_OBTAIN_DEVINFO_SUCCESS".hashCode(), deviceInfo);
        }
    }

    private void handleBatteryData(DataBlock block) {
        log("处理收到的电池数据,现在时间:" + (new Date()).toString());
        byte[] payload = block.getPayload();
        // Needs at least 4 bytes, and any further bytes are ignored. A shorter payload sends
        // nothing.
        if (payload != null && payload.length >= 4) {
            byte[] batteryBytes = new byte[4];
            System.arraycopy(payload, 0, batteryBytes, 0, batteryBytes.length);
            BatteryInfo info = BatteryInfo.parseBatteryInfo(batteryBytes);
            // The description becomes the current day formatted as yyyy-MM-dd. If formatting
            // yields null or an empty string, the parsed description is kept.
            String time = DateUtils.formatNow("yyyy-MM-dd");
            if (time != null && !"".equals(time)) {
                info.setDescription(time);
            }
            sendMessage("ACTION_INTENT_GET_BATTERY_INFO".hashCode(), info);
        }
    }


    private void handleSumData(DataBlock block) {
        byte[] payload = block.getPayload();
        // A null payload or one shorter than 16 bytes is dropped without notifying the UI.
        if (payload == null || payload.length < 16) {
            return;
        }
        byte[] infoBytes = new byte[16];
        System.arraycopy(payload, 0, infoBytes, 0, infoBytes.length);
        SportInfo info = SportInfo.parse(infoBytes);
        // The 1000000 step bound only gates the log line. The broadcast and message below go out
        // even when info is null or over the bound.
        if (info != null && info.getSteps() <= 1000000) {
            log("解析出运动总和数据: " + info.getSteps());
        }
        //通知界面该刷新数据了
        Intent intent5 = new Intent("ACTION_SPORT_SUM_GET");
        intent5.putExtra("sport_Sum", info);
        DeviceUtils.sendPackageBroadcast(BluetoothManager2.getApplication(),intent5);
        sendMessage("ACTION_SPORT_SUM_GET".hashCode(), info);
    }


    private void handleSportData(DataBlock block) {
        log("开始处理运动数据");
        // getCurrentUserId always returns 10000, so the -1 check below always passes. The id
        // parsed from the tag is only logged, and a tag that does not parse leaves it at -1.
        int cur_user_id = getCurrentUserId();
        int rcv_user_id = -1;
        try {
            rcv_user_id = Integer.valueOf(block.getTag());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        log("过滤运动数据,cur_user_id:" + cur_user_id + "  rcv_user_id:" + rcv_user_id);
        if (cur_user_id != -1) {
            Packet2 packet2 = block.getPacket();
            if (packet2 != null) {
                // The packet header's counter goes out under the remain-block action with arg1 5;
                // the sleep path sends the same message with arg1 4.
                int length = packet2.getHeader().getCounter();
                Message msg = Message.obtain();
                msg.what = "ACTION_ANIMATION_FOR_REMAIN_BLOCK".hashCode();
                msg.arg1 = 5;
                msg.obj = Integer.valueOf(length);
                sendMessage(msg);

                byte[] payload = block.getPayload();
                int totalLength = payload.length;
                int sportBlockRemain = totalLength;
                int sportBlockCount = 0;
                // Walks the payload in 16-byte records. A 40-byte payload yields records at
                // offsets 0 and 16; the last 8 bytes are subtracted from the remainder and skipped
                // by continue. A short chunk can only be the final one, so sportBlockCount always
                // matches the index of the full record being copied.
                while (sportBlockRemain > 0) {
                    int sportByteCount = Math.min(sportBlockRemain, 16);
                    sportBlockRemain -= sportByteCount;
                    //解析运动数据
                    if (sportByteCount < 16) {
                        continue;
                    }
                    byte[] infoBytes = new byte[16];
                    System.arraycopy(payload, 16 * sportBlockCount, infoBytes, 0, infoBytes.length);
                    SportInfo info = SportInfo.parse(infoBytes);
                    // A record that parses to null or has more than 1000000 steps is not sent.
                    // Each valid record goes out as its own message.
                    if (info != null && info.getSteps() <= 1000000) {
                        log("解析出运动数据: " + info.toString());
                        sendMessage("ACTION_BLUETOOTH_SPORT_DATA".hashCode(), info);
                    }
                    sportBlockCount++;
                }
            }
            //通知界面数据变化
            sendMessage("ACTION_BLUETOOTH_DATA_CHANGED".hashCode(), null);
        }
    }

    /**
     * A fixed value, never -1.
     */
    private int getCurrentUserId() {
        return 10000;
    }

    private void handleSleepData(DataBlock block) {
        log("开始处理睡眠数据");
        int cur_user_id = getCurrentUserId();
        int rcv_user_id = -1;
        try {
            rcv_user_id = Integer.valueOf(block.getTag());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        log("过滤睡眠数据,cur_user_id:" + cur_user_id + "  rcv_user_id:" + rcv_user_id);
        // Unlike the sport path, there is no user id check here; the id is only logged.
        Packet2 packet2 = block.getPacket();
        if (packet2 != null) {
            int length = packet2.getHeader().getCounter();
            Message msg = Message.obtain();
            msg.what = "ACTION_ANIMATION_FOR_REMAIN_BLOCK".hashCode();
            msg.arg1 = 4;
            msg.obj = Integer.valueOf(length);
            sendMessage(msg);

            byte[] payload = block.getPayload();

            int totalLength = payload.length;
            int sleepBlockRemain = totalLength;
            int sleepBlockCount = 0;
            List<RecordInfo> sleepList = new ArrayList<>();
            // The same 16-byte walk as in handleSportData, but the records are collected and sent
            // in one message, and only when at least one parsed. A trailing partial record is
            // skipped.
            while (sleepBlockRemain > 0) {
                int sleepByteCount = Math.min(sleepBlockRemain, 16);
                sleepBlockRemain -= sleepByteCount;
                if (sleepByteCount < 16) {
                    continue;
                }
                //解析睡眠数据
                byte[] infoBytes = new byte[16];
                System.arraycopy(payload, 16 * sleepBlockCount, infoBytes, 0, infoBytes.length);
                RecordInfo info = RecordInfo.parse(infoBytes);
                if (info != null) {
                    Log.d("rd65", "解析出睡眠数据: " + info.toString());
                    sleepList.add(info);
                }
                sleepBlockCount++;
            }
            if (sleepList.size() > 0) {
                sendMessage("ACTION_BLUETOOTH_SLEEP_DATA".hashCode(), sleepList);
            }
        }
        Log.d("rd65", "接收到一个数据包");
    }


    private BleConnection.BleConnectionListener connectionListener = new ConnectStateListener(this);

    final void syncOnForeground() {
        // Does nothing unless the link is up.
        if (deviceProxy.isConnected()) {
            //1 获取设备信息 2 同步设备时间 3 目标步数 4 设置device参数
            getCommandSender().requestDeviceInfo();
            getCommandSender().sendTimeSync(new Send_Current_Time_Struct());
            // Goal 0 is encoded as the six bytes 000000 with type 0x3 under command 110. Its
            // success therefore also runs the 110 branch of handleCommandResult.
            getCommandSender().sendGoalSteps(0);

            // The device config is sent only when BluetoothManager2 holds settings.
            if (BluetoothManager2.getInstance().settings != null) {
                getCommandSender().sendDeviceConfig(BluetoothManager2.getInstance().settings);
            }

            log("当前app处于前台，允许gesensor数据传输");
            getCommandSender().setGsDataEnabled(true);
            sendMessage("ACTION_INTENT_RE_CONNSUCCESS".hashCode(), null);
        }
    }


    protected void log(String s) {
        Log.e(tag, s);
    }

    /**
     * An inner class, so every method submits to the enclosing manager's dataSender. Each command
     * is a DataTask built from two short type numbers and a payload. Most use submit; SMS notices
     * and incoming calls use submitImmediate.
     */
    public class CommandSender {

        public void sendUserInfo(Send_String_Id_Struct info) {
            // Any exception from toBytes or submit is printed and swallowed, so the caller is
            // never told of a failure here. The tag holds the id text.
            try {
                byte[] bytes = info.toBytes();
                log("用户信息 payload:" + Arrays.toString(bytes));
                //此处的payload是某个struct生成的二进制数据
                DataTask task = DataTask.of((short) 2, (short) 102, bytes);
                task.setTag("" + info.getIdText());
                dataSender.submit(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void sendSmsNotify(BindInfo s) {
            byte[] bytes = s.toBytes();
            log("发送短信通知信息 ，payload:" + Arrays.toString(bytes));
            // Type 106 has no case in handleCommandResult or handleCommandFailure, so its outcome
            // shows only in the log.
            DataTask task = DataTask.of((short) 2, (short) 106, bytes);
            dataSender.submitImmediate(task);
        }


        /**
         * A null or empty list sends nothing. Alarm i occupies Send_Alarm_Info_Struct.getSize() bytes at offset i *
         * size, so 3 alarms take 3 * size bytes.
         */
        public void sendAlarms(List<Send_Alarm_Info_Struct> list) {
            if (list == null || list.size() == 0) return;
            // Each toBytes() must return at least getSize() bytes, or arraycopy throws; any extra
            // bytes are cut off.
            byte[] bytes = new byte[list.size() * Send_Alarm_Info_Struct.getSize()];
            log("发送闹钟设置信息,共" + list.size() + "组闹钟");
            for (int i = 0; i < list.size(); i++) {
                byte[] bytes1 = list.get(i).toBytes();
                System.arraycopy(bytes1, 0, bytes, i * Send_Alarm_Info_Struct.getSize(), Send_Alarm_Info_Struct.getSize());
            }
            log("发送闹钟设置信息,payload : " + Arrays.toString(bytes));
            DataTask task = DataTask.of((short) 2, (short) 105, bytes);
            dataSender.submit(task);
        }

        /**
         * 发送来电通知
         */
        public void sendIncomingCall(IncomingCall data) {
            byte[] bytes = data.toBytes();
            log("向设备发送来电通知信息,payload:" + Arrays.toString(bytes));
            // Type 107 is sent with submitImmediate and, like 106, has no result or failure
            // handling beyond logging.
            DataTask task = DataTask.of((short) 2, (short) 107, bytes);
            dataSender.submitImmediate(task);
        }

        /**
         * 发送久坐提醒
         */
        public void sendIdleAlert(Send_Free_Remind_Struct data) {
            byte[] bytes = data.toBytes();
            log("向设备发送空闲提醒,payload:" + Arrays.toString(bytes));
            DataTask task = DataTask.of((short) 2, (short) 108, bytes);
            dataSender.submit(task);
        }

        public void sendDeviceConfig(Send_Hand_Config_Struct data) {
            byte[] bytes = data.toBytes();
            log("发送设备配置信息,payload:" + Arrays.toString(bytes));
            DataTask task = DataTask.of((short) 2, (short) 103, bytes);
            dataSender.submit(task);
        }


        public void sendTimeSync(Send_Current_Time_Struct data) {
            byte[] bytes = data.toBytes();
            log("向设备发送时间同步信息,payload:" + Arrays.toString(bytes));
            // Time sync, type 104, gets no UI notice on success or failure.
            DataTask task = DataTask.of((short) 2, (short) 104, bytes);
            dataSender.submit(task);
        }

        public void sendGoalSteps(int goalSteps) {
            byte[] bytes = encodeDigits(goalSteps);
            // Type 0x3 marks steps, 0x1 sleep and 0x2 the pairing code. The second argument, 0x6,
            // equals the count of digit bytes.
            byte[] payload2 = new GoalConfig((byte) 0x3, (byte) 0x6, bytes, (byte) 1).toBytes();
            DataTask dataTask = DataTask.of((short) 2, (short) 110, payload2);
            dataSender.submit(dataTask);
        }

        public void sendGoalSleep(int goalSleep) {
            byte[] bytes = encodeDigits(goalSleep);
            byte[] payload = new GoalConfig((byte) 0x1, (byte) 0x6, bytes, (byte) 1).toBytes();
            DataTask dataTask = DataTask.of((short) 2, (short) 110, payload);
            dataSender.submit(dataTask);
        }

        /**
         * Writes the number as six ASCII digits, most significant first. For example, 8000 gives
         * 0x30 0x30 0x38 0x30 0x30 0x30, which reads "008000". Values outside 0 to 999999 produce
         * bytes outside '0' to '9'.
         */
        private byte[] encodeDigits(int goalSteps) {
            byte[] bytes = new byte[6];//拆分step的六位数
            bytes[0] = (byte) (goalSteps / 100000 + 0x30);
            bytes[1] = (byte) (goalSteps % 100000 / 10000 + 0x30);
            bytes[2] = (byte) (goalSteps % 10000 / 1000 + 0x30);
            bytes[3] = (byte) (goalSteps % 1000 / 100 + 0x30);
            bytes[4] = (byte) (goalSteps % 100 / 10 + 0x30);
            bytes[5] = (byte) (goalSteps % 10 + 0x30);
            return bytes;
        }

        public void setGsDataEnabled(boolean enabled) {
            // The payload is empty. The requested state travels in the task's extras under
            // "enable", and the task itself is marked not enabled.
            DataTask task = DataTask.of((short) 2, (short) 112, ByteArrays.EMPTY);
            task.setEnabled(false);
            task.getExtras().put("enable", enabled);
            dataSender.submit(task);
        }

        public void requestDeviceInfo() {
            // An empty-payload request, like sendConnectRequest and requestDataSync, which differ
            // only in the second number (2 and 7).
            DataTask dataTask = DataTask.of((short) 4, (short) 3, ByteArrays.EMPTY);
            dataSender.submit(dataTask);
        }

        /**
         * The pairing code shown on the band: command 110 with type 0x2 and the code's six
         * digits, the same shape as the goal settings.
         */
        public void sendPassword(int code) {
            byte[] payload = new GoalConfig((byte) 0x2, (byte) 0x6, encodeDigits(code), (byte) 1).toBytes();
            dataSender.submit(DataTask.of((short) 2, (short) 110, payload));
        }

        public void sendConnectRequest() {
            DataTask dataTask = DataTask.of((short) 4, (short) 2, ByteArrays.EMPTY);
            dataSender.submit(dataTask);
        }

        public void requestDataSync() {
            DataTask dataTask = DataTask.of((short) 4, (short) 7, ByteArrays.EMPTY);
            dataSender.submit(dataTask);
        }
    }


    /**
     * Posted by ActionReceiver after it sets enabled. run sends the toggle only when the proxy is
     * connected and BleSettings holds a non-empty entry keyed by the proxy's address; otherwise it
     * logs and returns.
     */
    class GsDataTransTask implements Runnable {

        /**
         * Starts false. ActionReceiver sets it just before each post, so a run uses the state of
         * the latest broadcast.
         */
        boolean enabled = false;

        @Override
        public void run() {
            String blueAddress = BleSettings.getInstance().getContentType(deviceProxy.getAddress());
            if (deviceProxy == null || !deviceProxy.isConnected() || TextUtils.isEmpty(blueAddress)) {
                log("不需要setEnableGsDataTrans deviceProxy.isConnectOk()" + deviceProxy.isConnected() + " blueAddress:" + blueAddress);
                return;
            } else {
                getCommandSender().setGsDataEnabled(enabled);
            }

        }
    }

    /**
     * A single shared instance, so removeCallbacks in ActionReceiver cancels a pending run before
     * it posts again.
     */
    GsDataTransTask gsDataTransTask = new GsDataTransTask();
    Runnable syncTask = new CancelDeviceCheckTask(this);
    Runnable setupTask = new FirstBindTask(this);
}
