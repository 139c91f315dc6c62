/*
 * Counts the code delay down from 60 in a loop, posting to handler2 about once a second until the
 * handler sets sendEnabled.
 */
package com.sydatix.activity;

/**
 * 倒数runnable
 */
class ForgetCountdownRunnable implements Runnable
{
    final ForgetActivity activity;

    ForgetCountdownRunnable(ForgetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int pending = 0;
        activity. countdownSeconds = 60;//60秒
        activity.handler2.sendEmptyMessage(0);
        // Blocks until handler2 sets sendEnabled, so run() must not execute on the thread whose
        // looper handler2 delivers to.
        while (!activity.sendEnabled)
        {
            pending++;
            try
            {
                // Twenty 50 ms sleeps make one tick of about a second.
                if (pending >= 20)
                {
                    //发消息给主线程
                    activity. handler2.sendEmptyMessage(0);
                    activity. countdownSeconds--;
                    pending = 0;
                }
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
