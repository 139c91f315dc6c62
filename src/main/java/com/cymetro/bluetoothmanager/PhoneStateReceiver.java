/*
 * Forwards phone call events to connected Bluetooth devices. A ringing call sets
 * callThreadShouldStart and pushes the caller's number, a Message for the BleManager3 target
 * handler, and call notices for the K1 and K3 devices when their content-type setting is
 * non-empty. Later off-hook or idle states send phone control codes only while that flag is set,
 * and an outgoing call clears it so calls placed from this phone send none. createIntentFilter
 * lists the two actions handled here.
 */
package com.cymetro.bluetoothmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.IncomingCall;
import com.cymetro.bluetoothmanager.entity.Send_PhoneControlStruct;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.support.BaseReceiver;
import com.cymetro.common.util.ContactNameUtil;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.LogUtils;

public class PhoneStateReceiver extends BaseReceiver {
    private String tag = "UserPhoneMessageIntercept";
    private boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {

            BtLog.logDefault("电话.去电", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            // Clearing the flag keeps the off-hook and idle branches silent for a call this phone
            // places.
            callThreadShouldStart = false;
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state is read from TelephonyManager rather than the intent extras, so it
            // reflects the call state at the moment the broadcast is handled.
            int state = tm.getCallState();

            BtLog.logDefault("电话", LogUtils.constantName(TelephonyManager.class, state, "CALL_STATE"), intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

            switch (state) {
                // default catches CALL_STATE_OFFHOOK and any other value. Code 2 is sent only
                // after a ringing call has set the flag.
                default:
                    if (callThreadShouldStart) {
                        Log.e("dev", "CALL_STATE_OFFHOOK");
                        BleManager3.getInstance().getSender().sendStruct(new Send_PhoneControlStruct(2));
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callThreadShouldStart) {
                        BleManager3.getInstance().getSender().sendStruct(new Send_PhoneControlStruct(3));
                        Log.e("dev", "CALL_STATE_IDLE");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("dev", "CALL_STATE_RINGING    来电");


                    String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // The flag is set before the number check, so an off-hook or idle state
                    // following a ringing call with a hidden number still sends control codes.
                    callThreadShouldStart = true;
                    if (incoming_number != null && !incoming_number.trim().equals("")) {
//                            发送电话
                        BleManager3.getInstance().sendMessage6(
                                BleManager3.PacketParser.buildSerializableMessage("ACTION_SEND_PHONE_NUMBER", incoming_number));

                        String name = ContactNameUtil.getContactName(context, incoming_number);
                        {
                            Message msg = new Message();


                            Bundle bundle = new Bundle();
                            bundle.putString("name", name);
                            bundle.putString("number", incoming_number);

                            msg.setData(bundle);
                            msg.arg1 = 1;
                            // what is the hash of a fixed string that SmsObserver also uses. arg1
                            // 1 marks a call here, while SmsObserver sends 2 for an SMS.
                            msg.what = "k7_message_push".hashCode();
                            BleManager3.getInstance().getTargetHandler().sendMessage(msg);
                        }
                        // An empty K1 content type skips the K1 notice. K3 also needs
                        // isProxyConnected; without it only a log line is written.
                        if (!"".equals(BleSettings.getInstance().getContentType("K1"))) {
                            IncomingCall incomingCall = new IncomingCall(name, incoming_number);
                            BleManager.getInstance().getCommandSender().sendIncomingCall(incomingCall);
                        }
                        if (!"".equals(BleSettings.getInstance().getContentType("K3"))) {

                            if (BleManager3.getInstance().isProxyConnected()) {
                                BleManager3.getInstance().getSender().sendCallNotice(DateUtils.currentMillis(), name, incoming_number);
                                Log.e("dev", "incoming_number is " + incoming_number + "K3已经连接  并且发送了蓝牙");
                            } else {
                                Log.e("dev", "incoming_number is " + incoming_number + "K3没有连接  没有发送蓝牙");
                            }
                        } else {
                            Log.e("dev", "incoming_number is " + incoming_number + "K3 蓝牙地址是空的");
                        }
                    } else {
                        Log.e("dev", "incoming_number is  null      或者是空串 返回了 不会发送");
                    }
                    break;
            }
        }
    }

    /**
     * True from a ringing state until the next outgoing call; read only by the off-hook and idle
     * branches.
     */
    private boolean callThreadShouldStart = false;

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        return intentFilter;
    }

}
