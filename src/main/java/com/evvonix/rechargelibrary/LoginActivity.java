/*
 * Runs the login screen. When the launching Intent marks the user as logged in and carries a name,
 * it shows a welcome panel that asks only for a password; otherwise it shows an input form.
 * submitLogin reads the name and password from whichever view is active, validates them and posts
 * them through CallWebServiceTask with this activity as the callback. On a successful reply,
 * onResponse stores the user name through NfcCardHelper, acts according to loginAction and closes
 * the screen.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.flow.ComplaintOrderLauncher;
import com.evvonix.rechargelibrary.flow.ComplaintSelectLauncher;
import com.evvonix.rechargelibrary.flow.ConnectionLauncher;
import com.evvonix.rechargelibrary.flow.LoginCallback;
import com.evvonix.rechargelibrary.http.CallWebServiceTask;
import com.evvonix.rechargelibrary.http.ResponseCallback;
import com.evvonix.rechargelibrary.nfc.Encryptor;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.ToastUtil;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.nfc.WaitDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements ResponseCallback {
    Context context;

    private EditText userNameEdit, passwordEdit, savedPasswordEdit;

    private Button loginButton;
    private TextView forgetPassText, messageText, registerText;
    private ImageView backImage;
    private WaitDialog loadingDialog;
    /**
     * Captured when the request is sent, so the response handler reports the submitted name rather
     * than whatever is in the field later.
     */
    private String currentUserName;
    /**
     * Selects what onResponse does after a successful login; it starts at 0, which reports the
     * result to accountManager.
     */
    private int loginAction = 0;

    /**
     * User name from the launching Intent; it is used as the login name in welcome mode.
     */
    private String intentUserName;
    private boolean isLoggedIn;
    LinearLayout loginFormLayout, welcomeLayout, imageLayout;
    TextView switchAccountText;
    /**
     * True when the input form is showing; in submitLogin it decides which views supply the name
     * and password.
     */
    boolean isInputMode;
    /**
     * Sent as the "view" extra when loginAction is 1; it starts at -1.
     */
    private int viewIndex = -1;

    /**
     * Static, so every instance of this screen shares it; it must hold a callback whenever a login
     * with loginAction 0 can succeed.
     */
    public static LoginCallback accountManager;// 登录回调接口类

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getLayoutId(this, "lntsdk_activity_login"));
        initViews();
        bindListeners();
    }

    private void initViews() {
        context = this;
        loadingDialog = new WaitDialog(this);
        loadingDialog.setTips("正在登录...");
        // Stores the "recharge_mac" preferences in a static field of NfcCardHelper before any
        // response calls NfcCardHelper.saveString.
        NfcCardHelper.prefs = getSharedPreferences(
                "recharge_mac", Context.MODE_PRIVATE);
        userNameEdit = (EditText) findViewById(ResourceIds.getIdId(context,
                "person_et_login_user_name"));
        passwordEdit = (EditText) findViewById(ResourceIds.getIdId(context,
                "person_et_login_pass"));
        loginButton = (Button) findViewById(ResourceIds.getIdId(context,
                "person_btn_login"));
        forgetPassText = (TextView) findViewById(ResourceIds.getIdId(context, "person_login_forget_pass"));

        loginFormLayout = (LinearLayout) findViewById(ResourceIds.getIdId(context, "login_layout_view_one"));
        welcomeLayout = (LinearLayout) findViewById(ResourceIds.getIdId(context, "login_layout_view_two"));
        imageLayout = (LinearLayout) findViewById(ResourceIds.getIdId(context, "login_layout_view_img"));
        messageText = (TextView) findViewById(ResourceIds.getIdId(context, "person_tv_login_msg"));
        switchAccountText = (TextView) findViewById(ResourceIds.getIdId(context, "person_login_qihuan"));
        savedPasswordEdit = (EditText) findViewById(ResourceIds.getIdId(context, "login_editText_password"));
        backImage = (ImageView) findViewById(ResourceIds.getIdId(context, "lntsdk_login_break_image"));
        registerText = (TextView) findViewById(ResourceIds.getIdId(context, "lntsdk_login_register"));

        intentUserName = getIntent().getStringExtra("user_name");
        isLoggedIn = getIntent().getBooleanExtra("login_state", false);
        // Both extras are needed for welcome mode; a true state with an empty name still shows the
        // input form.
        if (isLoggedIn && !TextUtils.isEmpty(intentUserName)) {
            messageText.setText("欢迎" + intentUserName);
            welcomeLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            switchAccountText.setVisibility(View.VISIBLE);
            loginFormLayout.setVisibility(View.GONE);
            isInputMode = false;
        } else {
            welcomeLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            loginFormLayout.setVisibility(View.VISIBLE);
            switchAccountText.setVisibility(View.GONE);
            isInputMode = true;
        }

    }

    private void bindListeners() {
        loginButton.setOnClickListener(new LoginSendListener(LoginActivity.this));
        forgetPassText.setOnClickListener(new LoginRetryListener(LoginActivity.this));
        switchAccountText.setOnClickListener(new LoginViewSwitchListener(LoginActivity.this));
        backImage.setOnClickListener(new LoginCloseListener(LoginActivity.this));
        registerText.setOnClickListener(new LoginCheckListener(LoginActivity.this));
    }

    /**
     * Opens the reset screen on top of this one; this screen is not finished and stays underneath.
     */
    final void openForgetPassword() {
        Intent intent = new Intent(context, ForgetPassWordActivity.class);
        startActivity(intent);
    }

    /**
     * Checks the network, then the name, then the password, and sends the login only if all pass.
     * The wait dialog is shown just before the request and closed by the response or by onFinish.
     */
    final void submitLogin() {
        if (!ValidationUtil.isNetworkConnected(context)) {
            ToastUtil.showStringResource(context, "lntsdk_net_work_not_use");
            return;
        }

        String userName;
        String password;

        if (isInputMode) {
            // Only the typed name is trimmed; the password is sent exactly as entered.
            userName = userNameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString();
        } else {
            // In welcome mode the name comes from the Intent and cannot be edited on this screen.
            userName = intentUserName;
            password = savedPasswordEdit.getText().toString();
        }

        if (ValidationUtil.isEmpty(userName)) {
            ToastUtil.showStringResource(context, "lntsdk_user_name_null_error");
            return;
        }
        if (ValidationUtil.isEmpty(password)) {
            ToastUtil.showStringResource(context, "lntsdk_password_null_error");
            return;
        }
        if (!ValidationUtil.isValidPassword(context, password)) {
            ToastUtil.showStringResource(context, "lntsdk_password_wrongful_error");
            return;
        }
        loadingDialog.show();
        currentUserName = userName;
        HashMap<String, Object> method = JsonUtils.buildMethodParams(context,
                ResourceIds.getStringId(context, "lntsdk_method_login"));
        HashMap<String, Object> postParams = buildLoginParams(userName, password);
        CallWebServiceTask task = new CallWebServiceTask(context);
        task.setCallback(this);
        task.execute(method, postParams);
    }

    /**
     * Builds the login body with the same "name" key and Encryptor-based password encoding as the
     * reset body in ForgetPassWordActivity; being static, it needs no instance.
     */
    public static HashMap<String, Object> buildLoginParams(String userName, String password) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("name", userName);
        postParams.put("password", Encryptor.encrypt(password.getBytes()));
        return postParams;
    }

    void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            int code = JsonUtils.getHeadCode(json);
            if (code == 0) {
                JSONObject body = JsonUtils.decodeBody(json);
                Log.i("LNT", "LoginActivity json = " + body);
                if (body != null) {
                    if (body.getInt("code") == 0) {
                        final String userId = body.getString("userId");
                        // Saved before dispatching, whatever the value of loginAction.
                        NfcCardHelper.saveString("UserName", currentUserName);
                        if (loginAction == 0) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            accountManager.onLoginResult(true, userId, currentUserName);
                        } else if (loginAction == 1) {
                            Intent intent = new Intent();
                            intent.setClassName("", "");
                            intent.putExtra("view", String.valueOf(viewIndex));
                            intent.putExtra("connect_type", NfcCardHelper.counter);
                            startActivity(intent);
                        } else if (loginAction == 2) {
                            Intent intent = new Intent();
                            intent.setClassName("", "");
                            startActivity(intent);
                        } else if (loginAction == 3) {
                            ComplaintSelectLauncher.startComplaintSelect(this, currentUserName);
                        } else if (loginAction == 4) {
                            ComplaintOrderLauncher.startComplaintOrder(this, currentUserName);
                        } else if (loginAction == 5) {
                            // loginAction 5 calls ConnectionLauncher.launchConnection with the
                            // fixed value 202 and the logged-in name, passing a LoginCodeCallback
                            // bound to this activity.
                            ConnectionLauncher.launchConnection(this, 202, currentUserName, "", new LoginCodeCallback(this));
                        }
                        // Every successful branch closes the login screen, including a loginAction
                        // that matches none of the cases.
                        finish();
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String message = body.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                String message = JsonUtils.getHeadMessage(json);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing field in the body ends up here, leaving the wait dialog for onFinish to
            // close.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // The header-failure path of onResponse leaves the dialog up, so in that case the dialog
        // is closed here.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
