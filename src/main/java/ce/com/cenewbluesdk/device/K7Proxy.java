/*
 * Drives the K7 band over BLE. initComponents creates one BleTransport and shares it between the
 * session and the DataSender, whose K7Codec encodes outgoing data, plus a K7Dispatcher. K7Commands
 * builds DevData records and enqueues them on the sender. Ack and nak callbacks pass through
 * dispatchResult, and onDataReceived routes incoming data by data type; both turn results into
 * Messages for the handler. For an OTA update, startOta downloads the image and sends chunk 0, and
 * each progress report (data type 10) triggers the chunk at the position the band reports.
 */
package ce.com.cenewbluesdk.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import ce.com.cenewbluesdk.codec.K7Codec;
import ce.com.cenewbluesdk.dispatch.k7.K7Dispatcher;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.k7.K7_CESyncTime;
import ce.com.cenewbluesdk.entity.k7.K7_SendAlarmInfoStruct;
import ce.com.cenewbluesdk.entity.k7.K7_SendDevSettingStruct;
import ce.com.cenewbluesdk.entity.k7.K7_SendSmsCall;
import ce.com.cenewbluesdk.entity.k7.K7_SendUserInfo;
import ce.com.cenewbluesdk.entity.k7.K7_Send_Watch_Face_And_Notification_Set;
import ce.com.cenewbluesdk.entity.k7.K7_SittingRemind;
import ce.com.cenewbluesdk.entity.k7.OtaProgress;
import ce.com.cenewbluesdk.entity.k7.SportData;
import ce.com.cenewbluesdk.policy.SessionPolicy;
import ce.com.cenewbluesdk.connection.BleTransport;
import ce.com.cenewbluesdk.utils.ByteUtils;
import ce.com.cenewbluesdk.utils.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class K7Proxy extends DeviceProxy {
    private K7Dispatcher dispatcher;
    /**
     * This initializer runs after the super constructor returns, so commands is still null while
     * initComponents runs.
     */
    K7Commands commands = new K7Commands();
    /**
     * Stays null until a download finishes; it is assigned only on the main thread, inside
     * startOta's posted Runnable.
     */
    private byte[] otaImage;
    protected K7Proxy(Context context) {
        super(context);
    }

    public K7Commands getCommands(){
        return commands;
    }

    @Override
    protected final void onAckReceived(DevData data) {
        // An ack is reported as result 1; onNakReceived reports the same data types with 0.
        dispatchResult(data, 1);
    }

    /**
     * Data types 102 and 104 are only logged. Types 103, 106 and 114 post a key-hashed message
     * whose arg1 is 1 when errorCode is 1 and 0 otherwise. Every other type is ignored.
     */
    private void dispatchResult(DevData data, int errorCode){
        switch (data.getDataType()){
            case 102:
            {
                if(errorCode == 1) {

                    logK7("用户信息同步成功");
                }else{
                    logK7("用户信息同步失败");
                }
            }
            break;
            case 103:
            {
                if(errorCode == 1) {
                    sendMessage(createMessageForKey("RCVD_DEV_SET_k7",1));
                }else{

                    sendMessage(createMessageForKey("RCVD_DEV_SET_k7",0));

                }
            }

            break;
            case 104:
            {
                if(errorCode == 1) {
                    logK7("时间同步成功");
                }else{
                    logK7("时间同步失败");
                }

            }
            break;
            case 106:
            {

                if(errorCode == 1) {

                    sendMessage(createMessageForKey("RCVD_ALARM_k7",1));
                }else{

                    sendMessage(createMessageForKey("RCVD_ALARM_k7",0));
                }


            }
            break;
            case 114:
            {

                if(errorCode == 1) {
                    sendMessage(createMessageForKey("RCVD_Watch_Face_And_Notification_Set_k7",1));
                }else{
                    sendMessage(createMessageForKey("RCVD_Watch_Face_And_Notification_Set_k7",0));
                }


            }
            break;
        }
    }

    public void sendRequest(String cmd, String length, String body){
        dispatcher.sendRequest(cmd, length, body);
    }

    /** Queues one item of the given data type. */
    public void sendRaw(int dataType, int itemLength, byte[] data){
        // itemLength is stored as passed, not derived from data.length, and the record is marked
        // as a single item.
        DevData devData = new DevData(1, dataType);
        devData.setItemLength(itemLength);
        devData.setItemNumber(1);
        devData.setData(data);
        sender.enqueue(devData);
    }

    @Override
    protected final void onNakReceived(DevData data) {
        dispatchResult(data, 0);
    }

    @Override
    protected final void onDataReceived(DevData data) {
        Log.i("YAN:receiptData___", data.toString() );
        switch (data.getDataType()){
            case 4:
                // Types 4 and 5 share one parser and differ only in the message code they are
                // posted under.
                dispatchMotionData(data.getData(), 4);
                break;
            case 5:
                dispatchMotionData(data.getData(), 5);
                break;
            case 10:
                onOtaInfo(data.getData());
                break;
            case 3:
                byte[] dealBattery  = data.getData();
                Log.e("roman dealBattery",dealBattery.toString());

                // Raw payloads of types 3 and 2 are posted unparsed, with msg.what equal to the
                // data type.
                sendMessage(createMessage(3, dealBattery));
                break;
            case 2:

                byte[] secondDeal  = data.getData();
                Log.e("rd95 deal dev info",secondDeal.toString());
                sendMessage(createMessage(2, secondDeal));
                break;

            case 111:{

                onPairFinished();
                break;
            }

            case 115:{

                // Only the first payload byte is passed to the dispatcher as the status.
                byte devStatus = data.getData()[0];
                dispatcher.onDevStatus(devStatus);
                break;
            }

            case 119:{

                byte[] bData  = data.getData();
                K7_SittingRemind  st = new K7_SittingRemind(bData);
                int what = "RCVD_sitting_remind".hashCode();
                Message msg = Message.obtain();
                msg.what = what;
                Bundle bundle = new Bundle();
                // Posted as a Parcelable rather than through createMessage, which accepts only
                // Serializable payloads.
                bundle.putParcelable("data",st);
                msg.setData(bundle);
                sendMessage(msg);
                break;
            }
            case 120:
            {
                // command 4 is the device's acknowledgement and carries no options
                if(data.getCmd() != 4){

                    byte[] receipt_opt = data.getData();
                    sendMessage(createMessage(120, receipt_opt));
                }

            }
            default:
                    break;
        }
    }

    private void dispatchMotionData(byte[] data, int what){

        // Payload layout: bytes 0–1 hold a total item count, byte 2 holds the number of records in
        // this packet, and fixed-size SportData records follow from byte 3.
        int size = ByteUtils.bytesToInt(new byte[]{data[0], data[1]});
        int length = data[2];

        // With N records the array must be exactly 3 + N × SportData.size() bytes; otherwise
        // nothing is posted. A count byte above 127 reads as negative, so it always fails this
        // check.
        if(length * SportData.size() != data.length - 3){
            Log.e("CE_blue", "运动数据长度和item数对不上" +  (data.length - 3) +
                    "item ："  + (int)data[2]);
            return;

        }
        int index = 3;
        ArrayList<SportData>  arrayList = new ArrayList<>();
        for(int i = 0; i < length; i++){
            byte[] d = new byte[SportData.size()];
            System.arraycopy(data, index, d, 0, SportData.size());
            SportData ad = new SportData(d);
            arrayList.add(ad);
            index += SportData.size();
        }

        Message msg;
        // The codes swap: data type 4 is posted as what 5, and type 5 as what 4.
        if(what == 4){

            msg = createMessage(5,arrayList);

        }else{
            msg = createMessage(4,arrayList);
        }
        // The total count from bytes 0–1 and the packet's record count travel with the list, so a
        // receiver can tell whether more packets are due.
        msg.getData().putInt("allItem",size);
        msg.getData().putInt("item",length);
        sendMessage(msg);

    }

    public void onPairFinished(){

        sendMessage(createMessageForKey("RCVD_dealPairFinish_k7",1));
        logK7("接收到了配对的消息，表示连接成功");
    }

    public void onOtaInfo(byte[] data){

        OtaProgress info = new OtaProgress(data);
        int what = "k7_ota_progress".hashCode();
        Message msg1 = createMessage(what, info);
        // Posts straight to handler, not through sendMessage, and before the dispatcher is told.
        handler.sendMessage(msg1);
        Log.e("rd95","dealOtaInfo: K7_OTAStateInfo="+info);
        dispatcher.onOtaInfo(info);
        // Each progress report asks for the next chunk; a position at or beyond the image end
        // sends nothing, which ends the transfer.
        sendOtaChunkAt(info.getPos());

    }

    /**
     * Downloads the firmware at url and sends its first 240-byte chunk; each progress report of
     * the band (data type 10) asks for the chunk at its position. Nothing is sent when the band
     * already runs netVer.
     */
    public void startOta(final String netVer, String devVer, final String url){
        // Only an exact version match skips the update; a null netVer always goes on to download.
        if(netVer != null && netVer.equals(devVer)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    try {
                        // The whole image is held in memory before the first chunk goes out.
                        for(int n; (n = in.read(buf)) != -1; ){
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    final byte[] image = out.toByteArray();
                    // The image is handed to the main looper, so otaImage is written and chunk 0
                    // sent on the main thread, the thread that later progress reports also read
                    // from.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            otaImage = image;
                            sendOtaChunkAt(0);
                        }
                    });
                } catch (IOException e) {
                    // A failed download is only logged; otaImage keeps its previous value and
                    // nothing is sent.
                    logK7("ota download failed: " + e);
                }
            }
        }).start();
    }

    private void sendOtaChunkAt(int pos){
        if(otaImage != null && pos < otaImage.length){
            // The chunk index is pos / 240 and the body is at most 240 bytes. For a 1000-byte
            // image, pos 960 gives index 4 and a 40-byte final body.
            commands.sendOtaChunk(7, otaImage.length, pos / 240, Arrays.copyOfRange(otaImage, pos, Math.min(otaImage.length, pos + 240)));
        }
    }

    @Override
    protected final void onConnectionStateChanged(int state) {
        String desc = "连接状态发送改变：" + state;
        logK7(desc);
        // The new state goes in arg1 of a what-6 message.
        sendMessage(createIntMessage(6, state));
    }

    @Override
    protected final void initComponents() {
        // The transport must exist before the session and the sender, which both take it in their
        // constructors.
        transport = new BleTransport(context, "0000cc77-0000-1000-8000-00805f9b34fb");
        session = new HistoryBarHost(context, new SessionPolicy(), this, transport);
        sender = new DataSender(this, new K7Codec(), transport);
        // dispatcher has no initializer, so the value assigned here survives after the super
        // constructor returns.
        dispatcher = new K7Dispatcher(this, context);

    }


    @Override
    protected String getSettingKey() {
        // SettingStore key under which this proxy's settings are saved.
        return "CEDevK7Proxy";
    }

    public static void logK7(String s){
        SdkLog.log("k7", s);
    }



    public class K7Commands{

        public void sendUserInfo(K7_SendUserInfo info){

            sender.enqueue(info.toDevData());
        }

        public void syncTime(){
            K7_CESyncTime syncTime = K7_CESyncTime.createNow();
            Log.i("SendTime!!!333———time: ", "" +String.valueOf(syncTime.toString()));
            sender.enqueue(syncTime.toDevData());
        }

        public void sendDevSetting(K7_SendDevSettingStruct struct){

            sender.enqueue(struct.toDevData());
        }

        public void sendAlarms(ArrayList<K7_SendAlarmInfoStruct> list){

            // One count byte followed by one fixed-size block per alarm; three alarms give 1 + 3 ×
            // K7_SendAlarmInfoStruct.size() bytes.
            byte[] payload = new byte[list.size() * K7_SendAlarmInfoStruct.size() + 1];

            logK7("发送闹钟设置信息,共" + list.size() + "组闹钟");
            // alarm count
            int index = 0;
            // The count is cast to a byte, so counts above 255 wrap.
            payload[index++] = (byte)list.size();

            // alarm content
            for(int i = 0; i < list.size(); i++){

                K7_SendAlarmInfoStruct alarmInfo = list.get(i);
                byte[] bytes  =alarmInfo.toBytes();
                System.arraycopy(bytes, 0, payload, index, K7_SendAlarmInfoStruct.size());
                index += K7_SendAlarmInfoStruct.size();
            }
            logK7("发送闹钟设置信息,payload : " + Arrays.toString(payload));
            DevData devData = new DevData();
            devData.setCmd(1);
            devData.setDataType(106);
            // The whole payload is sent as one item, so itemLength equals the payload length.
            devData.setItemLength(payload.length);
            devData.setData(payload);
            devData.setItemNumber(1);
            sender.enqueue(devData);
        }

        public void sendSms(long c_id, String number, String content,byte state){

            // A null number or content means nothing is enqueued.
            if(number == null || content == null){
                return;
            }
            Log.e("yx","短信发送给设备侧了。。。yx");
            K7_SendSmsCall struct = new K7_SendSmsCall(c_id,state);
            // The byte passed here is 2 for an SMS and 0 for a call; that is the only difference
            // from sendCall.
            struct.setNumberAndContent(number, (byte)2,content);
            sender.enqueue(struct.toDevData());

        }

        public void sendCall(long c_id, String number, String content, byte state){

            if(number == null || content == null){
                return;
            }

            Log.e("yx","电话发送给设备侧了。。。yx");
            K7_SendSmsCall struct = new K7_SendSmsCall(c_id,state);
            struct.setNumberAndContent(number, (byte)0,content);
            sender.enqueue(struct.toDevData());

        }


        public void sendModeTwo(){
            DevData devData = new DevData();
            devData.setCmd(3);
            // Command 3 with data types 2 and 3, the same types onDataReceived posts as raw bytes.
            devData.setDataType(2);
            sender.enqueue(devData);
        }

        public void sendModeThree(){
            DevData devData = new DevData();
            devData.setCmd(3);
            devData.setDataType(3);
            sender.enqueue(devData);
        }

        public void sendNotificationToggle(){
            DevData devData  = new DevData(1, 116);
            byte[] s = new byte[2];
            // The payload is always the two bytes 0, 1; the method takes no arguments.
            s[0] = 0;
            s[1] = 1;
            devData.setData(s);
            sender.enqueue(devData);
        }

        public void sendWatchFaceSet(K7_Send_Watch_Face_And_Notification_Set struct){

            DevData devData = struct.toDevData();
            sender.enqueue(devData);
        }

        public void sendSwitch(boolean isOn){

            DevData devData = new DevData(1, 109);
            // Encoded as a single byte: 1 for on, 0 for off.
            byte d = (byte)(isOn ? 1: 0);
            devData.setData(new byte[]{d});
            sender.enqueue(devData);
        }

        public void sendOtaChunk(int device_type, int bin_length, int index, byte[] dataBody){
            logK7(" ota  index=" + index);

            DevData devData = new DevData(1, 115);
            devData.setItemNumber(1);
            // Each item is the 10-byte header plus the body, so a full 240-byte chunk is sent as
            // 250 bytes.
            devData.setItemLength(dataBody.length + 10);
            // Header layout: bytes 0–1 hold device_type, bytes 2–5 the total image length and
            // bytes 6–9 the chunk index, all written by ByteUtils.
            byte[] typeAndStartPortion = new byte[10];//start portion  0-9

            System.arraycopy( ByteUtils.intToTwoBytes(device_type),0,typeAndStartPortion,0,2);
            System.arraycopy(ByteUtils.intToBytes(bin_length),0,typeAndStartPortion,2,4);
            System.arraycopy(ByteUtils.intToBytes(index),0,typeAndStartPortion,6,4);


            byte[] result = new byte[10 + dataBody.length];
            System.arraycopy(typeAndStartPortion,0,result,0,typeAndStartPortion.length);
            System.arraycopy(dataBody,0,result,typeAndStartPortion.length,dataBody.length);

            devData.setData(result);
            // Chunks are queued at priority -1, unlike the other commands, which keep the DevData
            // default.
            devData.setPriority(-1);
            sender.enqueue(devData);

        }

        /** The band answers with data type 111 when it accepts the pairing. */
        public void sendPairRequest(){
            sender.enqueue(new DevData(3, 111));
        }

        /** Asks for the step records (data type 4). */
        public void sendSyncCommand(){
            sender.enqueue(new DevData(3, 4));
        }

        public void requestStatus(){

            // Data type 10 is the type onDataReceived handles as an OTA progress report.
            DevData devData = new DevData(3, 10);
            sender.enqueue(devData);
        }
    }
}
