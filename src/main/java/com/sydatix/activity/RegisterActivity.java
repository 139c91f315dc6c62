/*
 * Runs the sign-up screen. It has a username field that accepts an email or a mobile number, a
 * password field with a show/hide toggle, and a verification-code row that slides in only while
 * the username passes the mobile check. Tapping the code button asks the server for a code and
 * starts a background thread that posts one message per second to RegisterCountdownHandler, which
 * locks the username and shows the seconds left. Tapping register validates the inputs and calls
 * ServerApi.registerUser. The outcome arrives as EventMessage events in onEventMainThread, which
 * either report an error and re-enable the form or move on to SelectUserInfoActivity or the login
 * screen. The flags canSendCode, canShowCode, canHideCode, registerHandled and selectInfoLaunched
 * are shared by these paths to keep work from starting twice.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.text.InputType;

import com.cymetro.common.event.EventMessage;
import com.sydatix.R;
import com.sydatix.common.BaseXmppActivity;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.network.xmpp.iq.VCardIQ;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.PhoneUtil;
import com.sydatix.util.PropertyValuesUtil;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.ProgressView;
import com.sydatix.view.TintImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseXmppActivity implements View.OnClickListener{

    EditText usernameInput;
    private EditText codeInput;
    EditText passwordInput;
    TextView codeButton;
    TextView codeTimeText;
    RelativeLayout codeLayout;
    LinearLayout formLayout;
    TintImageView eyeView;
    private ProgressView registerButton;
    /**
     * Read from the launching intent; when true, finishAndGoToLogin only finishes and does not
     * open LoginActivity.
     */
    private boolean isLogin = false;
    // 是否已造轉過頁面
    private boolean selectInfoLaunched = false;
    // 是否處理過焦點變換
    private boolean windowFocusHandled = false;
    /**
     * Length in milliseconds of both the show and the hide animation sets.
     */
    private final int duration = 500;
    /**
     * Cleared while the slide-in set runs and restored by RegisterFlagAnimationListener, so typing
     * during the animation cannot start a second slide-in.
     */
    boolean canShowCode = true;
    /**
     * The same guard for the slide-out set, restored by HideViewsAnimationListener.
     */
    boolean canHideCode = true;
    boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays closed when the
        // screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getExtras() is used without a null check, so the activity expects to be started with an
        // extras bundle that holds isLogin.
        isLogin = getIntent().getExtras().getBoolean("isLogin");
        setTitle(getString(R.string.register));
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        windowFocusHandled = false;
        bindViews();
    }

    /**
     * Lets the profile screen be launched only once per registration, even if the vCard event
     * arrives more than once; it is cleared when an email registration is sent.
     */
    private boolean registerHandled = false;

    public void bindViews() {
        usernameInput = (EditText) findViewById(R.id.et_username);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeButton = (TextView) findViewById(R.id.tv_code);
        codeTimeText = (TextView) findViewById(R.id.tv_time);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
        formLayout = (LinearLayout) findViewById(R.id.ll_layout);
        eyeView = (TintImageView) findViewById(R.id.tiv_eye);
        codeButton.setOnClickListener(this);
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the username: a mobile number shows the code row, and
                // anything else hides it and clears the code.
                setCodeVisible(PhoneUtil.isMobile(s.toString()));
            }
        });
        registerButton = (ProgressView) findViewById(R.id.pv_register);
        registerButton.setBackgroundResource(R.drawable.login_btn_bg);
        // Tints the button background with the theme skin color so it follows the current theme.
        registerButton.getBackground().setColorFilter(DrawableHelper.getColor(this, R.attr.themeSkinColor), PorterDuff.Mode.SRC_ATOP);
        registerButton.setOnClickListener(this);
        findViewById(R.id.ll_eye).setOnClickListener(new PasswordVisibilityListener());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 布局渲染OK再进行處理
        if (!windowFocusHandled) {
            windowFocusHandled = true;
            codeButton.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the send guard when the screen is torn down.
        canSendCode = true;
    }

    /**
     * Switches the password field between hidden and visible input, using the eye icon's selected
     * state as the current mode.
     */
    private class PasswordVisibilityListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (eyeView.isSelected()) {
                eyeView.setSelected(false);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                eyeView.setSelected(true);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    /**
     * 显示或隐藏验证码一栏
     */
    private void setCodeVisible(boolean visible) {
        if (visible) {
            // Shows the row only if it is not already on screen and no slide-in is running; the
            // views become visible before animating so they can be drawn while sliding.
            if (!codeButton.isShown() && canShowCode) {
                canShowCode = false;
                codeButton.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);
                List<Animator> animators = new ArrayList<>();
                animators.add(createCodeSlideInAnimator());
                animators.add(createFormAnimator(true));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(duration);
                // OvershootInterpolator lets the views pass their rest position slightly before
                // they settle.
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.playTogether(animators);
                animatorSet.addListener(new RegisterFlagAnimationListener());
                animatorSet.start();
            }
        } else {
            // Hiding also resets canSendCode, hides the countdown text and empties the code field,
            // so a later mobile number starts with a fresh code request.
            if (codeButton.isShown() && canHideCode) {
                canHideCode = false;
                canSendCode = true;
                codeTimeText.setVisibility(View.GONE);
                codeInput.setText("");
                List<Animator> animators = new ArrayList<>();
                animators.add(createCodeSlideOutAnimator());
                animators.add(createFormAnimator(false));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(duration);
                // AnticipateInterpolator moves the views a little backwards first, before they
                // slide away.
                animatorSet.setInterpolator(new AnticipateInterpolator());
                animatorSet.playTogether(animators);
                animatorSet.addListener(new HideViewsAnimationListener());
                animatorSet.start();
            }
        }
    }

    private class RegisterFlagAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            canShowCode = true;
        }
    }

    /**
     * After the slide-out, the views are set to GONE so the hidden row takes no layout space, and
     * the hide guard is released.
     */
    private class HideViewsAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            canHideCode = true;
            codeButton.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the code button one full width to the right and returns an animator that brings it
     * back; for example, with a 120px button the translation runs from 120 to 0.
     */
    private Animator createCodeSlideInAnimator() {
        float w = codeButton.getWidth();
        codeButton.setTranslationX(w);
        return ObjectAnimator.ofPropertyValuesHolder(codeButton,
                PropertyValuesUtil.translationXHolder(w, 0));
    }

    /**
     * Slides the button from 0 to its width, then resets the translation to 0 so the next slide-in
     * starts from a clean position.
     */
    private Animator createCodeSlideOutAnimator() {
        float w = codeButton.getWidth();
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(codeButton,
                PropertyValuesUtil.translationXHolder(0, w));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                codeButton.setTranslationX(0);
            }
        });

        return animator;
    }

    /**
     * Offsets the form by minus the code row's height. For a 150px row, slide-down runs the form
     * from -150 to 0, and slide-up runs it from 0 to -150 and then snaps it back to 0 when done.
     */
    private Animator createFormAnimator(boolean slideDown) {
        float offsetY = -codeLayout.getHeight();
        Animator animator;
        if (slideDown) {
            // Applied at once so the form already sits at the offset before the animator starts.
            formLayout.setTranslationY(offsetY);
            animator = ObjectAnimator.ofPropertyValuesHolder(formLayout,
                    PropertyValuesUtil.translationYHolder(offsetY, 0));
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(formLayout,
                    PropertyValuesUtil.translationYHolder(0, offsetY));
            // 抬起时的回原处的动画
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formLayout.setTranslationY(0);
                }
            });
        }
        return animator;
    }

    /**
     * Handles clicks from the code button and the register button; the username is read once up
     * front and used by both branches.
     */
    @Override
    public void onSingleClick(View v) {
        String username = usernameInput.getText().toString();
        switch (v.getId()) {
            case R.id.tv_code:// 发送验证码
                // canSendCode stays false for the whole countdown, so repeated taps do nothing
                // until the handler or an error event sets it back.
                if (canSendCode) {
                    ServerApi.requestTelephoneCode(this, username);
                    canSendCode = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop posts 59, 58, down to 0 and finally -1, sleeping a second
                            // after each, so the handler sees one message a second for about a
                            // minute; both 0 and -1 count as finished.
                            int i = 60;
                            while (i >= 0) {
                                i--;
                                handler.sendEmptyMessage(i);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                break;
            case R.id.pv_register:// 注册,接口
            {
                String code = codeInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in this order and stop at the first failure: empty username, neither
                // email nor mobile, a missing code while the code row is shown, an empty password,
                // and a password shorter than four characters.
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.showToast(this, R.string.input_username_hint);
                } else if (!PhoneUtil.isEmail(username) && !PhoneUtil.isMobile(username)) {
                    ToastUtil.showToast(this, R.string.input_username_error_tips);
                } else if (codeLayout.isShown() && TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, R.string.input_code_hint);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(this, R.string.input_pwd_hint);
                } else if (password.length() < 4) {
                    ToastUtil.showToast(this, R.string.input_pwd_tips);
                } else if (PhoneUtil.isEmail(username)) {
                    // The nickname is the part before the last '@', cut to 18 characters; for
                    // example, a 21-character part keeps its first 18.
                    String nickname = username.substring(0, username.lastIndexOf("@"));
                    if (nickname.length() > 18)
                        nickname = nickname.substring(0, 18);
                    registerButton.showProgress();
                    setInputsEnabled(false);
                    registerHandled = false;

                    // Email sign-up sends an empty phone number and an empty code.
                    ServerApi.registerUser(this, "", username, nickname, password, "", null);
                } else if (PhoneUtil.isMobile(username)) {
                    // The mobile nickname is the first six characters; for example, 13800138000
                    // becomes 138001.
                    String nickname = username.substring(0, 6);
                    registerButton.showProgress();
                    setInputsEnabled(false);
                    // Mobile sign-up sends the phone number and the typed code, with an empty
                    // email.
                    ServerApi.registerUser(this, username, "", nickname, password, code, null);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Locks or unlocks the three text fields while a request is in flight.
     */
    private void setInputsEnabled(boolean enabled) {
        usernameInput.setEnabled(enabled);
        codeInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
    }

    /**
     * Any result from a started activity ends this screen; resultCode 2 is passed on to the caller
     * as RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * When the screen was not opened from login, it reports RESULT_OK and opens LoginActivity
     * before finishing; otherwise it only finishes.
     */
    private void finishAndGoToLogin() {
        if (!isLogin) {
            setResult(Activity.RESULT_OK);
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // An event whose what equals the hash of the vCard namespace ends the progress state and,
        // only the first time, opens SelectUserInfoActivity with request code 3.
        if (event.what == VCardIQ.vcardNamespace.hashCode()) {
            registerButton.hideProgress();
            setInputsEnabled(true);
            if (!registerHandled) {
                registerHandled = true;
                startActivityForResult(new Intent(RegisterActivity.this, SelectUserInfoActivity.class), 3);
                // Once this is set, later 100002 events are ignored because the flow has moved on
                // to the profile screen.
                selectInfoLaunched = true;
            }
        } else if (event.what == 100002) {
            if (!selectInfoLaunched) {
                // The cast unboxes obj, so a 100002 event must carry a non-null Integer. The
                // values 100005, 100006 and 100007 each end progress and call finishAndGoToLogin,
                // with 100005 also showing a toast; any other value does nothing.
                int arg = (int) event.obj;
                if (arg == 100005) {
                    registerButton.hideProgress();
                    setInputsEnabled(true);
                    ToastUtil.showToast(RegisterActivity.this, R.string.registerrightloginself);
                    finishAndGoToLogin();

                } else if (arg == 100006) {
                    registerButton.hideProgress();
                    setInputsEnabled(true);
                    finishAndGoToLogin();
                } else if (arg == 100007) {
                    registerButton.hideProgress();
                    setInputsEnabled(true);
                    finishAndGoToLogin();
                }
            }

        } else if (event.what == "regist".hashCode()) {
            // arg1 0 means success: the typed name and password are passed to
            // CredentialStore.save, and the progress state is left as it is. Any other code shows
            // its mapped toast if it has one, then always ends progress and re-enables the inputs.
            if (event.arg1 == 0) {
                String name = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                CredentialStore.save(name, password);
            } else {
                if (event.arg1 == 2) {
                    ToastUtil.showToast(this, R.string.user_is_existing);
                } else if (event.arg1 == 100) {
                    ToastUtil.showToast(this, R.string.reg_has_been_disabled);
                } else if (event.arg1 == 101) {
                    ToastUtil.showToast(this, R.string.email_existence);
                } else if (event.arg1 == 106) {
                    ToastUtil.showToast(this, R.string.nico_not_be_allow);
                } else if (event.arg1 == 111
                        || event.arg1 == 112) {
                    ToastUtil.showToast(this, R.string.server_has_error);
                } else if (event.arg1 == 23 || event.arg1 == 500) {
                    ToastUtil.showToast(this, R.string.server_has_error);
                } else if (event.arg1 == 305) {
                    ToastUtil.showToast(this, R.string.code_not_null);
                } else if (event.arg1 == 304) {
                    ToastUtil.showToast(this, R.string.code_error);
                }
                registerButton.hideProgress();
                setInputsEnabled(true);
            }
        } else if (event.what == "getTelephoneCode".hashCode()) {
            // Only arg1 0 with a JSON body whose state is true keeps the countdown running; a
            // false state or a body that fails to parse falls through to the failure toast and
            // reset below.
            if (event.arg1 == 0) {
                try {
                    JSONObject json = new JSONObject(event.obj.toString());
                    if (json.getBoolean("state")) {
                        ToastUtil.showToast(this, R.string.input_code_success);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (event.arg1 == 301) {
                // 301 and 302 each show their own toast, then undo the countdown state the same
                // way as the generic failure.
                ToastUtil.showToast(this, R.string.code_phone_register);
                canSendCode = true;
                count = 60;
                usernameInput.setEnabled(true);
                codeButton.setVisibility(View.VISIBLE);
                codeTimeText.setVisibility(View.GONE);
                return;
            } else if (event.arg1 == 302) {
                ToastUtil.showToast(this, R.string.input_code_success);
                canSendCode = true;
                count = 60;
                usernameInput.setEnabled(true);
                codeButton.setVisibility(View.VISIBLE);
                codeTimeText.setVisibility(View.GONE);
                return;
            }
            // Generic failure: allows a new code request, unlocks the username and swaps the
            // countdown text back for the code button.
            ToastUtil.showToast(this, R.string.operate_failed);
            canSendCode = true;
            count = 60;
            usernameInput.setEnabled(true);
            codeButton.setVisibility(View.VISIBLE);
            codeTimeText.setVisibility(View.GONE);
        }

    }

    /**
     * Shared by the click handler, the countdown handler, event handling and setCodeVisible; true
     * means a new code may be requested.
     */
    boolean canSendCode = true;
    int count = 60;
    /**
     * Created during construction on the main thread, so messages sent from the countdown thread
     * are handled on the UI thread.
     */
    Handler handler = new RegisterCountdownHandler(this);

    /**
     * Holds the activity through a WeakReference so queued countdown messages do not keep a closed
     * activity reachable, and ignores messages once the activity is finishing.
     */
    static class RegisterCountdownHandler extends Handler {
        private WeakReference<RegisterActivity> ref;

        public RegisterCountdownHandler(RegisterActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                // msg.what is the number of seconds left; values below 1 end the countdown and
                // restore the code button and the username field.
                if (msg.what < 1) {
                    activity.canSendCode = true;
                    activity.usernameInput.setEnabled(true);
                    activity.codeButton.setVisibility(View.VISIBLE);
                    activity.codeTimeText.setVisibility(View.GONE);
                } else {
                    activity.codeButton.setVisibility(View.GONE);
                    activity.codeTimeText.setVisibility(View.VISIBLE);
                    if (msg.what == 59) {
                        // only as the countdown starts: the code typed while it runs stays
                        activity.codeInput.setText("");
                    }
                    // While the countdown runs, the username is locked so the number the code went
                    // to cannot change; for example, message 42 shows the resend text followed by
                    // (42s).
                    activity.usernameInput.setEnabled(false);
                    activity.codeTimeText.setText(activity.getString(R.string.app_activity_feed_back_phonecode_again)
                            + " (" + msg.what + "s)");
                }
            }
        }
    }
}
