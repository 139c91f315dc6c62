/*
 * Acts on messages that the Bluetooth service forwards from the K3, matching Message.what against
 * the hashCode of fixed action names. It runs app and call controls, rings the phone for
 * find-phone, sends calendar notes one per acknowledgement, records user-card results and sends
 * SMS auto-replies. FindPhoneTask is posted on this object's Handler and in turn schedules
 * FindPhoneAlertTask to start playback. The static phoneNumber is written by the phone-number
 * message and read by the message-control one, so an auto-reply uses the latest number, or null if
 * none has arrived.
 */
package com.sydatix.datamanager.bluetooth.messaging;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.MessageControl;
import com.cymetro.bluetoothmanager.entity.MusicControl;
import com.cymetro.bluetoothmanager.entity.NoteRemind;
import com.cymetro.bluetoothmanager.entity.PhoneControl;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.support.Reporter;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.debug.PhoneNumberLookup;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.CallSilenceReceiver;
import com.sydatix.util.DebugLog;
import com.sydatix.util.InstalledAppsLoader;
import com.sydatix.util.PhoneCallHelper;
import com.sydatix.util.SmsSender;

import java.util.List;

public class BluetoothMessageHandler {

    /**
     * Package-private, like vibrator, so FindPhoneAlertTask can reach both through
     * FindPhoneTask.outer; stopping releases the player but keeps the reference.
     */
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    private CallSilenceReceiver phoneCall;
    private FindPhoneTask findPhoneTask = new FindPhoneTask();
    /**
     * The no-argument constructor binds it to the Looper of the constructing thread, which must
     * have one; find-phone work runs on that thread.
     */
    private Handler handler = new Handler();

    private static String phoneNumber = null;

    class FindPhoneTask implements Runnable {

        AudioManager audioManager = (AudioManager) App.getInstance2().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        /**
         * Holds the music volume to restore on stop; it starts at the volume at construction, and
         * FindPhoneAlertTask updates it before forcing the maximum.
         */
        int savedVolume = 0;
        private int mode;
        BluetoothMessageHandler outer = BluetoothMessageHandler.this;

        public void setMode(int mode){
            this.mode = mode;
        }

        public FindPhoneTask(){
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        private void abandonAudioFocus(){
            if(audioManager != null){
                audioManager.abandonAudioFocus(null);
            }
        }

        @Override
        public void run() {
            if (mode == 1) {
                try {
                    // isPlaying on a player released by an earlier stop throws
                    // IllegalStateException, which is swallowed so a fresh player is created; a
                    // player still playing makes a repeated start do nothing.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) { return; }
                } catch (Exception e) {}
                mediaPlayer = MediaPlayer.create(App.getInstance2().getApplicationContext(), R.raw.aaaa);
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setLooping(true);
                new Handler().postDelayed(new FindPhoneAlertTask(this), 300);
            } else {
                vibrator.cancel();
                // Any exception, such as from a player never created, silently ends this block and
                // skips the remaining steps.
                try {
                    // With a maximum of 15: ringing that began at volume 5 saved 5, so the stream
                    // goes back to 5; ringing that began at 15 left 15 saved, so nothing is
                    // restored and savedVolume takes the current volume.
                    if(savedVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)){
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    }
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    abandonAudioFocus();
                } catch (Exception e) {}
            }
            Log.d("liu", "发现手机" + mode);
        }
    }

    public BluetoothMessageHandler(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    Object extractData(Message msg){
        Object data = null;
        if(msg.getData() != null) {
            // The app's class loader lets the Bundle unparcel the app's entity classes stored
            // under "data".
            msg.getData().setClassLoader(getClass().getClassLoader());
            data = msg.getData().get("data");
        }
        return data;
    }

    // Handled messages yield null or a reply; unknown messages are returned unchanged
    public Message processMessage(Message msg){
        if(msg.what == "ACTION_MUSIC_CONTROL_CMD".hashCode()){
            Object data = extractData(msg);
            if(data == null)return null;
            Log.e("liu", data.toString());
            int command = ((MusicControl) (data)).getCommand();
            // Command 6 resets InstalledAppsLoader to state 0; any other command is mapped to a
            // card number, which runs only when positive.
            if (command == 6) {
                InstalledAppsLoader.reset();
                InstalledAppsLoader.setState(0);
                return null;
            }
            int card_num = InstalledAppsLoader.mapCommand(command);
            if (card_num > 0) {
                InstalledAppsLoader.execute(App.getInstance2(), card_num);
            }
        }
        // 手机控制 k3发来的命令
        else if(msg.what == "ACTION_PHONE_CONTROL".hashCode()){
            Object data = extractData(msg);
            if(data == null)return null;
            try {
                PhoneControl phoneControl = (PhoneControl) data;
                // Action 2 only reports an error; action 4 creates the CallSilenceReceiver once
                // and reuses it. Other actions are ignored, and any exception, including a failed
                // cast, is logged.
                switch (phoneControl.getAction()){
                    case 1:
                        PhoneCallHelper.handleText(App.getInstance2(), phoneControl.getContent());
                        break;
                    case 2:
                        Reporter.reportError(new IllegalStateException("接收到接听电话命令..."));
                        break;
                    case 3:
                        PhoneCallHelper.endCall(App.getInstance2());
                        break;
                    case 4:
                        if (phoneCall == null) {
                            phoneCall = new CallSilenceReceiver(App.getInstance2());
                        }
                        phoneCall.onCallStateCheck();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.pControl("手机控制命令error", e.toString());
            }
        }
        else if (msg.what == "ACTION_K3_FIND_PHONE".hashCode()) {
            // Cancelling first means only the newest command runs: a start followed by a stop
            // within 500 ms runs only the stop. Non-numeric data throws NumberFormatException out
            // of this method.
            handler.removeCallbacks(findPhoneTask);
            Object data = extractData(msg);
            if(data == null)return null;
            findPhoneTask.setMode(Integer.parseInt(data.toString()));
            handler.postDelayed(findPhoneTask, 500);
        }
        else if (msg.what == "ACTION_SEMD_NOTE_REMIND_S_OR_F".hashCode()) {
            if (1 == msg.arg1) {
                Log.e("liu", "日历同步成功" + msg.arg2);
                CalendarController.getInstance().markCalendarBtSynced(msg.arg2 + "");
            }else{
                Log.e("liu", "日历同步失败" + msg.arg2);
            }
            // The acknowledged entry is marked only when arg1 is 1, but on either result the first
            // pending entry is sent next, so each acknowledgement triggers the next send.
            if(!BleCommands.isConnected()){
                return null;
            }
            List<CalendarInfo> calendarInfos = CalendarController.getInstance().getPendingCalendarInfos(App.currentUserId());
            if(calendarInfos.size()>0){
                BleManager3.getInstance().getSender().sendNoteRemind(new NoteRemind(
                        Integer.parseInt(calendarInfos.get(0).getCalendarId()), CalendarUtils.toBluetoothEntity(calendarInfos.get(0))));
            }
        }
        else if (msg.what == "ACTION_SEND_USER_CARD_S_OR_F".hashCode()) {
            int serialNumber = msg.arg2;
            Message message = new Message();
            // Same action code as received (BluetoothEventHandler posts it as event 326), with
            // arg1 set to 1 on success and 0 on failure.
            message.what = "ACTION_SEND_USER_CARD_S_OR_F".hashCode();
            if (1 == msg.arg1) {
                QRcodeEntity qRcodeEntity=QRcodeController.getInstance().getQRcode(App.currentUserId(), serialNumber);
                qRcodeEntity.setNeedSendBlue(1);
                QRcodeController.getInstance().saveQRcode(qRcodeEntity);
                message.arg1=1;
                Log.e("liu", "名片同步成功" + serialNumber);

            } else {
                message.arg1=0;
                Log.e("liu", "名片同步失败" + serialNumber);
            }
            return message;
        }
        else if(msg.what == "ACTION_UPDATE_NOTE".hashCode()){
            Log.e("liu","k3数据清楚了 需要重新发送");
            // The reset runs before the connection check, so it applies even when nothing can be
            // sent now.
            CalendarController.getInstance().resetBtSyncStatus(App.currentUserId());
            if(!BleCommands.isConnected()){return null;}
            List<CalendarInfo> calendarInfos=CalendarController.getInstance().getPendingCalendarInfos(App.currentUserId());
            if(calendarInfos.size()>0){
                BleManager3.getInstance().getSender().sendNoteRemind(new NoteRemind(
                        Integer.parseInt(calendarInfos.get(0).getCalendarId()), CalendarUtils.toBluetoothEntity(calendarInfos.get(0))));
            }
            BluetoothDataSender.sendQrCodes(true);
        }else if (msg.what == "ACTION_SEND_PHONE_NUMBER".hashCode()) {
            Object data = extractData(msg);
            if(data == null)return null;
            phoneNumber = data.toString();
            PhoneNumberLookup.getInstance().startLookup(phoneNumber);
        }else if (msg.what == "ACTION_MESSAGE_CONTROL_CMD".hashCode()) {
            Log.d("rd96", "来电号码：：" + phoneNumber);
            MessageControl control = (MessageControl) extractData(msg);
            int type = control.getSerialNumber();
            // The type comes from the control's serial number; if no phone-number message came
            // earlier, phoneNumber is still null.
            SmsSender.sendAutoReply(phoneNumber, type);

        } else {
            return msg;
        }
        return null;
    }

}
