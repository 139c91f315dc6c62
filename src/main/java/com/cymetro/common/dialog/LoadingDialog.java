/*
 * Loading dialog with a looping frame animation that counts nested show calls. A show on an open
 * dialog raises showCount and dismiss lowers it, so the window closes only once the count is back
 * to one and keepOpen is false. The first show arms a 60-second DismissTask. dismissByTag closes
 * only on a matching tag, and status records why the dialog last closed.
 */
package com.cymetro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private TextView messageView;
    private ImageView animView;
    Handler handler;
    AnimationDrawable animation;
    /**
     * While true and the dialog is showing, dismiss is ignored; DismissTask and dismissByTag clear
     * it first.
     */
    boolean keepOpen;
    int showCount = 0;	//记录刷新次数。若在调用show方法之间没有调用dismiss，则让showCount+1；若调用了dismiss方法，则showCount-1

    private String tag;
    private int disabled;
    private int status = 0;	//0代表第一次初始化，1代表本次由于dismiss而消失，2代表本次由于dismissByTag而消失，3代表正在显示

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        this.setContentView(R.layout.running_animation_layout);
        this.context = context;
        messageView = ((TextView) this.findViewById(R.id.text));
        handler = new Handler();
        animView = (ImageView) this.findViewById(R.id.iv_waiting_dialog_show);
        // The layout image's background must be an AnimationDrawable, or this cast throws during
        // construction.
        animation = (AnimationDrawable) animView.getBackground();
        this.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Theme_Dialog);
        this.setContentView(R.layout.running_animation_layout);
        this.context = context;
        handler = new Handler();
        animView = (ImageView) this.findViewById(R.id.iv_waiting_dialog_show);
        messageView = ((TextView) this.findViewById(R.id.text));
        messageView.setText(message);
        animation = (AnimationDrawable) animView.getBackground();
        this.setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void show() {
        try {
            if (disabled == 1) {
                return;
            }
            if (!this.isShowing()) {
                // Only the first show sets the count to one; e.g. show, show, dismiss leaves
                // showCount at 1 and the window still open.
                showCount = 1;
                // Posted to the view's queue, so the animation starts after this call returns.
                animView.post(new ShowAnimationTask(this));
                // Cancels any DismissTask left from an earlier showing, so only one 60-second
                // timeout is pending.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new DismissTask(this), 60000);
                super.show();
                status = 3;
            } else {
                showCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissByTag(String tag) {
        if (this.tag != null && !this.tag.equals("") && this.tag.equals(tag)) {
            keepOpen = false;
            // Set before dismiss so the close branch keeps status at 2 instead of overwriting it
            // with 1.
            status = 2;
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (this.isShowing() && keepOpen) {
                return;
            } else {
                // Unwinds nested shows one per call; a DismissTask that fires while the count is
                // above one only lowers it.
                if (showCount > 1) {
                    showCount--;
                    return;
                } else if (this.isShowing()) {
                    showCount--;
                    super.dismiss();
                    animation.stop();
                    animView.clearAnimation();
                    if (status == 2) {
                        return;
                    } else {
                        status = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }

}
