/*
 * Posted by LoadingProgressDialog.showProgress and works like the loading task. It looks up the
 * image by name in the dialog's content and starts the image's background animation.
 */
package com.evvonix.rechargelibrary.view;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class ShowProgressAnimationTask implements Runnable {
  final LoadingProgressDialog dialog;
  ShowProgressAnimationTask(LoadingProgressDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    Resources res = dialog.context.getResources();
    int value = res.getIdentifier("lntsdk_customdialog_img", "id", dialog.context.getPackageName());  //资源都有唯一的ID
    // dialog.findViewById searches the dialog's content view, which the constructor set.
    View img_loading = dialog.findViewById(value);
    AnimationDrawable animationDrawable = (AnimationDrawable) img_loading
        .getBackground();
    animationDrawable.start();
  }
}
