/*
 * Handles a failed secure-element command on the UI thread: logs and toasts the error text, starts
 * a fresh card query, then sends message 103 to the handler.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.b.a.SeException;

class CommandErrorPost implements Runnable {
    final CommandTask owner;
    private final Activity activity;
    private final Context context;
    private final SeException error;
    private final Handler handler;

    CommandErrorPost(CommandTask owner, SeException error, Activity activity, Context context, Handler handler) {
        this.owner = owner;
        this.error = error;
        this.activity = activity;
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        // If the exception has no message, concatenation shows "null" rather than throwing.
        NfcCardHelper.logDebug("LNT", "send error " + this.error.getMessage());
        // Showing a toast is valid here because CommandTask runs this on the activity's UI thread.
        Toast.makeText(this.activity, "#2 过程失败" + this.error.getMessage(), Toast.LENGTH_LONG).show();
        SeOperations.queryCard(this.context, this.handler, this.activity);
        Message message = new Message();
        message.what = 103;
        this.handler.sendMessage(message);

    }
}
