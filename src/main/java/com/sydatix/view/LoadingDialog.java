/*
 * Modal loading dialog with a frame-animated icon that counts nested show calls. Only the first
 * show displays it, starts the animation and starts a 30-second auto-dismiss thread. Each dismiss
 * lowers the count, and only the last one hides the dialog, interrupts that thread and stops the
 * animation. StartAnimationTask and DismissTimerTask act on it through its package-visible fields,
 * and its Callback listener is reached through CallbackHandler.
 */
package com.sydatix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.R;

public class LoadingDialog extends Dialog {
    AnimationDrawable loadingAnimation;

    private TextView loadingText;
    private ImageView loadingIcon;

    private Thread timeoutThread;
    private boolean enabled = true;
    private Context context;

    /**
     * Number of outstanding show calls. A show while the dialog is hidden resets it to 1, so any
     * leftover count is discarded.
     */
    int showCount = 0;

    Callback listener;
    private Handler handler = new CallbackHandler(this);

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        setContentView(R.layout.running_animation_layout);
        this.context = context;
        loadingIcon = (ImageView) findViewById(R.id.iv_waiting_dialog_show);
        loadingText = (TextView) findViewById(R.id.text);
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        loadingText.setText(context.getResources().getString(R.string.loading));
        try {
            if (!isShowing()) {
                showCount = 1;
                // Starting the AnimationDrawable is posted to the icon's queue, so it runs after
                // the super.show call below rather than before it.
                loadingIcon.post(new StartAnimationTask(this));
                // 显示30秒后自动关闭对话框
                timeoutThread = new Thread(new DismissTimerTask(this));
                timeoutThread.start();

                super.show();
            } else {
                showCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // After three shows the count is 3, so two dismisses only bring it down to 1 and the
            // third actually closes the dialog. The timeout thread also calls dismiss, so with
            // nested shows it only lowers the count by one.
            if (showCount > 1) {
                showCount--;
            } else {
                if (this.isShowing()) {
                    showCount--;
                    super.dismiss();
                    // 终止延时退出线程
                    if (timeoutThread != null && timeoutThread.isAlive()) {
                        timeoutThread.interrupt();
                    }
                    loadingAnimation.stop();
                    loadingIcon.clearAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onCallback();
    }
}
