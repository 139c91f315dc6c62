/*
 * Edits the details of a personal or business QR card for the current user. The "myCardType" extra
 * selects which stored record is loaded and which field groups appear: 0 shows the WeChat/QQ
 * group, any other value shows the company, office and address groups. Fields are prefilled from
 * the stored record. bindViews copies every field into the string members and validates them, and
 * fillEntity then copies those strings into qrEntity, so bindViews must run first or fillEntity
 * writes nulls.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.util.PhoneUtil;

public class ShowQRActivity extends LegacyActivity{
    String extraText;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText urlEdit;
    private EditText emailEdit;
    private EditText qqEdit;
    private EditText wchatEdit;
    private EditText comNameEdit;
    private EditText jobTitleEdit;
    private EditText officeTelEdit;
    private LinearLayout wchatQqLayout;
    private LinearLayout comInfoLayout;
    private LinearLayout officeLayout;
    private LinearLayout addressLayout;
    private EditText addressEdit;
    /**
     * Null when no record of this type is stored; fillEntity creates a new one in that case.
     */
    QRcodeEntity qrEntity;
    private String userName;
    private String phone;
    private String mainPage;
    private String email;
    private String qq;
    private String wchat;
    private String comName;
    private String jobTitle;
    private String officeTel;
    private String address;
    /**
     * The layout treats 0 as personal and anything else as business, but the company-name check
     * runs only for exactly 1. Any other value therefore gets the business layout without that
     * check.
     */
    private int cardType;
    ImageView qrImage ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so that the focused field stays above the keyboard, instead
        // of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_show_q_r);

        // Bundle.getInt returns 0 when the key is absent, so a missing extra opens the personal
        // card. The extras themselves must not be null.
        cardType = getIntent().getExtras().getInt("myCardType");
        qrEntity = QRcodeController.getInstance().getQRcode(App.currentUserId(), cardType);

        initViews();
        Log.d("rd96", "myCardType" + cardType);
    }

    private void initViews() {
        qrImage = (ImageView) findViewById(R.id.image);
        wchatQqLayout = (LinearLayout) findViewById(R.id.wchat_qq_ll);
        comInfoLayout = (LinearLayout) findViewById(R.id.com_info_ll);
        officeLayout = (LinearLayout) findViewById(R.id.office_ll);
        addressLayout = (LinearLayout) findViewById(R.id.con_address_ll);
        phoneEdit = (EditText) findViewById(R.id.edit_user_phone);
        nameEdit = (EditText) findViewById(R.id.edit_user_name);
        emailEdit = (EditText) findViewById(R.id.edit_user_email);
        urlEdit = (EditText) findViewById(R.id.edit_user_url);
        addressEdit = (EditText) findViewById(R.id.edit_user_address);

        qqEdit = (EditText) findViewById(R.id.edit_user_qq);
        comNameEdit = (EditText) findViewById(R.id.edit_user_con_name);
        jobTitleEdit = (EditText) findViewById(R.id.edit_user_job_title);
        officeTelEdit = (EditText) findViewById(R.id.edit_user_off_phone);
        wchatEdit = (EditText) findViewById(R.id.edit_user_wchat);

        if (cardType == 0) {
            setTitle(getString(R.string.my_card));
            wchatQqLayout.setVisibility(View.VISIBLE);
            comInfoLayout.setVisibility(View.GONE);
            officeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.business_card));
            wchatQqLayout.setVisibility(View.GONE);
            comInfoLayout.setVisibility(View.VISIBLE);
            officeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        }
        // If no record exists, only a log line is written and the fields keep their layout
        // contents.
        if (qrEntity != null) {
            phoneEdit.setText(qrEntity.getPhone());
            nameEdit.setText(qrEntity.getUserName());
            urlEdit.setText(qrEntity.getMainPage());
            emailEdit.setText(qrEntity.getEmail());
            addressEdit.setText(qrEntity.getAddress());

            qqEdit.setText(qrEntity.getQq());
            comNameEdit.setText(qrEntity.getComName());
            jobTitleEdit.setText(qrEntity.getJobTitle());
            officeTelEdit.setText(qrEntity.getOfficeTel());
            wchatEdit.setText(qrEntity.getWchat());
        } else {
            Log.e("dev_b", "QR is null");
        }
        // The phone keypad is set in code for phone, QQ and office fields, overriding whatever the
        // layout specifies.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        qqEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        officeTelEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        //点击生成图片
        findViewById(R.id.btn_build_qr_code).setOnClickListener(new
                QrGenerateClickListener(this));
    }
    /**
     * All fields are copied, including those in hidden groups, so a personal card also carries any
     * company or office text. The remarks are cleared and the update time is set to now. This
     * method only fills the entity; it stores nothing.
     */
    final void fillEntity() {
        if (qrEntity == null) {
            qrEntity = new QRcodeEntity();
        }
        qrEntity.setAddress(address);
        qrEntity.setEmail(email);
        qrEntity.setMainPage(mainPage);
        qrEntity.setPhone(phone);
        qrEntity.setQq(qq);
        qrEntity.setUserId(App.currentUserId());
        qrEntity.setType(cardType);
        qrEntity.setWchat(wchat);
        qrEntity.setUserName(userName);
        qrEntity.setComName(comName);
        qrEntity.setUpdateTime(DateUtils.currentMillis());
        qrEntity.setJobTitle(jobTitle);
        qrEntity.setOfficeTel(officeTel);
        qrEntity.setRemarks("");
    }
    /**
     * Returns false at the first failed check, after showing its toast, and true only if every
     * check passes.
     */
    public boolean bindViews() {

        // Text is read without trimming, so a name of spaces passes the empty check. The members
        // are assigned before validation, so they hold the latest input even when false is
        // returned.
        userName = nameEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        mainPage = urlEdit.getText().toString();
        qq = qqEdit.getText().toString();
        wchat = wchatEdit.getText().toString();
        email = emailEdit.getText().toString();
        comName = comNameEdit.getText().toString();
        jobTitle = jobTitleEdit.getText().toString();
        officeTel = officeTelEdit.getText().toString();
        address = addressEdit.getText().toString();

        // Checks run in order: name, then company name (card type 1 only), then phone, which must
        // be non-empty but is not format-checked here. Email and URL are checked only when filled
        // in. For example, name "Ann" with an empty phone shows the phone toast and returns false.
        if (userName.equals("")) {
            Toast.makeText(this, getString(R.string.please_input_your_name),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (cardType == 1 && comName.equals("")) {
            Toast.makeText(this, getString(R.string.please_input_com_name),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.please_input_your_phone),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!TextUtils.isEmpty(email) && !PhoneUtil.isEmail(email)) {
            Toast.makeText(this, getString(R.string.email_number_is_wrong),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!TextUtils.isEmpty(mainPage) && !PhoneUtil.isValidUrl(mainPage)) {
            Toast.makeText(this, getString(R.string.please_input_your_URL),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
