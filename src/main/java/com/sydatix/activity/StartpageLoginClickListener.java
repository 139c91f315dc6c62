/*
 * Opens LoginActivity from the start page with request code 1, so its result returns to
 * StartpageActivity under that code.
 */
package com.sydatix.activity;

import android.content.Intent;
import android.view.View;

//登录
class StartpageLoginClickListener implements View.OnClickListener
{
    final StartpageActivity activity;

    StartpageLoginClickListener(StartpageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity. startActivityForResult(intent, 1);
    }
}
