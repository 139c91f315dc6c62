/*
 * Runnable whose run only asks the owning fragment to collapse its arc menu.
 */
package com.sydatix.activity.remember;

class RefreshRunnable2 implements Runnable {
    final RememberFragment owner;

    RefreshRunnable2(RememberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        owner.collapseArcMenu();
    }
}
