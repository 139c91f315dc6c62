/*
 * Picks the next screen after launch and then finishes LaunchActivity. With no stored user id it
 * opens StartpageActivity. A user whose getDevOwned() is 0 goes to SelectUserInfoActivity with
 * request code 3, and any other user goes to NewMainActivity.
 */
package com.sydatix.activity;

import android.content.Intent;

import com.sydatix.App;

class LaunchNavigationRunnable implements Runnable
{
    final LaunchActivity activity;

    LaunchNavigationRunnable(LaunchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (App.hasUserId())
        {//有注册?
            if (App.getCurrentUser().getDevOwned() == 0)
            {//填写身体信息?
                Intent intent = new Intent(activity, SelectUserInfoActivity.class);
                activity.startActivityForResult(intent, 3);
            }
            else
            {
                Intent intent = new Intent(activity, NewMainActivity.class);
                if (activity. fromQqHealth)
                {
                    // When fromQqHealth is set, the launching intent's extras are copied onto the
                    // main-screen intent.
                    intent.putExtras(activity.getIntent().getExtras());
                }
                activity.startActivity(intent);
            }
        }
        else
        {
            Intent intent = new Intent(activity, StartpageActivity.class);
            activity. startActivity(intent);
        }
        activity.finish();
    }
}
