/*
 * One tick of the verification countdown: while seconds remain it shows the count followed by a
 * suffix string, decrements it and reposts the activity's retryTask one second later; at zero it
 * calls bindViews instead.
 */
package com.sydatix.activity.ble;

import com.sydatix.R;

class CountdownTask implements Runnable{
    final VerificationCodeActivity activity;
    CountdownTask(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds <= 0) {
            activity.bindViews();
        } else {
            activity.chromText.setText(activity.countdownSeconds + activity.getResources().getString(R.string.yanzheng_wuxiao));
            activity.countdownSeconds--;
            if (activity.handler14 != null && activity.retryTask != null) {
                activity.handler14.removeCallbacks(activity.retryTask);
                activity.handler14.postDelayed(activity.retryTask, 1000);
            }
        }
    }
}
