/*
 * Collects a mobile number, checks it locally and sends it to the server for the current user.
 * When the server reply event arrives, a successful reply stores a type-2 QR record carrying the
 * returned phone and opens MyVipActivity. A click on the button runs submitPhone, which shows a
 * loading indicator and starts the request; the reply comes back separately through
 * onEventMainThread, which hides the indicator.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.PhoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserPhoneActivity extends BeaconActivity{

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        setTitle(R.string.bind_phone);
        bindViews();
    }

    /**
     * The activity itself is the click listener, so button clicks reach onSingleClick. The button
     * background is tinted with the theme skin colour.
     */
    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.edit_user_phone);
        Button btn_open_rights = (Button)findViewById(R.id.btn_open_rights);
        btn_open_rights.setOnClickListener(this);
        DrawableHelper.tintBackground(btn_open_rights, ColorStateList.valueOf(DrawableHelper.getThemeSkinColor(this)));
    }

    @Override
    public void onSingleClick(View v) {
        super.onSingleClick(v);
        switch(v.getId()){
            case R.id.btn_open_rights:
                submitPhone();
                break;
        }
    }

    /**
     * The empty check runs before the format check, so a blank field gets its own message. Either
     * failure returns before showLoading, so no indicator is left showing without a request behind
     * it.
     */
    private void submitPhone() {
        String phone = phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.please_input_your_phone),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if(!PhoneUtil.isMobile(phone)) {
            Toast.makeText(this, getString(R.string.phone_number_is_wrong),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        ServerApi.editStarWristMember(this, App.currentUserId(), phone);
    }

    /**
     * hideLoading runs for every event this activity receives, before the type check. Replies are
     * matched by the hash code of "editStarWristMember", and arg1 == 0 means success. If the reply
     * JSON cannot be parsed, the stack trace is printed and MyVipActivity is still opened, but no
     * QR record is saved.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        hideLoading();
        if(event.what == "editStarWristMember".hashCode()){
            if (event.arg1 == 0) {
                try {
                    JSONObject jsb = new JSONObject(event.obj.toString());
                    String phone = jsb.getString("phone");
                    saveQrCode(phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent  = new Intent(this,MyVipActivity.class);
                startActivity(intent);
                finish();
            }else {
                Toast.makeText(this,getString(R.string.bind_phone_fail),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the type-2 record for the current user with needSendBlue set to 0. MyVipActivity and
     * NearbyMemberActivity both look up this same type.
     */
    private void saveQrCode(String phone) {
        QRcodeEntity qrEntity = new QRcodeEntity();
        qrEntity.setUserId(App.currentUserId());
        qrEntity.setType(2);
        qrEntity.setPhone(phone);
        qrEntity.setNeedSendBlue(0);
        QRcodeController.getInstance().saveQRcode(qrEntity);
    }
}
