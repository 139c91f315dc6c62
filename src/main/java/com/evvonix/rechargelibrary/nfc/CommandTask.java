/*
 * Secure-element callback for one command that moves each outcome onto the activity's UI thread:
 * success goes to CommandResultPost, progress to the empty CommandStartPost, and errors to
 * CommandErrorPost. Command name, mode, handler and activity are fixed at construction and passed
 * along unchanged.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.b.a.SeCallbackBase;
import cn.b.a.SeException;

class CommandTask extends SeCallbackBase<byte[]> {
    private final Activity activity;
    private final String command;
    private final Context context;
    private final Handler handler;
    private final int mode;

    CommandTask(Activity activity, String command, int mode, Handler handler, Context context) {
        this.activity = activity;
        this.command = command;
        this.mode = mode;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onSuccess(byte[] result) {
        // The base class hook runs before the UI-thread handoff.
        super.onSuccess(result);

        this.activity.runOnUiThread(new CommandResultPost(this, this.command, this.mode, result, this.handler, this.activity, this.context));
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        this.activity.runOnUiThread(new CommandStartPost(this));
    }

    @Override
    public void onError(SeException exception) {
        super.onError(exception);
        this.activity.runOnUiThread(new CommandErrorPost(this, exception, this.activity, this.context, this.handler));
    }
}
