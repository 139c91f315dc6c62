/*
 * Runs the change-password screen for the user name passed in the launching intent. submitUpdate
 * checks the network and then each field, stopping at the first failure with a toast. If all
 * checks pass, it sends the user name with the old and new passwords encrypted through
 * CallWebServiceTask. onResponse closes the wait dialog and shows the server's message, and it
 * closes the screen only when the body code is 0. onFinish also closes the dialog.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

public class UpdatePassActivity extends Activity implements ResponseCallback
{
    private WaitDialog progressDialog;
    private Context context;
    /**
     * The account name is read from the launching intent's "userName" extra and is never typed on
     * this screen.
     */
    private String userName;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText surePasswordEdit;
    private Button updateButton;
    private ImageView breakImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getLayoutId(this, "lntsdk_activity_update_pass"));
        initViews();
        setListeners();
    }

    private void initViews()
    {
        context = this;
        progressDialog = new WaitDialog(this);
        // The wait-dialog text means "modifying...".
        progressDialog.setTips("正在修改...");
        userName = getIntent().getStringExtra("userName");
        oldPasswordEdit = (EditText) this.findViewById(ResourceIds.getIdId(context, "lntsdk_update_password_et_old_pass"));
        newPasswordEdit = (EditText) this.findViewById(ResourceIds.getIdId(context, "lntsdk_update_password_et_new_pass"));
        surePasswordEdit = (EditText) this.findViewById(ResourceIds.getIdId(context, "lntsdk_update_password_et_sure_pass"));
        updateButton = (Button) this.findViewById(ResourceIds.getIdId(context, "lntsdk_update_password_btn_update"));
        breakImage = (ImageView) this.findViewById(ResourceIds.getIdId(context, "lntsdk_update_pass_break_image"));
        // Points the shared NfcCardHelper preferences at the private "recharge_mac" file, as
        // RegisterActivity does.
        NfcCardHelper.prefs = getSharedPreferences("recharge_mac", MODE_PRIVATE);
    }

    private void setListeners()
    {
        updateButton.setOnClickListener(new UpdatePassNextClickListener(this));
        breakImage.setOnClickListener(new UpdatePassFinishClickListener(this));
    }

    /**
     * The checks run in this order: network, user name, presence of the three fields, format of
     * the new and repeated passwords, then their equality. The first failure shows a toast, and
     * nothing is sent.
     */
    final void submitUpdate()
    {
        if (!ValidationUtil.isNetworkConnected(context))
        {
            ToastUtil.showStringResource(context, "lntsdk_net_work_not_use");
            return;
        }
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String surePassword = surePasswordEdit.getText().toString();
        if (ValidationUtil.isEmpty(userName))
        {
            ToastUtil.showStringResource(context, "lntsdk_update_password_username_null_error");
            return;
        }
        if (ValidationUtil.isEmpty(oldPassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_update_password_old_pass_null_error");
            return;
        }
        if (ValidationUtil.isEmpty(newPassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_update_password_new_pass_null_error");
            return;
        }
        if (ValidationUtil.isEmpty(surePassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_update_password_sure_pass_null_error");
            return;
        }
        // The old password is only checked for being present, not for its format.
        if (!ValidationUtil.isValidPassword(context, newPassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_password_wrongful_error");
            return;
        }
        if (!ValidationUtil.isValidPassword(context, surePassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_password_wrongful_error");
            return;
        }
        if (!ValidationUtil.isEqual(newPassword, surePassword))
        {
            ToastUtil.showStringResource(context, "lntsdk_both_password_not_equal_error");
            return;
        }
        // The dialog is shown only after every check has passed, so the early returns leave
        // nothing to close.
        progressDialog.show();
        HashMap<String, Object> methodParams = JsonUtils.buildMethodParams(context,
                ResourceIds.getStringId(context, "lntsdk_method_update_pass"));
        HashMap<String, Object> updateParams = buildUpdateParams(oldPassword, newPassword);
        CallWebServiceTask task = new CallWebServiceTask(context);
        task.setCallback(this);
        task.execute(methodParams, updateParams);
    }

    /**
     * Both passwords are encrypted, after encoding with the platform's default charset; the name
     * goes as given.
     */
    private HashMap<String, Object> buildUpdateParams(String oldPassword, String newPassword)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", userName);
        map.put("password", Encryptor.encrypt(oldPassword.getBytes()));
        map.put("newPassword", Encryptor.encrypt(newPassword.getBytes()));
        return map;
    }

    @Override
    public void onResponse(JSONObject jsonObject)
    {
        int headCode = JsonUtils.getHeadCode(jsonObject);
        // A non-zero head code closes the dialog and shows the head message without reading the
        // body.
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
        // A body that cannot be decoded is dropped without a message.
        if (bodyJsonObject == null)
        {
            return;
        }
        try
        {
            int code = bodyJsonObject.getInt("code");
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // A code of 0 closes the screen, while any other code keeps it open for another try;
            // the message toast is shown in both cases, even after finish().
            if (code == 0) {
                finish();
            }
            String message = bodyJsonObject.getString("message");
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        catch (JSONException e)
        {
            // A missing code or message field is only logged as a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Closes the wait dialog if it is still showing, whatever the reply was.
     */
    @Override
    public void onFinish()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
}
