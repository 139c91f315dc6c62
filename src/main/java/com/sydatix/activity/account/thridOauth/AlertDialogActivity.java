/*
 * Shows a ConfirmDialog from any context by starting an activity whose only content is that
 * dialog. launch packs resource ids, a serializable click listener and button labels into the
 * Intent. onCreate rebuilds the dialog from those extras, and dismissing the dialog finishes the
 * activity. The nested listeners extend a Serializable base so they can travel as an Intent extra.
 * The WeChat one opens the WeChat page on the positive button and clears the saved WeChat code on
 * the negative one. The QQ one opens the QQ page without its intro step.
 */
package com.sydatix.activity.account.thridOauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydatix.App;
import com.sydatix.wechat.WechatCallbackHub;
import com.sydatix.util.ConfirmDialog;

import java.io.Serializable;

public class AlertDialogActivity extends FragmentActivity implements DialogInterface.OnDismissListener {
    private Dialog dialog;

    // 调用方法 AlertDialogActivity.launch(title, msg, listener)
    public static void launch(int titleRes, int msgRes, ClickListener listener, int... buttons) {
        // The application context is not an activity, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK set below to accept the call.
        Context context = App.getInstance2();
        context.startActivity(new Intent(context, AlertDialogActivity.class)
                .putExtra("title", titleRes)
                .putExtra("msg", msgRes)
                .putExtra("listener", listener)
                .putExtra("buttonStrs", buttons)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing title or msg extras fall back to -1. The listener extra must be a
        // DialogInterface.OnClickListener, or the cast throws ClassCastException.
        dialog = ConfirmDialog.show(this,
                getIntent().getIntExtra("title", -1),
                getIntent().getIntExtra("msg", -1),
                (DialogInterface.OnClickListener) getIntent().getSerializableExtra("listener"),
                getIntent().getIntArrayExtra("buttonStrs"));
        dialog.show();
        // The dismiss listener is attached after show(). Any dismissal finishes this activity,
        // which has nothing else to display.
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity is destroyed while it is still up. The dialog is set
        // in onCreate, so this relies on onCreate having run.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A no-op base class. Subclasses are both click listeners and Serializable, which putExtra
     * needs in order to store them.
     */
    public static class ClickListener implements DialogInterface.OnClickListener, Serializable {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public static class WeChatBindListener extends ClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context context = ((Dialog) dialog).getContext();
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    // thridParty 2 makes ThridPartyOauthActivity host WeChatOauthFragment.
                    context.startActivity(new Intent(context, ThridPartyOauthActivity.class)
                            .putExtra("thridParty", 2));
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    // 清空之前使用微信登录保存的数据
                    WechatCallbackHub.saveCode("");
                    break;
            }
        }
    }

    public static class QqBindListener extends ClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context context = ((Dialog) dialog).getContext();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // thridParty 1 selects QqOauthFragment. showNextPager false makes it skip the
                    // intro page and go straight to the bind page.
                    context.startActivity(new Intent(context, ThridPartyOauthActivity.class)
                            .putExtra("showNextPager", false).putExtra("thridParty", 1));
                    break;
            }
        }
    }
}
