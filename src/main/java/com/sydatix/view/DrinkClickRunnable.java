/*
 * When run, calls the layout's onClick with the layout itself as the clicked view.
 */
package com.sydatix.view;

class DrinkClickRunnable implements Runnable {
    final DrinkLayout layout;

    DrinkClickRunnable(DrinkLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.onClick(layout);
    }
}
