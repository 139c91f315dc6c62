/*
 * When run, sets the container's layout width to 500 pixels and requests a layout pass.
 */
package com.sydatix.activity.debug;

import android.view.ViewGroup;

class ViewWidthUpdater implements Runnable{
    final DebugActivity.ContainerHost owner;
    final ViewGroup container;
    ViewWidthUpdater(DebugActivity.ContainerHost owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void run() {
        container.getLayoutParams().width = 500;
        // Changing the params alone does not re-measure the view; requestLayout makes the new
        // width take effect.
        container.requestLayout();
    }
}
