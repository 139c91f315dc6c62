/*
 * Runnable for LoadingDialog's 60-second timeout; clearing keepOpen first lets dismiss get past
 * its keepOpen check.
 */
package com.cymetro.common.dialog;

class DismissTask implements Runnable {
    final LoadingDialog dialog;

    DismissTask(LoadingDialog loadingDialog) {
        dialog = loadingDialog;
    }

    @Override
    public void run() {
        dialog.keepOpen = false;
        dialog.dismiss();
    }
}
