/*
 * When run, sets the layout's hasShown flag back to false.
 */
package com.sydatix.view;

class DrinkResetRunnable implements Runnable {
    final DrinkLayout layout;

    DrinkResetRunnable(DrinkLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.hasShown = false;
    }
}
