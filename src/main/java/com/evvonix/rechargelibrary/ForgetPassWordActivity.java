/*
 * Drives the password-reset screen: the user asks the server for a check code for a user name,
 * then submits that code with a new password. requestCheckCode and submitForgetPassword are
 * reached through the click listeners bound in bindListeners. Each validates the form fields and
 * posts to the server through CallWebServiceTask, whose replies arrive in CheckCodeCallback or
 * ResetPasswordCallback. After each code request a CountdownTimer reports back through the
 * StepListener methods, which count down on the code button and re-enable it at the end.
 * requestCount and lastUserName persist across clicks to limit how many codes one user name can
 * request while the screen is open.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.flow.StepListener;
import com.evvonix.rechargelibrary.http.CallWebServiceTask;
import com.evvonix.rechargelibrary.http.ResponseCallback;
import com.evvonix.rechargelibrary.nfc.CountdownTimer;
import com.evvonix.rechargelibrary.nfc.Encryptor;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.ToastUtil;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.nfc.WaitDialog;
import com.evvonix.rechargelibrary.view.CustomCodeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends Activity implements StepListener {
    Context context;

    private Button getCodeButton, updateButton;
    private EditText userNameEdit, checkCodeEdit, passwordEdit, surePasswordEdit;
    private ImageView backImage;
    EditText checkCodeView;
    CustomCodeView codeView;

    /**
     * Both callbacks dismiss this dialog if it is still up; requestCheckCode never shows it, only
     * submitForgetPassword does.
     */
    private WaitDialog loadingDialog;
    /**
     * Holds the timer of the latest code request so onDestroy can stop it.
     */
    private CountdownTimer countdownTimer;
    /**
     * User name of the first request in the current series; a different name starts a new series.
     */
    private String lastUserName;
    /**
     * Clicks in the current series, counted before validation; counts 1 to 3 send a request and
     * each picks a longer wait.
     */
    private int requestCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layouts and view ids are looked up by name through ResourceIds, not through generated R
        // constants.
        setContentView(ResourceIds.getLayoutId(this,
                "lntsdk_activity_forget_pass_word"));
        initViews();
        bindListeners();
    }

    private void initViews() {
        context = this;
        loadingDialog = new WaitDialog(context);
        userNameEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_password_et_user_name"));
        // 验证码EditText：
        checkCodeEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_password_et_check_code"));
        // 密码输入框
        passwordEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_password_et_password"));
        // 密码确认输入框
        surePasswordEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_password_et_sure_password"));
        // 获取验证码按钮：
        getCodeButton = (Button) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_password_btn_get_check_code"));
        // 提交按钮：
        updateButton = (Button) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_password_btn_update"));
        //返回
        backImage = (ImageView) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_pass_break_image"));

        checkCodeView = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_check_code"));
        //图形验证码
        codeView = (CustomCodeView) findViewById(ResourceIds.getIdId(context, "lntsdk_forget_btn_get_check_code"));

    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(new ForgetPassWordVerifyListener(ForgetPassWordActivity.this));
        updateButton.setOnClickListener(new ForgetPassWordSendListener(ForgetPassWordActivity.this));
        backImage.setOnClickListener(new ForgetPassWordCloseListener(ForgetPassWordActivity.this));
    }

    /**
     * Asks the server to send a check code for the entered user name, allowing three requests per
     * name with waits of 30, 60 and 120. Example: clicks for "a" give counts 1, 2 and 3, and a
     * fourth shows the too-many-clicks toast. Switching to "b" makes the count 5, which is reset
     * to 1, and the series restarts at 30.
     */
    final void requestCheckCode() {
        // Each failing check below sets the count back to 0, so a rejected click does not use up
        // an attempt.
        requestCount++;
        String userName = userNameEdit.getText().toString();
        // An empty lastUserName means no series has started yet, so the count is left as it is.
        if (!TextUtils.isEmpty(lastUserName) && !lastUserName.equals(userName)) {
            //如果用户和上一次输入的不一样了，就重置点击次数
            requestCount = 1;
            lastUserName = userNameEdit.getText().toString();
        }
        // The end of a countdown does not reset the count, so for the same name the limit lasts as
        // long as the screen is open.
        if (requestCount < 4) {
            if (!ValidationUtil.isNetworkConnected(context)) {
                ToastUtil.showStringResource(context, "lntsdk_net_work_not_use");
                requestCount = 0;
                return;
            }
            if (ValidationUtil.isEmpty(userName)) {
                ToastUtil.showStringResource(context, "lntsdk_user_name_null_error");
                requestCount = 0;
                return;
            }
            if (!ValidationUtil.isValidUserName(context, userName)) {
                ToastUtil.showStringResource(context, "lntsdk_user_name_wrongful_error");
                requestCount = 0;
                return;
            }
            // A new timer is made for each request, with this activity receiving its progress and
            // finish calls.
            countdownTimer = new CountdownTimer();
            countdownTimer.setListener(this);

            //倒计时，每点击一次递增一倍时长
            if (requestCount == 1) {
                lastUserName = userNameEdit.getText().toString();
            }
            if (requestCount == 1) {
                countdownTimer.setCountdown(30);
            } else if (requestCount == 2) {
                countdownTimer.setCountdown(60);
            } else if (requestCount == 3) {
                countdownTimer.setCountdown(120);
            }
            // The method descriptor comes from a string resource, and the post body carries only
            // the user name.
            HashMap<String, Object> method = JsonUtils.buildMethodParams(
                    context, ResourceIds.getStringId(context,
                            "lntsdk_method_get_check_code"));
            HashMap<String, Object> postParams = new HashMap<String, Object>();
            postParams.put("name", userName);
            CallWebServiceTask task = new CallWebServiceTask(context);
            task.setCallback(new CheckCodeCallback());
            task.execute(method, postParams);
            // The button stays disabled until onFinished re-enables it at the end of the
            // countdown, which blocks new requests while the timer runs.
            getCodeButton.setEnabled(false);
            countdownTimer.start();
        } else {
            ToastUtil.showStringResource(context, "lntsdk_code_clicks_more");
        }
    }

    /**
     * Validates the form in a fixed order: user name, password, confirmation, equality of both,
     * then check code. It stops at the first failure with a toast, and only after all checks pass
     * does it show the wait dialog and post the reset.
     */
    final void submitForgetPassword() {
        String userName = userNameEdit.getText().toString();
        String validCheckCode = checkCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String surePassword = surePasswordEdit.getText().toString();
        if (ValidationUtil.isEmpty(userName)) {
            ToastUtil.showStringResource(context, "lntsdk_user_name_null_error");
            return;
        }
        if (!ValidationUtil.isValidUserName(context, userName)) {
            ToastUtil.showStringResource(context,
                    "lntsdk_user_name_wrongful_error");
            return;
        }
        if (ValidationUtil.isEmpty(password)) {
            ToastUtil.showStringResource(context, "lntsdk_password_null_error");
            return;
        }
        if (!ValidationUtil.isValidPassword(context, password)) {
            ToastUtil.showStringResource(context,
                    "lntsdk_password_wrongful_error");
            return;
        }
        if (ValidationUtil.isEmpty(surePassword)) {
            ToastUtil.showStringResource(context,
                    "lntsdk_sure_password_null_error");
            return;
        }
        if (!ValidationUtil.isValidPassword(context, surePassword)) {
            ToastUtil.showStringResource(context,
                    "lntsdk_sure_password_wrongful_error");
            return;
        }
        if (!ValidationUtil.isEqual(password, surePassword)) {
            ToastUtil.showStringResource(context,
                    "lntsdk_both_password_not_equal_error");
            return;
        }
        if (ValidationUtil.isEmpty(validCheckCode)) {
            ToastUtil.showStringResource(context, "lntsdk_code_null_error");
            return;
        }else {
            // The dialog is shown only once every check has passed, so a failed check never leaves
            // it on screen.
            loadingDialog.setTips("真正提交...");
            loadingDialog.show();

        }

        HashMap<String, Object> method = JsonUtils.buildMethodParams(context,
                ResourceIds.getStringId(context, "lntsdk_method_forget_pass"));
        HashMap<String, Object> postParams = buildForgetParams(userName,
                validCheckCode, password);
        CallWebServiceTask task = new CallWebServiceTask(context);
        task.setCallback(new ResetPasswordCallback());
        task.execute(method, postParams);
    }

    /**
     * The user name and code go as plain strings, while the password's bytes in the platform
     * default charset are passed through Encryptor.
     */
    private HashMap<String, Object> buildForgetParams(String userName,
                                                      String validCheckCode, String password) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("name", userName);
        postParams.put("code", validCheckCode);
        postParams.put("password", Encryptor.encrypt(password.getBytes()));
        return postParams;
    }

    /**
     * Handles the check-code reply: a header code of 0 shows the message from the decoded body,
     * and any other header code shows the header message.
     */
    private class CheckCodeCallback implements ResponseCallback {
        @Override
        public void onResponse(JSONObject json) {
            int code = JsonUtils.getHeadCode(json);
            if (code == 0) {
                JSONObject body = JsonUtils.decodeBody(json);
                if (body != null) {
                    try {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String message = body.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String message = JsonUtils.getHeadMessage(json);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish() {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Handles the reset reply. Only a header code of 0 together with a body code of 0 closes the
     * screen, but the body message is shown whatever the body code is.
     */
    private class ResetPasswordCallback implements ResponseCallback {
        @Override
        public void onResponse(JSONObject json) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            int code = JsonUtils.getHeadCode(json);
            if (code == 0) {
                JSONObject body = JsonUtils.decodeBody(json);
                if (body != null) {
                    try {
                        // finish() only schedules the activity to close, so the toast below still
                        // runs.
                        if (body.getInt("code") == 0) {
                            finish();
                        }
                        String message = body.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String message = JsonUtils.getHeadMessage(json);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish() {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * End of the countdown: unlocks the code button and restores its label.
     */
    @Override
    public void onFinished() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText("获取验证码");
        getCodeButton.invalidate();
    }

    /**
     * Called by the timer with its current countdown value, which is shown inside the button
     * label.
     */
    @Override
    public void onProgress(int progress) {
        getCodeButton.setText("(" + progress + ")后获取验证码");
    }

    @Override
    protected void onDestroy() {
        // Stops the latest countdown so it no longer calls onProgress or onFinished on the views
        // of a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        super.onDestroy();
    }

}
