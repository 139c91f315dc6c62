/*
 * Sends one automatic reply SMS to an incoming number. The body is chosen by mode, and only the
 * first part of the divided message is sent. A new SmsSentReceiver is registered for each send.
 * The message carries a sent-status PendingIntent, and the receiver's timeout task is posted on
 * the app handler 10 seconds later. The static sending flag allows only one reply at a time.
 */
package com.sydatix.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.common.support.Reporter;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.SmsSentReceiver;

import java.util.List;

public class SmsSender {

    public static boolean sending = false;

    /**
     * 给来电号码发送自动回复短信，只发送第一段
     */
    public static boolean sendAutoReply(final String teleNumber, int mode){
        // Only one reply may be in flight. This method clears the flag only when sending throws, so
        // whatever ends a started send has to reset it, or every later call returns false.
        if(sending){
            Log.d("rd96", "短信发送中，不再接收新的发送");
            Reporter.reportError(null,"短信发送中，不再接收新的发送");
            return false;
        }
        if(TextUtils.isEmpty(teleNumber)){
            Log.d("rd96","电话号码为空！！！");
            return false;
        }
        sending = true;

        final Context context = App.getInstance2();
        final Handler handler = App.getMessageHandler();

        SmsManager smsManager = SmsManager.getDefault();
        String body;
        // Mode 1 chooses the "cannot talk" text and mode 2 the "wait a moment" text. Any other
        // value, including 0 and negative numbers, chooses the meeting text.
        switch (mode) {
            case 1:
                body = App.getInstance2().getResources().getString(R.string.sms_cannot_talk_now);
                break;
            case 2:
                body = App.getInstance2().getResources().getString(R.string.sms_wait_moment);
                break;
            default:
                body = App.getInstance2().getResources().getString(R.string.sms_is_meeting);
                break;
        }
        List<String> divertibleParts = smsManager.divideMessage(body);
        // divideMessage splits text that exceeds one SMS. Only part 0 is kept, and dropping the
        // rest is reported.
        if(divertibleParts.size()>1){
            String temp = divertibleParts.remove(0);
            divertibleParts.clear();
            divertibleParts.add(temp);
            Reporter.reportError(null,"当前未处理一次发送多段短信的情况，只发送第一段。。。");
        }
        SmsSentReceiver receiver = new SmsSentReceiver();
        receiver.register(context);
        for (final String part : divertibleParts) {
            // Any pending run of the receiver's timeout task is cancelled before the task is
            // posted again after the send.
            handler.removeCallbacks(receiver.getTimeoutTask());
            String SENT = "ACTION_SENT_SMS_K3_WATCH";
            Intent sentIntent = new Intent(SENT).setPackage(context.getPackageName());
            // Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every
            // send. The intent is limited to this app's package, so only its own receiver gets the
            // sent broadcast.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 1, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                smsManager.sendTextMessage(teleNumber,null,part,sentPI,null);
            } catch (RuntimeException e) {
                Log.d("rd96", "短信发送失败", e);
                receiver.unregister(context);
                sending = false;
                return false;
            }
            // 10 * 1000 is a 10000 ms timeout, posted only after sendTextMessage returns without
            // throwing.
            handler.postDelayed(receiver.getTimeoutTask(), 10 * 1000);
        }
        // true means the part was handed to SmsManager, not that it was sent or delivered.
        return true;
    }


}
