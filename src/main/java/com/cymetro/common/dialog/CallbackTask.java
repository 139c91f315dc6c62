/*
 * Runnable that TimedDialog.showFor posts with a delay; it calls onTimeout on a non-null callback
 * and does not dismiss the dialog.
 */
package com.cymetro.common.dialog;

class CallbackTask implements Runnable {
    final TimedDialog dialog;

    CallbackTask(TimedDialog timedDialog) {
        dialog = timedDialog;
    }

    @Override
    public void run() {
        if (dialog.callback != null) {
            dialog.callback.onTimeout();
        }
    }
}
