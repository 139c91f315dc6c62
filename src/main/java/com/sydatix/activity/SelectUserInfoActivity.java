/*
 * Collects height, weight and birthday after sign-up. Tapping a row opens a picker dialog, and the
 * picker calls back into onSelected or onDateSelected, which update both the stored string and its
 * label. The next button's listener handles submission. The server's reply arrives as an
 * updateUserInfo event: on success it saves the profile locally, sets result 2 and moves on to
 * AddNewDEVActivity, and on failure it shows a toast. Result code 2 is what RegisterActivity and
 * StartpageActivity act on when this chain ends, and the back key asks for confirmation before
 * leaving.
 */
package com.sydatix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.AddNewDEVActivity;
import com.sydatix.activity.dialog.DatePickerFragment;
import com.sydatix.activity.dialog.HeightWeightFragment;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.view.ProgressView;

/**
 * 注册后个人的信息设置的一些选择Activity
 */
public class SelectUserInfoActivity extends LegacyActivity implements View.OnClickListener,
        DatePickerFragment.DateSelectCallback, HeightWeightFragment.HeightWeightCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so any use of it in the base class's onCreate already sees
        // false.
        eventBusEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_personinfo);
        UserInfoProxy.getInstance();
        // Loads the current user's profile; the same object is saved after a successful update.
        userInfo = UserInfoProxy.findUserInfo(App.currentUserId());
        bindViews();
    }

    private void bindViews() {
        setTitle(getString(R.string.profile));
        // Hides the title bar's back button, leaving the back key, which asks first.
        findViewById(R.id.base_left_imgBtn).setVisibility(View.GONE);
        time12Radio = (RadioButton) findViewById(R.id.rb_time_12);
        time24Radio = (RadioButton) findViewById(R.id.rb_time_24);
        nextButton = (ProgressView) findViewById(R.id.pv_next);
        weightLayout = (RelativeLayout) findViewById(R.id.rl_select_weight);
        heightLayout = (RelativeLayout) findViewById(R.id.rl_select_height);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_select_birthday);

        weightLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        heightText = (TextView) findViewById(R.id.ev_select_height);
        weightText = (TextView) findViewById(R.id.ev_select_weight);
        birthdayText = (TextView) findViewById(R.id.ev_select_birthday);
        // The starting values come from the labels' text in the layout, so the pickers open on
        // what is shown.
        birthday = birthdayText.getText().toString();
        height = heightText.getText().toString();
        weight = weightText.getText().toString();

        nextButton.setOnClickListener(new SelectUserInfoSubmitListener(this));
    }

    /**
     * Locks the rows while an update is pending and unlocks them afterwards.
     */
    final void setLayoutsEnabled(boolean enabled) {
        weightLayout.setEnabled(enabled);
        heightLayout.setEnabled(enabled);
        birthdayLayout.setEnabled(enabled);
    }

    String height;
    String weight;
    String birthday;
    UserInfo userInfo;
    // 12时制
    RadioButton time12Radio;
    // 24時制
    RadioButton time24Radio;
    // 出生日期
    TextView birthdayText;
    // 身高
    TextView heightText;
    // 体重
    TextView weightText;
    // 出生日期布局
    RelativeLayout birthdayLayout;
    // 体重布局
    RelativeLayout weightLayout;
    // 身高布局
    RelativeLayout heightLayout;

    ProgressView nextButton;

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the positive button is chosen; the two buttons read
        // exit and cancel.
        ConfirmDialog.show(this, R.string.reminder, R.string.exit_yes_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            SelectUserInfoActivity.super.onBackPressed();
                        }
                    }
                }, new int[]{R.string.exit_app, R.string.cancel}).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from a child screen is passed up, and this screen closes.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    /**
     * Marks that an update request is pending; updateUserInfo events that arrive while it is false
     * are ignored.
     */
    boolean updating = false;

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        if (event.what == "updateUserInfo".hashCode()) {
            // Cleared first so a repeated event for the same request is not handled twice.
            if (updating) {
                updating = false;
                if (event.arg1 == 0) {
                    setResult(2);
                    UserInfoProxy.getInstance().saveUserInfo(userInfo);
                    Intent intent = new Intent(this, AddNewDEVActivity.class);
                    intent.putExtra("isMainActivityStart", false);
                    startActivityForResult(intent, 2);
                    finish();
                } else {
                    Toast.makeText(SelectUserInfoActivity.this, getString(R.string.updatefailed), Toast.LENGTH_SHORT)
                            .show();
                }
                nextButton.hideProgress();
                setLayoutsEnabled(true);
            }
        }
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_height:
                // 顯示身高數據的對話框
                HeightWeightFragment.showHeightPicker(this, 100, 250, height);
                break;
            case R.id.rl_select_weight:
                // 顯示體重的對話框
                HeightWeightFragment.showWeightPicker(this, 3, 180, weight);
                break;
            case R.id.rl_select_birthday:
                // The birthday is split, and its first three pieces are passed in reverse order as
                // the picker's starting date.
                String[] date = birthday.split("");
                DatePickerFragment.show(this, date[2] + "" + date[1] + ""+ date[0], 1);
            break;
            default:
                break;
        }
    }

    @Override
    public void onDateSelected(String date) {
        if (date != null) {
            // The first segment of the returned date is split, and its three parts are reversed
            // back into the stored order before being shown.
            if (date.indexOf("") > 0) {
                String[] format = date.split("")[0].split("");
                this.birthday = format[2] + "" + format[1] + "" + format[0];
                birthdayText.setText(birthday);
            }
        }
    }

    @Override
    public void onSelected(String value, int type) {
        if (value != null) {
            // Type 0 updates the height and any other type updates the weight; a null value leaves
            // both unchanged.
            if (type == 0) {
                height = value;
                heightText.setText(height);
            } else {
                weight = value;
                weightText.setText(weight);
            }
        }
    }
}
