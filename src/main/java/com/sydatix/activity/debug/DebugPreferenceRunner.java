/*
 * Runnable that calls refresh on the preference host it was given, each time it runs.
 */
package com.sydatix.activity.debug;

class DebugPreferenceRunner implements Runnable{
    final DebugActivity.PreferenceHost owner;
    DebugPreferenceRunner(DebugActivity.PreferenceHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
};
