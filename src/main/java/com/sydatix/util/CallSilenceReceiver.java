/*
 * Silences an incoming call's ringer and later restores the saved ringer mode. onCallStateCheck
 * mutes when the phone is ringing. muteRinger saves the mode, switches to silent, starts
 * CallSilenceTimer and registers for phone-state broadcasts. restoreRinger runs when a broadcast
 * reports idle or off-hook, or when the timer sees ringing has stopped. It puts back the saved
 * mode, stops the timer and unregisters. The silenced flag keeps mute and restore paired.
 */
package com.sydatix.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cymetro.common.support.BaseReceiver;

import java.lang.ref.WeakReference;

public class CallSilenceReceiver extends BaseReceiver {


    /**
     * True only between a mute that actually changed the mode and the next restore; it stops
     * double saving and double restoring.
     */
    private boolean silenced = false;
    /**
     * Mode in effect before muting, written back by restoreRinger.
     */
    private int ringerModeSaved;

    private Runnable restoreRunnable = new CallSilenceTimer(this);


    /**
     * Held weakly so the receiver does not keep the context alive; if it has been collected,
     * registration steps are skipped.
     */
    private WeakReference<Context> contextRef;

    public CallSilenceReceiver(Context context) {
        contextRef = new WeakReference<Context>(context);
        handler = new Handler(Looper.getMainLooper());
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    TelephonyManager telephonyManager;
    Handler handler;
    private AudioManager audioManager;

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Entry point that starts silencing; it does nothing unless the phone is ringing at the moment
     * of the call.
     */
    public void onCallStateCheck() {
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            muteRinger();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing broadcasts are ignored because muting starts only through
                    // onCallStateCheck.
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    restoreRinger();
                    break;
            }
        }
    }

    private void muteRinger() {
        if (!silenced) {
            ringerModeSaved = audioManager.getRingerMode();
            // When the phone is already silent, nothing changes and silenced stays false, so no
            // restore will follow.
            if (ringerModeSaved == AudioManager.RINGER_MODE_SILENT) {
                // 当前是silent模式, 不需要处理
                DebugLog.pControl("当前RingerMode是Silent模式, 不需要处理");
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                // Posted at once; CallSilenceTimer then reposts itself every 5 seconds until
                // restoreRinger removes it.
                handler.post(restoreRunnable);
                Context context = contextRef.get();
                if (context != null) {
                    this.register(context);
                }
                silenced = true;
            }
        }
    }

    /**
     * Package-visible so CallSilenceTimer can call it; a call while not silenced does nothing.
     */
    final void restoreRinger() {
        if (silenced) {
            audioManager.setRingerMode(ringerModeSaved);
            handler.removeCallbacks(restoreRunnable);
            Context context = contextRef.get();
            if (context != null) {
                this.unregister(context);
            }
            silenced = false;
        }
    }
}
