package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.Context;

import com.sydatix.util.ToastUtil;

/**
 * Shows a toast from a worker thread, posted with Activity.runOnUiThread.
 */
public class ToastRunnable implements Runnable {
    final Context context;
    final CharSequence text;

    public ToastRunnable(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        ToastUtil.showToast(context, text);
    }
}
