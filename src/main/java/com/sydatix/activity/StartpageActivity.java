/*
 * Shows the first screen with a register button and a login button, each wired to its own click
 * listener, and tints both with the theme skin color. If started with OtherLogin set, it shows a
 * warning dialog on arrival. When a launched screen returns RESULT_OK this screen closes, and when
 * it returns 2 this screen reports RESULT_OK to its own caller before closing.
 */
package com.sydatix.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.sydatix.R;
import com.sydatix.common.BaseXmppActivity;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.DrawableHelper;

/**
 * 应用刚开始时的起始Activity,当中包含两个按钮的跳转Activity(登录与注册)
 */
public class StartpageActivity extends BaseXmppActivity {
    // 加入google fit的Button
    Button joinButton;
    // 登录的button
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        joinButton = (Button) findViewById(R.id.bt_start_joingoogfit);
        loginButton = (Button) findViewById(R.id.bt_start_login);

        loginButton.setOnClickListener(new StartpageLoginClickListener(this));
        // 加入google fit
        joinButton.setOnClickListener(new StartpageRegisterClickListener(this));
        boolean isOtherlogin = getIntent().getBooleanExtra("OtherLogin", false);
        if (isOtherlogin) {
            // A null listener is passed, so no action is tied to the dialog's buttons here.
            ConfirmDialog.show(this, R.string.warn, R.string.other_phone_login, null,
                    new int[]{R.string.sure, R.string.cancel}).show();
        }
        joinButton.setTextColor(DrawableHelper.createColorStateList(this, R.attr.themeSkinColor, R.color.white));
        joinButton.getBackground().setColorFilter(DrawableHelper.getColor(this, R.attr.themeSkinColor), PorterDuff.Mode.SRC_ATOP);
        DrawableHelper.tintBackground(loginButton, DrawableHelper.createColorStateList(this, R.color.white, R.attr.themeSkinColor));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open.
        if (resultCode == RESULT_OK) {
            finish();
        } else if (resultCode == 2) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
