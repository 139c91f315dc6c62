/*
 * Signs the user in with a username and password, or through one of three social-platform buttons,
 * and sends them on to the next screen. doLogin checks the fields, shows progress, arms a
 * 20-second timeout and calls xmppService.login2. Results come back as EventMessages in
 * onEventMainThread, which opens the main screen or a user-info screen, or puts the form back. A
 * social sign-in goes from onAuthorized to a ServerApi call; its reply arrives as an event whose
 * payload is parsed into credentials and passed to login2. resultHandled, isResumed and
 * timeoutRunnable are shared across these steps.
 */
package com.sydatix.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetro.common.dialog.TimedDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.util.ToastUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.debug.DebugActivity;
import com.sydatix.common.BaseXmppActivity;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.network.xmpp.iq.VCardIQ;
import com.sydatix.thirdparty.login.ShareHelper;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.PhoneUtil;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.ProgressView;
import com.sydatix.view.TintImageView;
import com.sydatix.wechat.WechatApi;

public class LoginActivity extends BaseXmppActivity implements View.OnClickListener, ShareHelper.LoginListener {

    ProgressView loginButton;
    EditText usernameEdit, passwordEdit;
    TintImageView eyeButton;

    /**
     * Not read by any code in this class.
     */
    boolean loginEnabled = true;

    private ImageView clearButton;

    private TimedDialog loadingDialog2;

    private DebugActivity.DebugHelper debugHelper;

    /**
     * Set by the first login-finished event so that later copies of that event only reset the UI.
     * Cleared before each social-platform sign-in starts.
     */
    private boolean resultHandled = false;

    /**
     * Posted 20 seconds after each login attempt and removed when a result arrives, so at most one
     * is pending.
     */
    private Runnable timeoutRunnable = new LoginFailureRunnable(LoginActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place when the base class's onCreate
        // runs.
        eventBusEnabled = false;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.login));
        setBaseClickEnabled(false);
        setTitleBarColor(getResources().getColor(R.color.gray_66));




        bindViews();
    }

    public void bindViews() {
        LinearLayout  ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        LinearLayout ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
        // Measures the outer layout with no size limit to get its natural height before any layout
        // pass.
        ll_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int statusBarH = getStatusBarHeight();
        // The middle section fills the space left on screen. For example, a 1920 px display with a
        // 72 px status bar and a 1200 px measured layout gives 648 px. At zero or below, the XML
        // height is kept.
        int height = dm.heightPixels-statusBarH-ll_layout.getMeasuredHeight();
        if(height>0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            ll_middle.setLayoutParams(params);
        }

        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        // The username is pre-filled only when the last sign-in did not use OAuth.
        if(!SettingsStore.getInstance().isOauth())
            usernameEdit.setText(SettingsStore.getInstance().getUsername());
        passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
        loginButton = (ProgressView) findViewById(R.id.pv_login);
        loginButton.setBackgroundResource(R.drawable.login_btn_bg);
        // Tints the button background with the theme's skin color.
        loginButton.getBackground().setColorFilter(DrawableHelper.getColor(this, R.attr.themeSkinColor), PorterDuff.Mode.SRC_ATOP);
        eyeButton = (TintImageView) findViewById(R.id.tiv_eye);

        loadingDialog2 = new TimedDialog(this, false, getString(R.string.login_ing), null);

        loginButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        findViewById(R.id.iv_clear).setOnClickListener(new LoginClearClickListener(this));
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_signup).setOnClickListener(this);
        findViewById(R.id.ll_eye).setOnClickListener(new LoginPasswordVisibilityListener(this));

        findViewById(R.id.tv_weibo).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the resource is not found, so the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onSingleClick(View v) {
        // Drops clicks that come too close together, so one tap can't start two logins.
        if(SeHelper.isRapidClick())
            return;

        switch (v.getId()) {
            case R.id.pv_login:
                doLogin();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            case R.id.tv_signup:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isLogin", true);
                // Request code 4 is matched in onActivityResult; a successful registration closes
                // this screen too.
                startActivityForResult(intent, 4);
                break;
            case R.id.tv_wechat:
                // Reset so the next login-finished event is handled in full.
                resultHandled=false;
                WechatApi wechatApi = new WechatApi(this);
                if (wechatApi.isSupported(false)) {
                    wechatApi.removeAuth(ShareHelper.SharePlatform.WECHAT);
                } else {
                    ToastUtil.showToast(this, R.string.no_install_wechat);
                }
                break;
            case R.id.tv_weibo:
                resultHandled=false;
                ShareHelper helper = new ShareHelper(this);
                helper.removeAuth(ShareHelper.SharePlatform.WEIBO);
                break;
            case R.id.tv_qq:
                resultHandled=false;
                helper = new ShareHelper(this);
                helper.removeAuth(ShareHelper.SharePlatform.QQ);
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure. For example, "abc" with "1234" passes the
     * empty checks but fails the email/mobile check; a valid email with "123" fails the length
     * check.
     */
    final void doLogin() {
        String email = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(this, R.string.input_username_hint);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, R.string.input_pwd_hint);
            return;
        }

        if (!PhoneUtil.isEmail(email) && !PhoneUtil.isMobile(email)) {
            ToastUtil.showToast(this, R.string.input_username_error_tips);
            return;
        }

        if (password.length() < 4) {
            ToastUtil.showToast(this, R.string.input_pwd_tips);
            return;
        }

        loginButton.showProgress();
        setInputEnabled(false);

        // Removing before posting keeps a single pending timeout, even across repeated attempts.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 20 * 1000);
        // Marks this as a password sign-in, which decides whether bindViews pre-fills the username
        // next time. The account is saved with a null second argument.
        SettingsStore.getInstance().setOauth(false);
        SettingsStore.getInstance().saveAccount(email, null);
        xmppService.login2(email, password);
    }

    /**
     * The login button itself is not disabled here; callers pair this with showProgress and
     * hideProgress.
     */
    final void setInputEnabled(boolean enabled) {
        clearButton.setEnabled(enabled);
        usernameEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 is the registration screen and closes on RESULT_OK. Code 5 is the user-info
        // selection screen and closes only on result code 2.
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 5:
                if (resultCode == 2) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private boolean isResumed = true;

    @Override
    public void onEventMainThread(EventMessage msg){
        // An event whose what equals the vcard namespace's hash code is handled as a finished
        // login.
        if (msg.what == VCardIQ.vcardNamespace.hashCode()) {

            if(!resultHandled ) {
                resultHandled = true;
                handler.removeCallbacks(timeoutRunnable);
                // Continues when the login button is visible or the activity is not in front.
                if(loginButton.isShown() || !isResumed) {

                    // User info is requested from the server, then the proxy is read straight
                    // away. The value read is whatever the proxy holds at that moment.
                    ServerApi.requestUserInfo(this, App.currentUserId());
                    UserInfo info = UserInfoProxy.getInstance().findUserInfo(App.currentUserId());
                    // A nonzero devOwned goes to the main screen, and zero goes to user-info
                    // selection with request code 5. With no cached info, the form is restored.
                    if (info != null && info.getDevOwned() != 0) {
                        setResult(RESULT_OK);
                        startActivity(new Intent(this, NewMainActivity.class));
                        finish();
                    } else if (info != null && info.getDevOwned() == 0) {
                        startActivityForResult(new Intent(this, SelectUserInfoActivity.class), 5);
                    } else {
                        loginButton.hideProgress();
                        setInputEnabled(true);
                        loadingDialog2.dismiss();
                    }
                }else{
                    // login finished while the button is hidden and the screen is in front: undo it
                    loginButton.hideProgress();
                    setInputEnabled(true);

                    loadingDialog2.dismiss();

                    App.getInstance2().logout();
                    Log.d("liu","logOut");
                }
            }else{
                // Duplicate finish events after the first only restore the form.
                loginButton.hideProgress();
                setInputEnabled(true);
                loadingDialog2.dismiss();
            }
        }else if(msg.what == 100002){
            // Codes 100003, 100004 and any unlisted code leave errMsgId at -1. The UI is then left
            // as is and the timeout stays armed.
            int errMsgId = -1;
            switch ((Integer)msg.obj){
                case 100003:
                case 100004:
                    errMsgId = -1;
                    break;
                case 100007:
                    errMsgId = R.string.loginfailed;
                    break;
                case 100006:
                    errMsgId = R.string.authfailed;
                    break;
                case 100005:
                    errMsgId = R.string.loginnetnoconnect;
                    break;
                case 100008:
                    errMsgId = R.string.Account_lockout;
                    break;
            }
            if (errMsgId!=-1) {
                loadingDialog2.dismiss();
                loginButton.hideProgress();
                setInputEnabled(true);
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.showMessageRes(errMsgId);
            }
        }else if (msg.what == "loginWithWeibo".hashCode()
                || msg.what == "loginWithWeiXin".hashCode()
                || msg.what == "loginWithQQ".hashCode()) {
            // arg1 0 means the server accepted the social sign-in. The payload is parsed into an
            // account and password pair and logged in over XMPP under a fresh timeout. 500 and
            // every other code restore the form with different toasts.
            switch (msg.arg1) {
                case 0:
                    String [] emailPassword = UserInfoProxy.getInstance().parseEmailPassword(msg.obj.toString());

                    handler.removeCallbacks(timeoutRunnable);
                    handler.postDelayed(timeoutRunnable, 20 * 1000);
                    xmppService.login2(emailPassword[0], emailPassword[1]);
                    break;
                case 500:
                    loadingDialog2.dismiss();
                    loginButton.hideProgress();
                    setInputEnabled(true);
                    ToastUtil.showToast(LoginActivity.this, R.string.server_exception);
                    break;
                default:
                    loadingDialog2.dismiss();
                    loginButton.hideProgress();
                    setInputEnabled(true);
                    ToastUtil.showToast(this, R.string.operate_failed);
                    break;

            }
        }

    }

    @Override
    protected void onTitleClick() {
        // The helper is created on the first title click only; later clicks do nothing here.
        if (debugHelper == null)
            debugHelper = new DebugActivity.DebugHelper(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the shared views in their idle state when the activity goes away.
        loginButton.hideProgress();
        setInputEnabled(true);

        isResumed = false;
    }
    /**
     * Called once the platform has authorized. It clears the username, shows the loading dialog
     * and marks the account as OAuth, then sends the stored platform data to the matching
     * ServerApi login. The reply comes back as an event to onEventMainThread.
     */
    @Override
    public void onAuthorized(ShareHelper.SharePlatform platform, UserInfo userInfo) {
        usernameEdit.setText("");
        loadingDialog2.show();
        setInputEnabled(false);
        loginButton.showProgress();
        SettingsStore.getInstance().setOauth(true);

        if(platform == ShareHelper.SharePlatform.WEIBO) {
            Object[] platformInfo = SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.WEIBO);
            ServerApi.loginWithWeibo(this,(String) platformInfo[0], (String) platformInfo[1], "" + platformInfo[2], userInfo.getHeadIcon(), userInfo.getNickName(), userInfo.getSex());
        }else if(platform == ShareHelper.SharePlatform.WECHAT){
            Object[] platformInfo = SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.WECHAT);
            // The WECHAT branch passes element 4 as the first argument where the other platforms
            // pass element 0.
            ServerApi.loginWithWeiXin(this,(String) platformInfo[4], (String) platformInfo[1], "" + platformInfo[2], userInfo.getHeadIcon(), userInfo.getNickName(), userInfo.getSex());
        }else if(platform == ShareHelper.SharePlatform.QQ){
            Object[] platformInfo = SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.QQ);
            ServerApi.loginWithQQ(this,(String) platformInfo[0], (String) platformInfo[1], "" + platformInfo[2], userInfo.getHeadIcon(), userInfo.getNickName(), userInfo.getSex());
        }
    }

    @Override
    public void onUserInfo(ShareHelper.SharePlatform platform) {
        loginButton.hideProgress();
        setInputEnabled(true);
    }

    @Override
    public void onCancelled(ShareHelper.SharePlatform platform) {
        // Shows the toast through the application object rather than this activity.
        ToastUtil.showToast(App.getInstance2(), R.string.operate_failed);
        loginButton.hideProgress();
        setInputEnabled(true);
    }
}
