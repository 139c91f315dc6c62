/*
 * Receiver for the sent-SMS broadcast. On arrival it cancels the pending timeout, unregisters
 * itself, clears SmsSender.sending and then logs the result code. SmsTimeoutRunnable runs the same
 * finishSending when no broadcast comes in time, so whichever event happens first releases the
 * sender.
 */
package com.sydatix.activity.account.accountk3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.cymetro.common.support.BaseReceiver;
import com.sydatix.App;
import com.sydatix.util.SmsSender;

public class SmsSentReceiver extends BaseReceiver {

    /**
     * One timeout task per receiver, so onReceive can remove that same instance from the app
     * handler; getTimeoutTask exposes it for scheduling.
     */
    private Runnable timeoutTask = new SmsTimeoutRunnable(this);

    @Override
    protected void configureFilter(IntentFilter filter) {
        filter.addAction("ACTION_SENT_SMS_K3_WATCH");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("ACTION_SENT_SMS_K3_WATCH".equals(intent.getAction())) {

            // Removed before finishing so the timeout cannot run finishSending a second time.
            App.getMessageHandler().removeCallbacks(timeoutTask);
            finishSending();

            // Result codes other than these five are not logged.
            switch (getResultCode()){
                case Activity.RESULT_OK:
                    Log.d("rd96","短信发送成功！！！");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Log.d("rd96","普通错误！！！");
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Log.d("rd96","无线广播被明确地关闭！！！");
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Log.d("rd96","没有提供pdu！！！");
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Log.d("rd96","服务当前不可用！！！");
                    break;
            }
        }

    }

    public Runnable getTimeoutTask() {
        return timeoutTask;
    }


    /**
     * Package-private so SmsTimeoutRunnable can call it; both the broadcast and the timeout paths
     * end here.
     */
    final void finishSending() {
        unregister(App.getInstance2());
        SmsSender.sending = false;
    }
}
