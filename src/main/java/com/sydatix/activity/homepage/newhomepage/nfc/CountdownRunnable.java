/*
 * Background loop that sets the activity's countdown to 60 and keeps lowering it until canGetCode
 * becomes true, posting an empty message to countdownHandler at the start and on every tick.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

class CountdownRunnable implements Runnable
{
    final LNTCheckPhoneActivity activity;

    CountdownRunnable(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void run()
    {
        int count = 0;
        activity.countdown = 60;
        activity.countdownHandler.sendEmptyMessage(0);
        while (!activity.canGetCode)
        {
            try
            {
                ++count;
                // Twenty 50 ms sleeps make a one-second tick, and the message is posted before the
                // decrement.
                if (count >= 20)//1秒
                {
                    count = 0;
                    activity.countdownHandler.sendEmptyMessage(0);
                    --activity.countdown;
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
