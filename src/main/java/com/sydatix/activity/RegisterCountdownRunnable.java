/*
 * Drives the registration code countdown: it sets countdownSeconds to 60 and posts to handler3 at
 * once so the display appears, then posts and decrements about once a second until canSendCode
 * turns true.
 */
package com.sydatix.activity;

/**
 * 倒数控制
 */
class RegisterCountdownRunnable implements Runnable
{
    final RegisterActivity activity;

    RegisterCountdownRunnable(RegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int i = 0;
        activity. countdownSeconds = 60;
        //启动handler
        activity. handler3.sendEmptyMessage(0);
        while (!activity. canSendCode)//是否可发送
        {
            //倒数
            i++;
            try
            {
                // i counts 50 ms sleeps, so 20 of them make about one second; run() blocks, so it
                // must not share handler3's thread.
                if (i >= 20)
                {
                    //约每秒更新一次
                    activity. handler3.sendEmptyMessage(0);
                    activity. countdownSeconds--;
                    i = 0;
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
