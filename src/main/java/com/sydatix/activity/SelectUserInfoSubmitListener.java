/*
 * Collects sex, height, weight and birthday from SelectUserInfoActivity and stores them in its
 * userInfo with member id 0. It then locks the form behind the next button's progress display,
 * marks updating, and sends the values through ServerApi.updateBodyInfo.
 */
package com.sydatix.activity;

import android.view.View;

import com.sydatix.datamanager.network.hessian.ServerApi;

class SelectUserInfoSubmitListener implements View.OnClickListener
{
    final SelectUserInfoActivity activity;

    SelectUserInfoSubmitListener(SelectUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        int sex;
        if (activity.time12Radio.isChecked())
        {//男
            sex = 0;
        }
        else
        {
            //女
            sex = 1;
        }
        // Both parses throw NumberFormatException on empty or non-numeric text.
        int h = Integer.parseInt(activity.heightText.getText().toString());
        float w = Float.parseFloat(activity.weightText.getText().toString());
        // The three slash-separated parts are reversed and joined with dashes, so "05/03/1990"
        // becomes "1990-03-05"; with fewer than three parts, the index lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] mStrings = activity.birthday.split("/");
        String birth = mStrings[2] + "-" + mStrings[1] + "-" + mStrings[0];

        activity.userInfo.setMemberId(0);
        activity.userInfo.setSex(sex);
        activity.userInfo.setHeight(h);
        activity.userInfo.setWeight(w);
        activity.userInfo.setBirthDay(birth);
        activity.nextButton.showProgress();
        activity. setLayoutsEnabled(false);
        activity. updating = true;
        ServerApi.updateBodyInfo(activity, sex, h, w, birth, null);
    }
}
