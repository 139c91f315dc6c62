/*
 * Runnable that calls collectMemberIds on the controller it was built with whenever the App
 * message handler runs it.
 */
package com.sydatix.datamanager.control;

class UserInfoRefreshTask implements Runnable {

    final UserInfoController controller;

    UserInfoRefreshTask(UserInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.collectMemberIds();
    }
}
