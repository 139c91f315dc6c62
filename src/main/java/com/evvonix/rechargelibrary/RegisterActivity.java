/*
 * Runs the account registration screen. requestCheckCode sends the phone number to the server and
 * starts a countdown that grows longer with each request. submitRegister validates every field in
 * order and sends the name, the phone, the encrypted password and the check code. Both requests go
 * through CallWebServiceTask with this activity as the callback, so the submitting flag records
 * which kind was last started, and onResponse uses it to close the screen only after a
 * registration reply. The countdown timer gets this activity as its listener, and the StepListener
 * methods onProgress and onFinished relabel the code button.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.flow.RegisterCallback;
import com.evvonix.rechargelibrary.flow.StepListener;
import com.evvonix.rechargelibrary.http.CallWebServiceTask;
import com.evvonix.rechargelibrary.http.ResponseCallback;
import com.evvonix.rechargelibrary.nfc.CountdownTimer;
import com.evvonix.rechargelibrary.nfc.Encryptor;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.ToastUtil;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.nfc.WaitDialog;
import com.evvonix.rechargelibrary.view.CustomCodeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements ResponseCallback, StepListener
{
    Context context;
    private WaitDialog progressDialog;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText surePasswordEdit;
    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private Button getCodeButton;
    private Button registerButton;
    private ImageView breakImage;
    CustomCodeView checkCodeView;
    EditText checkCodeInput;
    /**
     * This is the phone number the current request count belongs to; it is set on the first
     * accepted request for a number.
     */
    private String lastPhone;
    /**
     * This counts code requests for lastPhone; counts 1, 2 and 3 give countdowns of 30, 60 and
     * 120, and higher counts are refused.
     */
    private int getCodeCount = 0;
    private CountdownTimer countDownTimer;
    /**
     * True after submitRegister starts and false after requestCheckCode starts; onResponse and
     * onFinish branch on it.
     */
    private boolean submitting;
    /**
     * Set by onFinish once a call made while submitting has finished.
     */
    private boolean accountExists = false;
    
    /**
     * Shared by all instances; when non-null it is notified after a registration reply passes
     * every check.
     */
    public static RegisterCallback registerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getLayoutId(this, "lntsdk_activity_regesiter"));
        // Views are looked up before listeners are attached, because setListeners uses the buttons
        // found here.
        initViews();
        setListeners();
    }
    
    private void initViews()
    {
        context = this;
        progressDialog = new WaitDialog(this);
        progressDialog.setTips(getString(ResourceIds.getStringId(context, "lntsdk_person_register_now")));
        userNameEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_et_user_name"));
        passwordEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_et_password"));
        surePasswordEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_et_sure_password"));
        phoneEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_et_phone"));
        checkCodeEdit = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_et_check_code"));
        getCodeButton = (Button) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_btn_check_code"));
        registerButton = (Button) findViewById(ResourceIds.getIdId(context, "lntsdk_person_register_btn_register"));
        
        breakImage = (ImageView) findViewById(ResourceIds.getIdId(context, "lntsdk_register_break_image"));
        checkCodeInput  = (EditText) findViewById(ResourceIds.getIdId(context, "lntsdk_register_check_code"));
        checkCodeView  = (CustomCodeView) findViewById(ResourceIds.getIdId(context, "lntsdk_register_btn_get_check_code"));
        // Points the shared NfcCardHelper preferences at the private "recharge_mac" file.
        NfcCardHelper.prefs = getSharedPreferences("recharge_mac", MODE_PRIVATE);
    }

    private void setListeners()
    {
        getCodeButton.setOnClickListener(new RegisterCodeClickListener(this));
        registerButton.setOnClickListener(new RegisterNextClickListener(this));
        breakImage.setOnClickListener(new RegisterFinishClickListener(this));
    }
    
    /**
     * Checks the network first, then each field in turn, stopping at the first failure with a
     * toast. Only when all checks pass does it show the wait dialog and send the register call.
     */
    final void submitRegister()
    {
        if (!ValidationUtil.isNetworkConnected(this))
        {
            ToastUtil.showStringResource(context, "lntsdk_net_work_not_use");
            return;
        }
        // From here on, replies are treated as registration replies; the flag is set before the
        // field checks run.
        submitting = true;
        String name = userNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String surePassword = surePasswordEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String checkCode = checkCodeEdit.getText().toString();
        if (ValidationUtil.isEmpty(name))
        {
            ToastUtil.showStringResource(context, "lntsdk_user_name_null_error");
            return;
        }
        if (!ValidationUtil.isValidUserName(context, name))
        {
            ToastUtil.showStringResource(context, "lntsdk_user_name_wrongful_error");
            return;
        }
        if (ValidationUtil.isEmpty(password))
        {
            ToastUtil.showStringResource(context, "lntsdk_password_null_error");
            return;
        }
        if (!ValidationUtil.isValidPassword(context, password))
        {
            ToastUtil.showStringResource(context, "lntsdk_password_wrongful_error");
            return;
        }
        if (ValidationUtil.isEmpty(surePassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_sure_password_null_error");
            return;
        }
        if (!ValidationUtil.isEqual(password, surePassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_both_password_not_equal_error");
            return;
        }
        if (ValidationUtil.isEmpty(phone))
        {
            ToastUtil.showStringResource(context, "lntsdk_phone_null_error");
            return;
        }
        if (!ValidationUtil.isValidPhone(context, phone))
        {
            ToastUtil.showStringResource(context, "lntsdk_phone_wrongful_error");
            return;
        }
        // The check code is only tested for being non-empty here.
        if (ValidationUtil.isEmpty(checkCode))
        {
            ToastUtil.showStringResource(context, "lntsdk_code_null_error");
            return;
        }
        progressDialog.show();
        // The method name comes from a string resource and the fields from buildRegisterParams;
        // the task receives both maps in that order.
        HashMap<String, Object> methodParams = JsonUtils.buildMethodParams(context,
                ResourceIds.getStringId(context, "lntsdk_method_register"));
        HashMap<String, Object> registerParams = buildRegisterParams(name, password, phone, checkCode);
        CallWebServiceTask task = new CallWebServiceTask(context);
        task.setCallback(this);
        task.execute(methodParams, registerParams);
    }
    
    /**
     * Counts the click, resets the count if the phone number changed, and refuses after three
     * requests. Otherwise it sends the phone to the server, disables the button and starts a
     * countdown whose length grows with each request.
     */
    final void requestCheckCode()
    {
        // The click is counted before any check runs. Only the empty-phone and invalid-phone cases
        // below undo it, so a click made without a network still counts.
        getCodeCount++;
        submitting = false;
        final String phone = phoneEdit.getText().toString();
        // A changed phone number restarts the request count
        if (!TextUtils.isEmpty(lastPhone) && !lastPhone.equals(phone))
        {
            // For example, two requests for one number followed by one for another number give a
            // count of 1 and a countdown of 30, not a refusal.
            getCodeCount = 1;
            lastPhone = phoneEdit.getText().toString();
        }
        // From the fourth click for the same number onward, only a toast is shown and the count
        // keeps rising.
        if (getCodeCount >= 4)
        {
            ToastUtil.showStringResource(context, "lntsdk_code_clicks_more");
            return;
        }
        if (!ValidationUtil.isNetworkConnected(context))
        {
            ToastUtil.showStringResource(context, "lntsdk_net_work_not_use");
            return;
        }
        if (ValidationUtil.isEmpty(phone))
        {
            ToastUtil.showStringResource(context, "lntsdk_phone_null_error");
            // The count is reset to 0 so that an input mistake does not use up a request.
            getCodeCount = 0;
            return;
        }
        if (!ValidationUtil.isValidPhone(context, phone))
        {
            ToastUtil.showStringResource(context, "lntsdk_phone_wrongful_error");
            getCodeCount = 0;
            return;
        }
        // The first accepted request fixes which number the count belongs to.
        if (getCodeCount == 1)
        {
            lastPhone = phoneEdit.getText().toString();
        }
        countDownTimer = new CountdownTimer();
        countDownTimer.setListener(this);
        // The count here is always 1, 2 or 3, because it is at least 1 after the increment and 4
        // or more has already returned.
        if (getCodeCount == 1)
        {
            countDownTimer.setCountdown(30);
        }
        else if (getCodeCount == 2)
        {
            countDownTimer.setCountdown(60);
        }
        else if (getCodeCount == 3)
        {
            countDownTimer.setCountdown(120);
        }
        HashMap<String, Object> methodParams = JsonUtils.buildMethodParams(context,
                ResourceIds.getStringId(context, "lntsdk_method_get_check_code"));
        HashMap<String, Object> fieldParams = new HashMap<String, Object>();
        fieldParams.put("phone", phone);
        CallWebServiceTask task = new CallWebServiceTask(context);
        task.setCallback(this);
        task.execute(methodParams, fieldParams);
        // The button stays disabled until onFinished re-enables it.
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * The password is sent encrypted, after encoding with the platform's default charset; the
     * name, phone and check code are sent as typed.
     */
    private HashMap<String, Object> buildRegisterParams(String name, String password, String phone, String checkCode)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("phone", phone);
        map.put("password", Encryptor.encrypt(password.getBytes()));
        map.put("checkCode", checkCode);
        return map;
    }
    
    @Override
    public void onResponse(JSONObject jsonObject)
    {
        Log.i("NFC", "jsonObject = "+jsonObject.toString());
        int headCode = JsonUtils.getHeadCode(jsonObject);
        // A non-zero head code ends handling here: the wait dialog closes and the head message is
        // shown for a long time.
        if (headCode != 0)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            String message = JsonUtils.getHeadMessage(jsonObject);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject bodyJsonObject = JsonUtils.decodeBody(jsonObject);
        Log.i("NFC", "bodyJsonObject = "+bodyJsonObject);
        // If the body cannot be decoded, the reply is dropped without any message.
        if (bodyJsonObject == null)
        {
            return;
        }
        try
        {
            // getInt and getString throw JSONException when the field is missing, and the empty
            // catch then ends handling with no message.
            int code = bodyJsonObject.getInt("code");
            String message = bodyJsonObject.getString("message");
            Log.i("NFC", "========"+message+"======="+code);
            if (message.equals(getString(ResourceIds.getStringId(context, "lntsdk_person_register_msg_already_exists")))
                    && accountExists)
            {
                message = getString(ResourceIds.getStringId(context, "lntsdk_person_register_msg_already_exists"));
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            // A body code of -11 stops here after its message is shown, so the screen stays open.
            if (code == -11)
            {
                return;
            }
            // Replies to code requests stop here; only a registration reply goes on to close the
            // screen.
            if (!submitting)
            {
                return;
            }
            // The listener is notified first, then the dialog is closed, then the activity
            // finishes.
            if (registerCallback != null)
            {
                registerCallback.onRegistered();
            }
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            finish();
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Puts back the code button's label and re-enables it, undoing the setEnabled(false) call in
     * requestCheckCode.
     */
    @Override
    public void onFinished()
    {
        getCodeButton.setText(getString(ResourceIds.getStringId(context, "lntsdk_person_register_btn_get_check_code")));
        getCodeButton.setEnabled(true);
        getCodeButton.invalidate();
    }

    @Override
    public void onProgress(int progress)
    {
        // For example, a progress of 25 shows "(25" followed by the resource's suffix text.
        getCodeButton.setText("(" + progress
                + getString(ResourceIds.getStringId(context, "lntsdk_person_register_btn_after_second_get_check_code")));
    }

    @Override
    protected void onDestroy()
    {
        // Stops the countdown, if one was ever started, before the activity is torn down.
        if (countDownTimer != null)
        {
            countDownTimer.stop();
        }
        super.onDestroy();
    }

    /**
     * The ResponseCallback end hook closes the wait dialog and, if the finished call was made
     * while submitting, sets accountExists.
     */
    @Override
    public void onFinish()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        if (submitting)
        {
            accountExists = true;
        }
    }
}
