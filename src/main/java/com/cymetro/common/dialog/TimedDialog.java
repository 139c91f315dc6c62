/*
 * Dialog with a looping animation that reports a timeout or a back-press cancel through Callback.
 * showFor shows it and posts a CallbackTask after the given number of seconds. dismiss stops the
 * animation and removes every pending handler task, so the posted timeout is dropped. The timeout
 * only notifies, and the callback decides whether to dismiss.
 */
package com.cymetro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.R;

public class TimedDialog extends Dialog {

    private final ImageView animView;
    Handler handler;
    Callback callback;
    private final TextView messageView;
    private AnimationDrawable animation;
    private boolean blockBack;

    public TimedDialog(Context context, boolean blockBack, String message, Callback callback) {
        super(context, R.style.Theme_Dialog_Alpha);
        this.blockBack = blockBack;
        this.callback = callback;
        setContentView(R.layout.running_animation_layout);
        animView = (ImageView) findViewById(R.id.iv_waiting_dialog_show);
        messageView = ((TextView) this.findViewById(R.id.text));
        // An empty or null message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        setCanceledOnTouchOutside(false);
        handler = new Handler();
    }

    @Override
    public void show() {
        super.show();
        // Read after super.show, so it stays null until the first show; dismiss checks for that.
        animation = (AnimationDrawable) animView.getBackground();
        animation.start();
    }

    public void showFor(int seconds) {
        show();
        scheduleDismiss(seconds);
    }

    private void scheduleDismiss(int seconds) {
        // The delay is seconds times 1000 milliseconds; e.g. showFor(5) fires onTimeout after 5000
        // ms.
        handler.postDelayed(new CallbackTask(this), seconds * 1000);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (animation != null) {
            animation.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // With blockBack set, back does nothing; otherwise the default back handling runs before
        // onCancelled is reported to a non-null callback.
        if (!blockBack) {
            super.onBackPressed();
            if (callback != null) {
                callback.onCancelled(TimedDialog.this);
            }
        }
    }

    public interface Callback {

        void onCancelled(TimedDialog dialog);

        void onTimeout();
    }
}
