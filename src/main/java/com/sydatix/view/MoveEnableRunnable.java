/*
 * When run, sets the layout's enabled flag to true.
 */
package com.sydatix.view;

class MoveEnableRunnable implements Runnable {
    final MoveItemLinearLayout layout;

    MoveEnableRunnable(MoveItemLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.enabled = true;
    }
}
