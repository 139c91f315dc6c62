/*
 * Shows the current user's profile (nickname, birthday, height, weight, sex, avatar) and switches
 * between a read-only preview and an edit mode through the right title button. In edit mode the
 * rows open picker dialogs, and their callbacks write pending values into fields and labels
 * without touching the user object. Confirming compares those pending values with the stored
 * UserInfo and sends only the changed fields, plus PNG bytes of a newly picked picture, to the
 * server. The reply comes back as an event: on success the pending values are copied into
 * UserInfo, which is then persisted and pushed to a connected device. onCreate must run initViews
 * before loadUserInfo and bindViews, because both use the views it finds.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BaseActivity;
import com.cymetro.common.ui.ImagePickerFragment;
import com.cymetro.common.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.ServerConfig;
import com.sydatix.activity.dialog.DatePickerFragment;
import com.sydatix.activity.dialog.HeightWeightFragment;
import com.sydatix.activity.dialog.ImageSourceFragment;
import com.sydatix.activity.history.gps.tool.BitmapUtil;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.SettingsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountModifyUserInfoActivity extends BaseActivity implements View.OnClickListener, ImagePickerFragment.OnImageFileListener,
		DatePickerFragment.DateSelectCallback, HeightWeightFragment.HeightWeightCallback,
		ImageSourceFragment.ImageSourceCallback {


	private LinearLayout nameLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout heightLayout;
	private LinearLayout weightLayout;
	private LinearLayout genderLayout;
	private TextView birthdayText;
	private TextView heightText;
	private TextView weightText;
	private TextView genderText;
	private EditText nameEdit;
	private ImageView pictureImage;
	private ImageView cameraImage;

	private View scrimView;

	/**
	 * Holds what App.getCurrentUser returned; it is the baseline each confirm is compared against,
	 * and only a successful update event changes it.
	 */
	UserInfo userInfo;
    /**
     * False means preview mode; only onRightButtonClick flips it, and bindViews reads it to set
     * listeners and visibility.
     */
    private Boolean editing = false;

    /**
     * Absolute path of the picked avatar file, set by onFileReady; it stays null until the user
     * picks one.
     */
    private String picturePath;
	/**
	 * Path of the picture last sent, so confirming again with the same picture and no field
	 * changes sends nothing.
	 */
	private String lastPicturePath;
	/**
	 * Pending values edited by the pickers and seeded from UserInfo in loadUserInfo; sex 0 is
	 * shown as male and any other value as female.
	 */
	private int sex;
	private String birthday;
	private String originalNickName;
	private int height;
	private float weight;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_modify_userinfo);

        long timeRegist = App.getCurrentUser().getTimeRegist();
        // A registration time below 10000 ms is treated as missing, and the first launch time
        // stored in SettingsStore is shown instead.
        Calendar cal = DateUtils.calendarOf(timeRegist < 10000 ? SettingsStore.getInstance().getFirstLaunchTime() : timeRegist);
        TextView createAtText = (TextView)findViewById(R.id.textView1);
        DateTextHelper.setLivingUpText(createAtText, cal);

        initViews();
        showRightButton();
		loadUserInfo();
        bindViews();
	}

    /**
     * 设置界面状态
     */
    private void bindViews() {

        // The five rows and the camera icon only get this activity as click listener in edit mode,
        // so in preview tapping them does nothing.
        if (editing) {

            //设置监听
            nameLayout.setOnClickListener(this);
            birthdayLayout.setOnClickListener(this);
            heightLayout.setOnClickListener(this);
            weightLayout.setOnClickListener(this);
            genderLayout.setOnClickListener(this);
            cameraImage.setOnClickListener(this);

            //设置视图
            cameraImage.setVisibility(View.VISIBLE);
            setRightButtonText(getString(R.string.confirm));

            //处于编辑状态
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);

            // INVISIBLE rather than GONE is used in preview so the edit markers keep their space
            // and the rows do not shift when the mode changes.
            findViewById(R.id.edt1).setVisibility(View.VISIBLE);
            findViewById(R.id.edt2).setVisibility(View.VISIBLE);
            findViewById(R.id.edt3).setVisibility(View.VISIBLE);
            findViewById(R.id.edt4).setVisibility(View.VISIBLE);
            findViewById(R.id.edt5).setVisibility(View.VISIBLE);

        } else {
            //取消监听
            nameLayout.setOnClickListener(null);
            birthdayLayout.setOnClickListener(null);
            heightLayout.setOnClickListener(null);
            weightLayout.setOnClickListener(null);
            genderLayout.setOnClickListener(null);
            cameraImage.setOnClickListener(null);

            //设置视图
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
            cameraImage.setVisibility(View.GONE);
            setRightButtonText(getString(R.string.edit));

            //处于预览状态
            findViewById(R.id.edt1).setVisibility(View.INVISIBLE);
            findViewById(R.id.edt2).setVisibility(View.INVISIBLE);
            findViewById(R.id.edt3).setVisibility(View.INVISIBLE);
            findViewById(R.id.edt4).setVisibility(View.INVISIBLE);
            findViewById(R.id.edt5).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 点击重写，切换将状态
     */
    @Override
    protected void onRightButtonClick() {

        // The mode goes back to preview before validation, so an empty nickname leaves the screen
        // locked with only the toast shown and no request sent.
        if (editing) {
            editing = false;
            bindViews();

            byte[] imgBytes = null;
            if (nameEdit.getText().toString().trim().length() < 1) {
                Toast.makeText(this, R.string.Please_enter_a_nickname, Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject();
                // A null birthday is never sent; a value is sent only when it differs from the
                // stored one.
                if (birthday != null && !birthday.equals(userInfo.getBirthDay())) {
                    try {
                        jsonObject.put("birthDay", birthday);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (sex != userInfo.getSex()) {
                    try {
                        jsonObject.put("", sex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!nameEdit.getText().toString().trim().equals(userInfo.getNickName())) {
                    try {
                        jsonObject.put("nickName", nameEdit.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Image bytes are produced only when the path is non-empty and decodes to a
                // bitmap; otherwise imgBytes stays null.
                if (picturePath != null) {
                    if (picturePath.length() > 0) {
                        Bitmap bmp = BitmapFactory.decodeFile(picturePath);
                        if(bmp != null)
                            imgBytes = BitmapUtil.toPngBytes(bmp);
                    }
                }
                if (height != userInfo.getHeight()) {
                    try {
                        jsonObject.put("height", height);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (weight != userInfo.getWeight()) {
                    try {
                        jsonObject.put("weight", weight);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject emptyJSON = new JSONObject();
                // A request goes out if the JSON has at least one key (its text differs from "{}")
                // or the picture path differs from the last one sent. For example, picking only a
                // new avatar gives "{}" but a new path, so the image is sent with an empty object.
                if (!jsonObject.toString().equals(emptyJSON.toString()) || (picturePath != null && !picturePath.equals(lastPicturePath))) {
                    // Recorded as soon as the request starts, before the server has answered.
                    lastPicturePath = picturePath;
                    showProgress();
                    // The scrim covers the form until onEventMainThread hides it when the update
                    // event arrives.
                    scrimView.setVisibility(View.VISIBLE);
                    ServerApi.updateUserInfoWithImage(this, jsonObject, imgBytes);

                }

            }
        } else {
            editing = true;
            bindViews();
        }


    }

	@Override
	public void onSingleClick(View v) {

		switch (v.getId()) {
		case R.id.camera_image:
            // Hides the keyboard and moves focus to another view so the nickname field loses focus
            // before the picker opens.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			findViewById(R.id.text_edt).requestFocus();
			ImagePickerFragment.showWithCancelColor(this, true,
					getResources().getColor(R.color.black));
			break;
		case R.id.birthday_ll:
			// The current birthday string is passed so the picker can open on it; the choice comes
			// back through onDateSelected.
			DatePickerFragment.show(AccountModifyUserInfoActivity.this, birthday, 1);
			break;
		case R.id.height_ll:
				// Height is offered in the range 100 to 250 and weight in the range 3 to 180, each
				// starting at the current value as text; the result returns through onSelected.
				HeightWeightFragment.showHeightPicker(this,100, 250,height +"");
			break;
		case R.id.weight_ll:
				HeightWeightFragment.showWeightPicker(this,3, 180,weight +"");
			break;
		case R.id.gender_ll:
				// This chooser is used for sex; the chosen index returns through onSourceSelected.
				ImageSourceFragment.show(AccountModifyUserInfoActivity.this,true);
			break;
		default:
			break;
		}
	}



    @Override
	public void onEventMainThread(EventMessage event) {
		super.onEventMainThread(event);
		// Only events whose what equals the hash code of this string are handled here, with arg1 0
		// meaning success; every event is logged.
		if(event.what == "updateUserInfo".hashCode()){
			hideProgress();
			scrimView.setVisibility(View.GONE);
			if (event.arg1 == 0) {
				// Pending values are copied into userInfo only on success, so after a failure the
				// next confirm diffs against the old stored values again.
				userInfo.setWeight(this.weight);
				userInfo.setHeight(this.height);
				userInfo.setBirthDay(this.birthday);
				userInfo.setNickName(nameEdit.getText().toString().trim());
				userInfo.setSex(this.sex);

                try {
                    // event.obj is read as JSON text; a missing headIcon key throws JSONException,
                    // which skips the cache step, but the user is still saved.
                    String head = new JSONObject(event.obj.toString()).getString("headIcon");
                    userInfo.setHeadIcon(head);

                    if(picturePath != null) {
                        try {
                            // Stores the locally picked file in the image loader's disk cache
                            // under the new icon URL, so the new avatar can show without
                            // downloading it.
                            ImageLoader.getInstance().getDiskCache().save(ServerConfig.iconsUrl + head, new FileInputStream(new File(picturePath)), null);
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				UserInfoProxy.getInstance().saveUserInfo(userInfo);
				Toast.makeText(this, R.string.setting_succeed,Toast.LENGTH_SHORT).show();

				if(K1ConnectionCheck.isK1Connected()){
					// User info is sent to the device only while isK1Connected reports a
					// connection; otherwise the update stays local and on the server.
					BleManager.getInstance().getCommandSender().sendUserInfo(App.getCurrentUser().toDeviceUserInfo());
				}

			}else{
				Toast.makeText(this, R.string.setting_failed,Toast.LENGTH_SHORT).show();
			}
		}
		Log.d("",event.toString());
	}



	@Override
	public void onDateSelected(String textString) {
		Log.d("", "textString=" + textString);
		// Stores the picked date as the pending birthday and shows it in the birthday label; it is
		// sent only on confirm.
		this.birthday = textString.split("")[0];
		String[] parts = birthday.split("-");
		DateTextHelper.setDateText(birthdayText, this.birthday);
	}

	@Override
	public void onSelected(String textString, int type) {
		Log.d("", "textString=" + textString + "  type=" + type);
		// Type 0 carries the height, parsed as an int, and any other type carries the weight,
		// parsed as a float; for example "175" with type 0 sets height to 175. Text that is not a
		// number throws NumberFormatException.
		if(type == 0){
			this.height = Integer.parseInt(textString);
			heightText.setText(textString+"");
		}else{
			this.weight = Float.parseFloat(textString);
			weightText.setText(textString+"");
		}
	}

	@Override
	public void onSourceSelected(int source) {
		Log.d("", source+"");
		// The chosen index becomes the pending sex: 0 shows as male, anything else as female.
		this.sex = source;
		genderText.setText((this.sex == 0? getResources().getString(R.string.male):getResources().getString(R.string.female)));
	}

	@Override
    public void onFileReady(File avatarFile) {
		// Shows the picked file at once as a preview, but it is uploaded only when the user
		// confirms.
		Bitmap bm = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
		pictureImage.setImageBitmap(bm);

		picturePath = avatarFile.getAbsolutePath();
    }



	private void loadUserInfo() {
		userInfo = App.getCurrentUser();
		nameEdit.setText(userInfo.getNickName());
		// Height is cast to int for display so it matches the int field the height picker edits.
		heightText.setText((int)userInfo.getHeight()+"");
		weightText.setText(userInfo.getWeight()+"");
		genderText.setText(userInfo.getSex()==0? getResources().getString(R.string.male):getResources().getString(R.string.female));
		ImageLoaderHelper.displayHeadIcon(
				userInfo.getHeadIcon(), pictureImage);
		this.sex = userInfo.getSex();
		this.originalNickName = userInfo.getNickName();
		this.height = (int)userInfo.getHeight();
		this.weight = userInfo.getWeight();
		this.birthday = userInfo.getBirthDay();
		Log.d("","brithday="+birthday);
		// A birthday that does not split into exactly three dash-separated parts is replaced by an
		// empty string; "1990-05-12" is kept, while "1990/05/12" becomes "".
		String[] parts = birthday.split("-");
		birthday = parts.length != 3?"":birthday;
		DateTextHelper.setDateText(birthdayText, birthday);
		Log.d("","brithday="+birthday);
	}

	private void initViews() {
		setTitle(getString(R.string.profile));
		scrimView = findViewById(R.id.v_scrim);
		nameLayout = (LinearLayout) findViewById(R.id.name_ll);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthday_ll);
		heightLayout = (LinearLayout) findViewById(R.id.height_ll);
		weightLayout = (LinearLayout) findViewById(R.id.weight_ll);
		genderLayout = (LinearLayout) findViewById(R.id.gender_ll);
		birthdayText = (TextView) findViewById(R.id.date_tv);
		heightText = (TextView) findViewById(R.id.height_tv);
		weightText = (TextView) findViewById(R.id.weight_tv);
		genderText = (TextView) findViewById(R.id.gender_tv);
		nameEdit = (EditText) findViewById(R.id.name_edt);
		pictureImage = (ImageView) findViewById(R.id.picture_image);
		cameraImage = (ImageView) findViewById(R.id.camera_image);
        nameEdit.setOnFocusChangeListener(new ModifyUserInfoFocusListener(this));
	}


	@Override
	public boolean onTouchEvent(MotionEvent m) {
		// Runs only for touches that no child view consumed, hiding the keyboard when any view has
		// focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = AccountModifyUserInfoActivity.this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 2); //强制隐藏键盘
		}
		return super.onTouchEvent(m);
	}
}
