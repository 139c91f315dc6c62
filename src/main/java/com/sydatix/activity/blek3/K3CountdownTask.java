/*
 * One tick of the K3 verification countdown. While seconds remain it shows the count followed by a
 * suffix string, decrements it and reposts the activity's countdownTask one second later. At zero
 * it calls cancelVerification, which disconnects and closes the screen.
 */
package com.sydatix.activity.blek3;

import com.sydatix.R;

class K3CountdownTask implements Runnable {
    final VerificationCodeK3Activity activity;

    K3CountdownTask(VerificationCodeK3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting from 30, ticks show 30 down to 1 and the following tick cancels, about 30 s
        // after the first.
        if (activity.countdown <= 0) {
            activity.cancelVerification();
        } else {
            activity.codeHint.setText(activity.countdown + activity.getResources().getString(R.string.yanzheng_wuxiao));
            activity.countdown--;
            // onDestroy sets countdownHandler to null, which ends the loop here.
            if (activity.countdownHandler != null && activity.countdownTask != null) {
                activity.countdownHandler.removeCallbacks(activity.countdownTask);
                activity.countdownHandler.postDelayed(activity.countdownTask, 1000);
            }
        }
    }
}
