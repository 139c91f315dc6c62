/*
 * Creates a weighing member or edits an existing one. A missing "memberId" extra gives -1, which
 * means add mode; otherwise the stored user is loaded from UserInfoController. onCreate reads the
 * extras, sets up the title bar, then calls bindViews and initData, which fill the screen and the
 * fields sex, height, weight, birthday and nickName. The picker dialogs and the image picker write
 * back through the callback methods, which update both a field and its label. The confirm button
 * sends the fields through ServerApi, and the replies arrive later in onEventMainThread, which
 * updates local user storage and closes the screen on success.
 */
package com.sydatix.activity.history.weigh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.ImagePickerFragment;
import com.cymetro.common.ui.ImagePickerFragment.OnImageFileListener;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.DateTextHelper;
import com.sydatix.activity.dialog.DatePickerFragment;
import com.sydatix.activity.dialog.DatePickerFragment.DateSelectCallback;
import com.sydatix.activity.dialog.HeightWeightFragment;
import com.sydatix.activity.dialog.HeightWeightFragment.HeightWeightCallback;
import com.sydatix.activity.dialog.ImageSourceFragment;
import com.sydatix.activity.dialog.ImageSourceFragment.ImageSourceCallback;
import com.sydatix.activity.history.gps.tool.BitmapUtil;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWeightUserActivity extends LegacyActivity implements OnClickListener, OnImageFileListener, DateSelectCallback, HeightWeightCallback, ImageSourceCallback
{
    private ImageView   pictureImage, cameraImage;
    private EditText    nameEdit;
    private TextView    genderText, heightText, weightText, birthdayText;
    private LinearLayout genderLayout,  heightLayout, weightLayout,
    birthdayLayout, deleteLayout,sexLayout;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private UserInfo userInfo;
		private String nickName;
    private String picturePath;
    /**
     * sex is 0 for male and 1 for female, matching initData and onSourceSelected. A memberId of -1
     * marks add mode for both initData and onRightImageClick.
     */
    int sex = 0, memberId;
    /**
     * These are the defaults a new member starts with; weight can be replaced by the "weight"
     * extra in onCreate.
     */
    private float weight = 50;
    private int height = 170;
    private String  birthday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight_user);
        memberId = getIntent().getIntExtra("memberId", -1);
        // When the extra is absent, getDoubleExtra returns the current default of 50, which is
        // then narrowed back to float.
        weight = (float) getIntent().getDoubleExtra("weight", weight);
        setTitleBarColor(getResources().getColor(R.color.main_item_bg_38));
        setLeftImageIcon(R.drawable.weight_title_icon_close);
        showLeftButton();
        setRightImageIcon(R.drawable.weight_title_icon_ok);
        showRightImageButton();
        bindViews();
        initData();
    }
    
    @Override
    public void onBackPressed() {
    	// super is not called; the screen is finished directly so the slide-out-right animation
    	// can be applied.
    	finish();
    	overridePendingTransition(R.anim.view_static, R.anim.view_push_right_out);
    };

    @Override
    protected void onRightImageClick()
    {
        super.onRightImageClick();

        // imageByte stays null when no picture was picked or the file cannot be decoded, so the
        // request is sent without a new image.
        byte[] imageByte = null;
        if (picturePath != null && picturePath.length() > 0)
        {
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            if (bitmap != null)
            {
                imageByte = BitmapUtil.toPngBytes(bitmap);
            }
        }
				// nickName is kept in a field because the updateUserInfo branch of
				// onEventMainThread later copies it into the locally stored user.
				nickName = nameEdit.getText().toString().trim();
        if (nickName.length() < 1)
        {
            Toast.makeText(this, R.string.Please_enter_a_nickname, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // With -1 a new member is added. Otherwise userInfo was loaded by initData, which
            // makes the dereference below depend on initData having run in edit mode.
            if (memberId == -1)
            {
                ServerApi.addMember(this, nickName, imageByte, sex, height, weight, birthday);
            }
            else
            {
                // A stored member id of 0 goes through updateBodyInfoQuiet, which takes no
                // nickname and no memberId, instead of updateMember.
                if (userInfo.getMemberId()==0) {
                	ServerApi.updateBodyInfoQuiet(this, sex, height, weight, birthday, imageByte);
                } else {
                    ServerApi.updateMember(this, memberId,nickName, imageByte, sex, height, weight, birthday);
                }
            }
           
        }
    }

    private void bindViews()
    {
    	pictureImage = (ImageView) findViewById(R.id.picture_image);	
    	cameraImage = (ImageView) findViewById(R.id.camera_image);
    	nameEdit = (EditText) findViewById(R.id.et_name);
    	genderLayout =(LinearLayout) findViewById(R.id.ll_gender);
      sexLayout = (LinearLayout)findViewById(R.id.ll_sex);
    	genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
    	maleRadio = (RadioButton) findViewById(R.id.rb_male);
    	genderText = (TextView) findViewById(R.id.tv_gender);
    	heightLayout = (LinearLayout) findViewById(R.id.ll_height);
    	heightText = (TextView) findViewById(R.id.tv_height);
    	weightLayout = (LinearLayout) findViewById(R.id.ll_weight);
    	weightText = (TextView) findViewById(R.id.tv_weight);
    	birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
    	birthdayText = (TextView) findViewById(R.id.tv_birthday);
    	
    	deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
    	cameraImage.setOnClickListener(this);
    	genderLayout.setOnClickListener(this);
    	birthdayLayout.setOnClickListener(this);
    	heightLayout.setOnClickListener(this);
    	weightLayout.setOnClickListener(this);
    	deleteLayout.setOnClickListener(this);

        // Checked-state changes of the male radio button are handled by AddUserCheckedListener,
        // which receives this activity.
        maleRadio.setOnCheckedChangeListener(new AddUserCheckedListener(this));
    }
    
    /**
     * Add mode shows the defaults and the radio group and hides the delete row. Edit mode copies
     * the stored user into both the labels and the fields, so confirming without changes resends
     * the stored values.
     */
    private void initData() {
    	if (memberId == -1)
    	{
    		setTitle(getString(R.string.add_members));
    		heightText.setText(height + "");
    		weightText.setText(weight+"");
    		DateTextHelper.setDateText(birthdayText, "");
    		sexLayout.setVisibility(View.GONE);
    		genderGroup.setVisibility(View.VISIBLE); 
    		// Checking male keeps the radio group consistent with the default sex of 0.
    		maleRadio.setChecked(true);
    		deleteLayout.setVisibility(View.GONE);
    	}
    	else
    	{
    		setTitle(getString(R.string.profile));
    		userInfo = UserInfoController.getInstance().getUserById(memberId);
    		nameEdit.setText(userInfo.getNickName());
    		// Height is cast to int here and again for the field, so a stored 175.8 is shown and
    		// sent as 175.
    		heightText.setText((int)userInfo.getHeight() + "");
    		weightText.setText(userInfo.getWeight() + "");
    		if(userInfo.getSex()==0){
    			genderText.setText(getString(R.string.male));
    		}else{
    			genderText.setText(getString(R.string.female));
    		}
    		
    		ImageLoaderHelper.displayPic(userInfo.getHeadIcon(),pictureImage);
    		sex = userInfo.getSex();
    		nickName = userInfo.getNickName();
    		height = (int)userInfo.getHeight();
    		weight = userInfo.getWeight();
    		birthday = userInfo.getBirthDay();
    		DateTextHelper.setDateText(birthdayText, birthday);
    		sexLayout.setVisibility(View.VISIBLE);
        genderGroup.setVisibility(View.GONE);
    		// The delete row only appears for a non-zero memberId; for memberId 0 it stays hidden
    		// in edit mode.
    		if(memberId!=0){
    			deleteLayout.setVisibility(View.VISIBLE);
    		}
    		
    	}
    
    }

    @Override
    public void onSingleClick(View v)
    {
        switch (v.getId()) {
            case R.id.camera_image:
            case R.id.picture_image:
            {
            	((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            	findViewById(R.id.text_edt).requestFocus();
            	// The picked image comes back through onFileReady, which previews it and stores
            	// its path for the next confirm.
            	ImagePickerFragment.show2(this, true);
            }
                break;

            case R.id.ll_gender:
                // The sex sheet answers through onSourceSelected (0 male, 1 female).
                ImageSourceFragment.show(this, true);
                break;

            case R.id.ll_height:
                // The height picker covers 100 to 250 and the weight picker 3 to 180, each
                // starting at the current value. onSelected treats type 0 as height and any other
                // type as weight.
                HeightWeightFragment.showHeightPicker(this, 100, 250, height + "");
                break;

            case R.id.ll_weight:
                HeightWeightFragment.showWeightPicker(this, 3, 180, weight + "");
                break;

            case R.id.ll_birthday:
                // The picker starts from the current birthday text and answers through
                // onDateSelected.
                DatePickerFragment.show(this, birthday, 1);
                break;
            case R.id.ll_delete:
                // Deletion first asks for confirmation, with Delete and Cancel as the button
                // labels.
                ConfirmDialog.show(this, R.string.delete_member, R.string.is_delete_member, new AddUserDeleteListener(this), new int[] { R.string.delete, R.string.cancel }).show();
                break;
        }
    }
    
    /**
     * Replies are matched by comparing event.what with the hashCode of the operation name, and
     * arg1 0 signals success.
     */
    @Override
    public void onEventMainThread(EventMessage event)
    {
        super.onEventMainThread(event);
        if (event.what == "addMember".hashCode())
        {
            if (event.arg1 == 0)
            {
                // The member returned by the server is imported locally and handed back to the
                // caller under "data" with RESULT_OK.
                UserInfo userInfo = UserInfoController.getInstance().importUser(event.obj.toString());
                setResult(RESULT_OK, new Intent().putExtra("data", userInfo));
                finish();
            }
            else if(event.arg1 == 22){
            	showToastRes(R.string.member_count_over_8);
            } else
            {
                ToastUtil.showToast(this, R.string.operate_failed);
            }
        }
        else if (event.what == "updateMember".hashCode())
        {
            if (event.arg1 == 0)
            {
                UserInfoController.getInstance().importUser(event.obj.toString());
                finish();
            }
            else
            {
                ToastUtil.showToast(this,getString(R.string.updatefailed));
            }
        }
        else if (event.what == "updateUserInfo".hashCode())
        {
            if (event.arg1 == 0)
            {
            	// On success the local record of the signed-in user is rebuilt from this screen's
            	// fields, not from the reply. The exception is headIcon, which is read from the
            	// reply JSON; if that parse fails, the old icon is kept and the save still runs.
            	UserInfo mkUser = UserInfoProxy.getInstance().findUserInfo(App.currentUserId());
            	
            	mkUser.setWeight(weight);
            	mkUser.setHeight(height);
            	mkUser.setBirthDay(birthday);
            	mkUser.setNickName(nickName);
            	mkUser.setSex(sex);
              try {
                mkUser.setHeadIcon(new JSONObject(event.obj.toString()).getString("headIcon"));
              } catch (JSONException e) {
                e.printStackTrace();
              }
            	UserInfoController.getInstance().saveUserInfo(mkUser);
            	// When the K1 device is connected, the current user's device-side profile is sent
            	// over BLE after the local save.
            	if(K1ConnectionCheck.isK1Connected())
            	{
            		BleManager.getInstance().getCommandSender().sendUserInfo(App.getCurrentUser().toDeviceUserInfo());

            	}
            	
            	finish();
            }
            else
            {
                ToastUtil.showToast(this,getString(R.string.updatefailed));
            }
        } else if(event.what == ("deleteUserMember").hashCode()) {
        	// Deletion counts as successful only when arg1 is 0 and the reply's "state" is true.
        	// Every other outcome, including a JSON error, falls through to the failure toast, and
        	// the return skips that toast on success.
        	if(event.arg1 == 0) {
        		try {
        			JSONObject json = new JSONObject(event.obj.toString());
        			boolean isOk = json.getBoolean("state");
        			if(isOk) {
                UserInfoController.getInstance().deleteUserInfo(userInfo);
                finish();
                return ;
        			}
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	ToastUtil.showToast(this,  R.string.operate_failed);
        }
    }

    @Override
    public void onDateSelected(String dateString)
    {
        Log.d("", "textString=" + dateString);
        // Only the part before the first space is kept, so any time portion the picker appends is
        // dropped.
        birthday = dateString.split(" ")[0];
        DateTextHelper.setDateText(birthdayText, birthday);
    }

    @Override
    public void onSelected(String hwString, int type)
    {
        Log.d("", "textString=" + hwString + "  type=" + type);
        if (type == 0)
        {
            // Height is parsed as an integer, so this branch expects whole-number text from the
            // picker.
            height = Integer.parseInt(hwString);
            heightText.setText(hwString + "");
        }
        else
        {
            weight = Float.parseFloat(hwString);
            weightText.setText(hwString + "");
        }
    }

    @Override
    public void onFileReady(File file)
    {
        // The bitmap is only for the preview; onRightImageClick decodes the file again from
        // picturePath to build the PNG bytes.
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath()); 
        pictureImage.setImageBitmap(bm);
        picturePath = file.getAbsolutePath();
    }
    
    @Override
    public void onSourceSelected(int resId)
    {
        Log.d("", "" + resId);

        // 0是man 1 是女
        sex = resId;
        // The label follows the same 0 male, 1 female rule as initData.
        genderText.setText(sex == 0 ? getResources().getString(R.string.male) : getResources().getString(R.string.female));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	return super.onTouchEvent(event);
    }

}
