/*
 * Opens RegisterActivity from the start page for a result under request code 2, and passes the
 * extra isLogin set to false.
 */
package com.sydatix.activity;

import android.content.Intent;
import android.view.View;

class StartpageRegisterClickListener implements View.OnClickListener
{
    final StartpageActivity activity;

    StartpageRegisterClickListener(StartpageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("isLogin", false);
        activity. startActivityForResult(intent, 2);//回调
    }
}
