/*
 * Password-reset screen that offers two paths, picked from what the username field holds: an email
 * address gets a reset email, and a mobile number gets an SMS code plus a new password.
 * PhoneWatcher slides the code button and the code/password form in or out as the username becomes
 * or stops being a mobile number. Each server request is answered in onEventMainThread, which
 * chains the steps: the mobile or email check is followed by sendSms or sendPasswordResetEmail.
 * The send-code tap also starts a background countdown thread whose ticks reach handler2 on the
 * main thread. sendEnabled, countdownId and seconds are shared between that thread and the main
 * thread, and showPending/hidePending stop animations from overlapping.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.PhoneUtil;
import com.sydatix.util.PropertyValuesUtil;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.ProgressView;
import com.sydatix.view.TintImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击登录：忘记密码
 */
public class ForgetActivity extends LegacyActivity implements
        View.OnClickListener {

    RelativeLayout usernameLayout;
    LinearLayout formLayout;

    EditText usernameInput;
    private EditText codeInput;
    EditText passwordInput;
    TextView codeButton, timeText;
    View blankView;
    TintImageView eyeIcon;
    private ProgressView completeView;
    /**
     * Lets onWindowFocusChanged hide the code button and form only once, on the first focus change
     * after onCreate.
     */
    private boolean focusHandled = false;
    /**
     * Username captured at the most recent click. The event handler reuses it for the follow-up
     * sendSms or sendPasswordResetEmail call.
     */
    private String username;
    private final int animDuration = 500;
    /**
     * Each flag is false while its slide animation runs and is set back to true by that
     * animation's end listener. This keeps repeated text changes from starting a second show or
     * hide on top of one already running.
     */
    boolean showPending = true, hidePending = true;
    /**
     * False while a countdown runs. Setting it to true anywhere stops the countdown thread's loop
     * and makes handler2 drop ticks.
     */
    volatile boolean sendEnabled = true;
    /**
     * Raised for each new countdown. A thread or tick carrying an older id is recognised as stale.
     */
    volatile int countdownId;
    boolean countdownPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// 启动时隐藏软键盘
    	getWindow().setSoftInputMode(
    			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        setTitle(getString(R.string.forget));
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        focusHandled = false;
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);
        usernameInput = (EditText) findViewById(R.id.et_username);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeButton = (TextView) findViewById(R.id.tv_code);
        timeText = (TextView) findViewById(R.id.tv_time);
        formLayout = (LinearLayout) findViewById(R.id.ll_layout);
        blankView = findViewById(R.id.v_blank);
        eyeIcon = (TintImageView) findViewById(R.id.tiv_eye);
        codeButton.setOnClickListener(this);

        usernameInput.addTextChangedListener(new PhoneWatcher());
        completeView = (ProgressView) findViewById(R.id.pv_complete);
        completeView.setBackgroundResource(R.drawable.login_btn_bg);
        // Tints the button background with the theme skin colour. SRC_ATOP keeps the drawable's
        // shape and replaces its colour.
        completeView.getBackground().setColorFilter(
                DrawableHelper.getColor(this, R.attr.themeSkinColor),
                PorterDuff.Mode.SRC_ATOP);
        completeView.setOnClickListener(this);

        findViewById(R.id.ll_eye).setOnClickListener(new PasswordVisibilityListener());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus change hides the code button and form. Later focus changes leave
        // them as the slide animations set them.
        if (!focusHandled) {
            focusHandled = true;
            codeButton.setVisibility(View.GONE);
            formLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes a running countdown thread leave its loop after its current one-second sleep,
        // instead of ticking forever.
        sendEnabled = true;
    }

    @Override
    public void onSingleClick(View v) {
    	// The username is read again on every click, so the value used is whatever the field holds
    	// at the moment of the tap.
    	username = usernameInput.getText().toString();
    	switch (v.getId()){
    	case R.id.tv_code:
    		// Blocks a second mobile check and a second countdown while a countdown is still
    		// running.
    		if (sendEnabled) {
    			ServerApi.checkMobileExists(this, username);
    			// Must be set before the thread starts, because the thread's loop runs only while
    			// sendEnabled is false and would otherwise exit at once.
    			sendEnabled = false;
                // The pre-increment gives the new thread a fresh id. An older thread then fails
                // its id check and stops, and its ticks are ignored.
                new Thread(new CountdownRunnable(++countdownId)).start();
            }
    		break;
    	case R.id.pv_complete:
    		if (TextUtils.isEmpty(username)) {
    			ToastUtil.showToast(this, R.string.input_username_hint);
    		} else if (PhoneUtil.isEmail(username)) {
    			// On the email path only existence is checked here; the reset email is requested
    			// after the "emailExist" reply arrives.
    			completeView.showProgress();
    			ServerApi.checkEmailExists(this, username);
    		} else if (PhoneUtil.isMobile(username)) {
    			String code = codeInput.getText().toString();
    			String password = passwordInput.getText().toString();
    			if (TextUtils.isEmpty(code)) {
    				ToastUtil.showToast(this, R.string.input_code_hint);
    			} else if (TextUtils.isEmpty(password)) {
    				ToastUtil.showToast(this, R.string.input_pwd_hint);
    			} else if (password.length() < 4) {
                    ToastUtil.showToast(this, R.string.input_pwd_tips);
    			} else {
    				completeView.showProgress();
                    // The inputs stay locked until the "setpswBySms" reply re-enables them, so the
                    // values sent cannot be edited mid-request.
                    setInputsEnabled(false);
    				ServerApi.setPasswordBySms(this, username, code, password);
    			}
    		} else {
    			ToastUtil.showToast(this, R.string.input_username_error_tips);
    		}
    		break;
    	}
    }
    
    private void setInputsEnabled(boolean enabled) {
        usernameInput.setEnabled(enabled);
        codeInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
    }



    /**
     * 显示或隐藏发送验证码按钮及表单的动画
     * @param show true 显示，false 隐藏
     */
    private void animateForm(boolean show) {
        // The hide is skipped when the code button is not on screen or a hide animation is already
        // running.
        if (!show) {
            if (!codeButton.isShown() || !hidePending) {
                return;
            }
            hidePending = false;
            // Hiding the form stops any running countdown, and the code field is cleared so a
            // stale code is not reused.
            sendEnabled = true;
            timeText.setVisibility(View.GONE);
            codeInput.setText("");
            List<Animator> animators = new ArrayList<Animator>();
            //滑出隐藏Code动画
            animators.add(buildCodeOutAnimator());
            //向上隐藏表单动画
            animators.add(buildFormAnimator(false));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AnticipateInterpolator());
            animatorSet.playTogether(animators);
            // When the set ends, the views are made GONE and hidePending is re-armed.
            animatorSet.addListener(new HideViewsAnimationListener());
            animatorSet.start();
        } else {
            // The show runs only when the code button is hidden and no show is in progress, so
            // typing more digits of a valid number does not restart it.
            if (!codeButton.isShown() && showPending) {
                showPending = false;
                codeButton.setVisibility(View.VISIBLE);
                // The username row switches to a first-of-group background while the form is
                // attached below it. The hide listener restores white.
                usernameLayout
                        .setBackgroundResource(R.drawable.shape_corners_gray_first);
                blankView.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.VISIBLE);
                List<Animator> animators = new ArrayList<Animator>();
                //滑入显示Code动画
                animators.add(bindViews());
                //从上显示表单动画
                animators.add(buildFormAnimator(true));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(animDuration);
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.playTogether(animators);
                animatorSet.addListener(new AnimationListener());
                animatorSet.start();
            }
        }
    }

    /**
     * 滑入显示Code动画
     */
    private Animator bindViews() {
        // The button is placed off to the right by its own width before animating. For example, a
        // 200 px wide button starts at translationX 200 and slides to 0, so the first frame does
        // not flash at the final position.
        float start = codeButton.getWidth(), end = 0;
        codeButton.setTranslationX(start);
        Animator formBinder = ObjectAnimator.ofPropertyValuesHolder(codeButton,
                PropertyValuesUtil.translationXHolder(start, end));
        return formBinder;
    }

    /**
     * 滑出隐藏Code动画
     */
    private Animator buildCodeOutAnimator() {
        // Slides the button out by its own width. The listener then puts translationX back to 0,
        // so the next show starts from a known state.
        float start = 0, end = codeButton.getWidth();
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(codeButton,
                PropertyValuesUtil.translationXHolder(start, end));
        animator.addListener(new ResetTranslationXListener());
        return animator;
    }

    /**
     * 从上显示或隐藏表单的动画
     * @param show true 显示，false 隐藏
     */
    private Animator buildFormAnimator(boolean show) {
        // The offset is the username row's height, negated. For a 120 px row, showing moves the
        // form from -120 to 0 and hiding moves it from 0 to -120, after which the Y listener
        // resets it to 0.
        float start = -usernameLayout.getHeight(), end = 0;
        Animator animator;
        if (show) {
            formLayout.setTranslationY(start);
            animator = ObjectAnimator.ofPropertyValuesHolder(formLayout,
                    PropertyValuesUtil.translationYHolder(start, end));
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(formLayout,
                    PropertyValuesUtil.translationYHolder(end, start));
            animator.addListener(new ResetTranslationYListener());
        }
        return animator;
    }

    /**
     * 重设显示状态
     */
    private void resetState() {
        // Shared by the countdown end and by failed mobile/SMS replies. It stops the countdown
        // thread, refills seconds to 60 for the next run, and brings back the button in place of
        // the number.
        sendEnabled = true;
        seconds = 60;
        usernameInput.setEnabled(true);
        codeButton.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
    	super.onEventMainThread(msg);
    	// Replies are told apart by comparing what with the hash of the request name. arg1 == 0 is
    	// treated as a transport success, and anything else falls through to the failure toast
    	// below.
    	if (msg.what == "emailExist".hashCode()) {
            if (msg.arg1 == 0) {
                try {
                    JSONObject response = new JSONObject(msg.obj.toString());
                    if (response.getBoolean("isExist")) {
                        // Returns with the progress still showing, because the reset-email request
                        // continues the same operation.
                        ServerApi.sendPasswordResetEmail(this, username);
                        return;
                    }
                    ToastUtil.showToast(this, R.string.email_not_register);
                    completeView.hideProgress();
                    setInputsEnabled(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ToastUtil.showToast(this, R.string.request_send_failed);
            completeView.hideProgress();
            setInputsEnabled(true);
        } else if (msg.what == "moblileExist".hashCode()) {
            if (msg.arg1 == 0) {
                try {
					JSONObject response = new JSONObject(msg.obj.toString());
					// If the number exists, an SMS is requested and the countdown keeps running.
					// An unknown number stops the countdown through resetState.
					if(response.getBoolean("isExist")) {
						ServerApi.sendSms(this, username);
						return;
					} else {
						resetState();
						ToastUtil.showToast(this, R.string.phone_not_register);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            resetState();
            ToastUtil.showToast(this, R.string.request_send_failed);
        } else if (msg.what == "findpswByEmail".hashCode()) {
            if (msg.arg1 == 0) {
            	try {
					JSONObject response = new JSONObject(msg.obj.toString());
					// A successful reset email closes the screen. A false isSuc or a parse error
					// falls through to the failure toast.
					if (response.getBoolean("isSuc")) {
						ToastUtil.showToast(this, R.string.send_email_success_tips);
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            ToastUtil.showToast(this, R.string.operate_failed);
            completeView.hideProgress();
            setInputsEnabled(true);
        } else if (msg.what == "sendSms".hashCode()) {
        	if (msg.arg1 == 0) {
        		try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					// Success leaves the countdown running so the user waits before asking again.
					// A failure restores the send button at once.
					if (obj.getBoolean("isSuc")) {
						ToastUtil.showToast(this, R.string.input_code_success);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        	resetState();
        	ToastUtil.showToast(this, R.string.operate_failed);
        } else if (msg.what == "setpswBySms".hashCode()) {
            // Only arg1 is checked here; the reply body is not parsed. Progress is cleared and the
            // inputs are unlocked on both outcomes.
            if (0 == msg.arg1) {
                ToastUtil.showToast(this, R.string.pwd_success_tips);
                finish();
            } else {
                ToastUtil.showToast(this, R.string.Validation_fails);
            }
            completeView.hideProgress();
            setInputsEnabled(true);
        }
    }

    /**
     * 用户名输入为手机号时显示验证码表单，否则隐藏
     */
    private class PhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit. A mobile number requests the show and anything else requests the
            // hide, and the guards in animateForm turn repeats into no-ops.
            animateForm(PhoneUtil.isMobile(s.toString()));
        }
    }

    /**
     * 切换密码明文/密文显示
     */
    private class PasswordVisibilityListener implements View.OnClickListener {
        /**
         * Starts false to match the masked state of the password field.
         */
        private boolean visible = false;

        @Override
        public void onClick(View v) {
            visible = !visible;
            passwordInput.setTransformationMethod(visible
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Moves the cursor to the end of the text after the transformation is swapped, so
            // typing continues at the end.
            passwordInput.setSelection(passwordInput.getText().length());
            // The icon's selected state mirrors the visibility, so its look can follow whether the
            // text is shown.
            eyeIcon.setSelected(visible);
        }
    }

    /**
     * 重设X坐标位置监听器
     */
    private class ResetTranslationXListener extends AnimatorListenerAdapter {
        /**
         * Assumes the listener is attached to an ObjectAnimator whose target is a View, as in
         * buildCodeOutAnimator.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            ((View) ((ObjectAnimator) animation).getTarget())
                    .setTranslationX(0);
        }
    }

    /**
     * 重设显示Y坐标
     */
    private class ResetTranslationYListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            ((View) ((ObjectAnimator) animation).getTarget())
                    .setTranslationY(0);
        }
    }

    /**
     * Runs when the whole hide set ends. It removes the form, spacer and button from layout and
     * re-arms hidePending for the next hide.
     */
    private class HideViewsAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            formLayout.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
            codeButton.setVisibility(View.GONE);
            usernameLayout.setBackgroundResource(R.color.white);
            hidePending = true;
        }
    }

    /**
     * Re-arms showPending once the show set ends.
     */
    private class AnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            showPending = true;
        }
    }

    /**
     * 发送验证码倒计时
     */
    int seconds = 60;
    /**
     * Created on the main thread, so countdown messages count down and update views there. Ticks
     * from a stopped or replaced countdown are ignored. At 0 or below it restores the send button;
     * otherwise the username stays locked.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what != countdownId || sendEnabled) {
                return;
            }
            // The pre-decrement runs before the check, so the tick that brings seconds to 0
            // restores the button instead of displaying 0.
            if (--seconds <= 0) {
                resetState();
            } else {
                // The username stays locked during the countdown, so the number the code was sent
                // to cannot change.
                usernameInput.setEnabled(false);
                codeButton.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(seconds + "");
            }
        }
    };

    private class CountdownRunnable implements Runnable {
        private final int id;

        CountdownRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // Ticks once a second until sendEnabled turns true (at zero, in resetState, on hiding
            // or in onDestroy) or a newer countdown starts. From 60 the label shows 59 after a
            // second and the button returns after about 60 s.
            while (!sendEnabled && id == countdownId) {
                try {
                    // An interrupted sleep is only logged. The loop still sends its tick and
                    // carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The tick's what is this thread's id, which handler2 compares with countdownId.
                handler2.sendEmptyMessage(id);
            }
        }
    }
}
