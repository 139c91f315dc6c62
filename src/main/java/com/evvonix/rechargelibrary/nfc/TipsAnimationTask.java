/*
 * Starts the frame animation of the view named "progress_image" inside a WaitDialog. The view's
 * background must be an AnimationDrawable, or the cast fails.
 */
package com.evvonix.rechargelibrary.nfc;

import android.graphics.drawable.AnimationDrawable;

class TipsAnimationTask implements Runnable {
    final WaitDialog dialog;

    TipsAnimationTask(WaitDialog progressDialog) {
        dialog = progressDialog;
    }

    @Override
    public void run() {
        ((AnimationDrawable) dialog.findViewById(dialog.context.getResources()
                .getIdentifier("progress_image", "id", dialog.context.getPackageName()))
                .getBackground()).start();
    }
}
