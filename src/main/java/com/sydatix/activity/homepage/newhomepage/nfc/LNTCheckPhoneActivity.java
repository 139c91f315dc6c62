/*
 * Checks by SMS code whether a phone number is already a member of the card service, then stores
 * that number on the current user. Tapping get-code starts a countdown thread and sends a signed
 * request carrying the phone number. The replies arrive in onEventMainThread, which parses the
 * JSON and hands the result string to handleCheckPhoneResult or handleVerifyResult, or sends a
 * failure code to errorHandler. If the number still needs checking, the user types a 6-character
 * code and submits it through verifyCode. Package helpers such as CountdownHandler read and write
 * the package-private fields canGetCode, countdown and the views, so these fields form the state
 * they share.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.Md5Util;
import com.sydatix.util.PhoneUtil;
import com.sydatix.util.PropertyValuesUtil;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.ProgressView;
import com.sydatix.view.TintImageView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/*
 描述：验证短信是否是会员
*/

public class LNTCheckPhoneActivity extends LegacyActivity implements View.OnClickListener {

    /**
     * One-shot guard so onWindowFocusChanged hides the code parts only on the first focus gain,
     * not on every later focus change.
     */
    private boolean focusHandled = false;
    private final int delayMs = 500;
    EditText phoneInput;
    private EditText codeInput;

    TextView getCodeView;
    TextView timeView;
    RelativeLayout phoneLayout;
    LinearLayout formLayout;
    View blankView;
    /**
     * Phone number captured on each click and reused when a success reply saves it to the user, so
     * it holds the number last entered, not necessarily the one sent.
     */
    private String phone;
    private TintImageView eyeIcon;

    ProgressView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnt_check_phone);
        setTitle(getString(R.string.lnt_sms_check));
        setTitleBarColor(getResources().getColor(R.color.gray_66));

        focusHandled = false;

        phoneLayout = (RelativeLayout) findViewById(R.id.rl_username);
        phoneInput = (EditText) findViewById(R.id.et_username);
        codeInput = (EditText) findViewById(R.id.et_code);

        getCodeView = (TextView) findViewById(R.id.tv_code);
        timeView = (TextView) findViewById(R.id.tv_time);
        formLayout = (LinearLayout) findViewById(R.id.ll_layout);
        blankView = findViewById(R.id.v_blank);
        eyeIcon = (TintImageView) findViewById(R.id.tiv_eye);

        getCodeView.setOnClickListener(this);
        submitView = (ProgressView) findViewById(R.id.pv_complete);
        submitView.setBackgroundResource(R.drawable.login_btn_bg);
        submitView.getBackground().setColorFilter(DrawableHelper.getColor(this, R.attr.themeSkinColor), PorterDuff.Mode.SRC_ATOP);
        submitView.setOnClickListener(this);
        // A phone number passed in the intent is prefilled, and the get-code action stays blocked
        // until VerifyButtonEnabler runs on the main thread 500 ms later.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            canGetCode=false;
            new Handler().postDelayed(new VerifyButtonEnabler(this), 500);
        }
        // Added after the prefill, so the prefill's setText does not reach this watcher.
        phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus can change many times, for example when a dialog or toast takes it, so without the
        // flag the code box and form would be hidden again each time.
        if (!focusHandled) {
            focusHandled = true;

            getCodeView.setVisibility(View.GONE);
            formLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        canGetCode = true;
    }

    @Override
    public void onSingleClick(View v) {
        // Read before the switch so both buttons and the later reply handlers see the same number.
        phone = phoneInput.getText().toString();
        switch (v.getId()) {

            case R.id.tv_code://发送验证码
                // The flag blocks a second send while a countdown is running; it is set back to
                // true when the countdown ends, when the code box is hidden, in resetCodeState and
                // in onDestroy.
                if (canGetCode) {
                    canGetCode = false;
                    sendCodeInBackground();//倒计时
                    //验证手机号
                    requestVerifyCode(phone);
                }
                break;
            case R.id.pv_complete://验证
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, R.string.please_input_your_phone);
                } else if (!PhoneUtil.isMobile(phone)) {
                    ToastUtil.showToast(this, R.string.phone_number_is_wrong);
                } else {
                    //验证短信验证码
                    String code = codeInput.getText().toString();
                    // Only an exactly 6-character code is sent; for example "12345" or an empty
                    // field shows the hint instead.
                    if (TextUtils.isEmpty(code) || code.length() != 6) {
                        ToastUtil.showToast(this, R.string.input_code_hint);
                    } else {
                        submitView.showProgress();
                        // Inputs are locked while the request is in flight; handleVerifyResult
                        // unlocks them again when the response code is not a success.
                        setInputsEnabled(false);
                        verifyCode(phone, code);
                    }
                }
                break;
            default:
                break;
        }
    }

    final void sendCodeInBackground() {
        new Thread(new CountdownRunnable(this)).start();
    }

    void setInputsEnabled(boolean enabled) {
        phoneInput.setEnabled(enabled);
        codeInput.setEnabled(enabled);
    }

    /**
     * Each flag is cleared when its animation starts, so a repeated call while it is false does
     * nothing.
     */
    boolean canShowCodeBox = true;
    boolean canHideCodeBox = true;

    void toggleCodeBox(boolean show) {

        if (show) {

            // isShown is false while the button or a parent is hidden, so the box only slides in
            // from the hidden state.
            if (!getCodeView.isShown() && canShowCodeBox) {
                canShowCodeBox = false;
                // Views are made visible before the animators start, because a GONE view does not
                // draw its animation.
                getCodeView.setVisibility(View.VISIBLE);
                phoneLayout.setBackgroundResource(R.drawable.shape_corners_gray_first);
                blankView.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.VISIBLE);

                List<Animator> animators = new ArrayList<>();
                animators.add(createCodeEnterAnimator());
                animators.add(createFormAnimator(true));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.playTogether(animators);

                animatorSet.addListener(new AnimEndFlagListener(this));
                animatorSet.start();
            }

            // Stops the show path here so it never falls into the hide code below.
            return;
        }

        if (getCodeView.isShown() && canHideCodeBox) {
            canHideCodeBox = false;
            // Hiding the box also ends any wait, so get-code works again and a half-typed code is
            // cleared.
            canGetCode = true;
            timeView.setVisibility(View.GONE);

            codeInput.setText("");
            List<Animator> animators = new ArrayList<>();
            animators.add(createCodeExitAnimator());
            animators.add(createFormAnimator(false));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AnticipateInterpolator());
            animatorSet.playTogether(animators);

            animatorSet.addListener(new ResetLayoutAnimListener(this));
            animatorSet.start();
        }
    }

    private Animator createCodeEnterAnimator() {
        float right = getCodeView.getWidth();

        // The start offset is applied at once so no frame shows the button at rest before the
        // animator begins; for a width of 120 px it slides from translationX 120 to 0.
        getCodeView.setTranslationX(right);

        return ObjectAnimator.ofPropertyValuesHolder(getCodeView, PropertyValuesUtil.translationXHolder(right, 0));
    }

    private Animator createCodeExitAnimator() {
        float right = getCodeView.getWidth();

        // The reverse slide, 0 to the button's width, pushes it off to the right;
        // ResetTranslationXListener is attached to this exit animator only.
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(getCodeView, PropertyValuesUtil.translationXHolder(0, right));
        animator.addListener(new ResetTranslationXListener(this));

        return animator;
    }

    private Animator createFormAnimator(boolean enter) {
        // The offset is the phone row's height taken negative; for a 150 px row the form moves
        // from -150 to 0 on enter and from 0 to -150 on exit, so it slides out from under that
        // row.
        float top = -phoneLayout.getHeight();

        Animator animator;
        if (enter) {
            formLayout.setTranslationY(top);

            animator = ObjectAnimator.ofPropertyValuesHolder(formLayout, PropertyValuesUtil.translationYHolder(top, 0));
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(formLayout, PropertyValuesUtil.translationYHolder(0, top));
            animator.addListener(new ResetTranslationYListener(this));
        }

        return animator;
    }

    boolean canGetCode = true;
    /**
     * Start value in seconds for each countdown; CountdownHandler reads it and treats any value
     * below zero as the end.
     */
    int countdown = 60;
    Handler countdownHandler = new CountdownHandler(this);
    /**
     * Receives the failure codes that onEventMainThread sends by name hash when a reply cannot be
     * used.
     */
    Handler errorHandler = new VerifyCodeHandler(this);

    /**
     * Puts the countdown back to 60 and restores the unlocked phone field and get-code button, so
     * a new code can be requested.
     */
    final void resetCodeState() {
        canGetCode = true;
        countdown = 60;
        phoneInput.setEnabled(true);
        getCodeView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.GONE);
    }

    private void requestVerifyCode(String phone) {

        // Each request gets a fresh 16-character nonce, so two requests for the same phone never
        // produce the same signed string.
        String nonceStr = generateNonce();

        String value = "merchId=24&nonceStr=" + nonceStr + "&phone=" + phone;

        // The key is joined only to the string being hashed; the request itself carries the value
        // and the uppercase MD5 as mac, so the server must rebuild the same parameter order to
        // check it.
        String MD5Str = value + "&key=" + "YOUR_LNT_MAC_KEY";
        String sign = Md5Util.md5(MD5Str);
        String signStr = sign.toUpperCase();
        Log.e("lntcheck", "value=" + value + "&mac=" + signStr);

        ServerApi.syncLntUserInfo(this, value + "&mac=" + signStr);

    }

    private void verifyCode(String phone, String mCode) {

        String nonceStr = generateNonce();

        // Same signing scheme as requestVerifyCode, with verifyCode added last; the parameter
        // order must stay as written because the mac covers this exact string.
        String value = "merchId=24&nonceStr=" + nonceStr + "&phone=" + phone + "&verifyCode=" + mCode;

        String MD5Str = value + "&key=" + "YOUR_LNT_MAC_KEY";

        String sign = Md5Util.md5(MD5Str);
        String signStr = sign.toUpperCase();

        ServerApi.verifyLntCode(this, value + "&mac=" + signStr);
    }


    //事件的接收处理
    @Override
    public void onEventMainThread(EventMessage event) {
        // Events are told apart by the hash of their name; arg1 of 0 marks a delivered reply, and
        // its obj must be JSON text with an int "code" and a string "result".
        if (event.what == "LNT_userInfoSync".hashCode()) {
            Log.e("lntcheck", " LNTCheckPhoneActivity LNT_userInfoSync  event=" + event.toString());
            if (event.arg1 == 0) {
                try {
                    JSONObject params = new JSONObject(event.obj.toString());
                    // A missing "code" or "result" key makes getInt or getString throw
                    // JSONException, so it lands in the catch below and is reported the same way
                    // as a nonzero code.
                    if (params.getInt("code") == 0) {
                        handleCheckPhoneResult(params.getString("result"));

                    } else {
                        errorHandler.sendEmptyMessage("userInfoSyncErrer".hashCode());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorHandler.sendEmptyMessage("userInfoSyncErrer".hashCode());
                }
            } else {
                errorHandler.sendEmptyMessage("userInfoSyncErrer".hashCode());
            }
        } else if (event.what == "LNT_checkVerifyCode".hashCode()) {
            Log.e("lntcheck", " LNTCheckPhoneActivity LNT_checkVerifyCode  event=" + event.toString());
            if (event.arg1 == 0) {
                try {
                    JSONObject params = new JSONObject(event.obj.toString());
                    if (params.getInt("code") == 0) {
                        handleVerifyResult(params.getString("result"));

                    } else {
                        errorHandler.sendEmptyMessage("checkVerifyCodeErrer".hashCode());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorHandler.sendEmptyMessage("checkVerifyCodeErrer".hashCode());
                }
            } else {
                errorHandler.sendEmptyMessage("checkVerifyCodeErrer".hashCode());
            }
        }
    }

    /**
     * Parses a result such as "responseCode=01&msg=ok" into key=value pairs and acts on
     * responseCode: 0 or 00 means a code is needed and only logs, 1 or 01 means already a member,
     * and any other value ends the screen with an error toast.
     */
    void handleCheckPhoneResult(String result) {
        String[] results = result.split("&");
        // At least two pairs are required; a single pair such as "responseCode=01" is not parsed
        // at all.
        if (results.length >= 2) {
            for (String res : results) {
                String[] params = res.split("=");
                // Only entries that split into exactly two parts count, so "a=" or "a=b=c" are
                // skipped.
                if (params.length == 2) {
                    if ("responseCode".equals(params[0])) {
                        if ("0".equals(params[1]) || "00".equals(params[1])) {
                            Log.e("lntcheck", "需要验证，等待用户输入验证吗");
                        } else if ("1".equals(params[1]) || "01".equals(params[1])) {
                            UserInfo user = App.getCurrentUser();
                            // Stores the number last entered on the current user, saves it locally
                            // and then reports it to the server before closing the screen.
                            user.setLntUserPhone(phone);
                            App.getInstance2().saveUserInfo(user);
                            ServerApi.updateLntUserPhone(App.getInstance2(), user.getLntUserPhone());
                            Toast.makeText(LNTCheckPhoneActivity.this, "当前手机号码已经是会员，可以直接使用", Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            Toast.makeText(LNTCheckPhoneActivity.this, "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        } else {
            Log.e("", "");
        }
    }

    /**
     * Uses the same key=value parsing as handleCheckPhoneResult: a responseCode of 0 or 00 saves
     * the phone and closes the screen, and any other code lets the user retry.
     */
    void handleVerifyResult(String result) {
        String[] results = result.split("&");
        if (results.length >= 2) {
            for (String res : results) {
                String[] params = res.split("=");
                if (params.length == 2) {
                    if ("responseCode".equals(params[0])) {
                        if ("0".equals(params[1]) || "00".equals(params[1])) {
                            Toast.makeText(LNTCheckPhoneActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                            UserInfo user = App.getCurrentUser();
                            user.setLntUserPhone(phone);
                            App.getInstance2().saveUserInfo(user);
                            ServerApi.updateLntUserPhone(App.getInstance2(), user.getLntUserPhone());
                            finish();
                        } else {
                            Toast.makeText(LNTCheckPhoneActivity.this, "验证失败，请输入正确的验证码", Toast.LENGTH_SHORT).show();
                            // Undoes the locking done by onSingleClick so the user can correct the
                            // code and submit again.
                            setInputsEnabled(true);
                            submitView.hideProgress();
                        }
                    }
                }
            }
        } else {
            // With fewer than two pairs, nothing but a log happens, and the inputs and progress
            // stay as they were.
            Log.e("lntcheck", "解析错误  ");
        }
    }


    /**
     * Builds a 16-character string from 26 uppercase letters and 10 digits with SecureRandom;
     * nextInt(36) always returns 0 to 35, so every pass of the loop appends one character.
     */
    public static String generateNonce() {
        char[] chars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
                'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer sb = new StringBuffer("");
        Random r = new SecureRandom();
        for (int i = 0, count = 16; i < count; ) {
            int index = Math.abs(r.nextInt(36));
            if (index >= 0 && index < chars.length) {
                sb.append(chars[index]);
                i++;
            }
        }
        return sb.toString();
    }
}
