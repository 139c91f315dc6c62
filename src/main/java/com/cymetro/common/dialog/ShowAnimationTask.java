/*
 * Runnable that LoadingDialog.show posts to its image view to start the dialog's frame animation.
 */
package com.cymetro.common.dialog;

class ShowAnimationTask implements Runnable {
    final LoadingDialog dialog;

    ShowAnimationTask(LoadingDialog loadingDialog) {
        dialog = loadingDialog;
    }

    @Override
    public void run() {
        dialog.animation.start();
    }
}
