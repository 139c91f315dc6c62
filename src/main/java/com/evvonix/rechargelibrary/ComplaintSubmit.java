/*
 * Collects a complaint about one recharge order and submits it, and also hosts NFC card reading.
 * onCreate fills the read-only order fields from intent extras and builds the dialogs. If NFC is
 * supported and on, it also gets the adapter and the pending intent. onResume and onPause turn
 * foreground dispatch on and off. A tech-discovered intent creates an NfcCardReader, kept in
 * NfcCardHelper.prefsHolder, and a SimpleNfcReader; both are given this activity's handler.
 * submitComplaint checks the form in a fixed order, puts the request into NfcCardHelper.slots[0]
 * and sends it through RechargeRequester.
 */
package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.nfc.SimpleNfcReader;
import com.evvonix.rechargelibrary.http.RechargeRequester;
import com.evvonix.rechargelibrary.nfc.DateUtil;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.NfcCardReader;
import com.evvonix.rechargelibrary.nfc.NfcHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.nfc.WaitDialog;
import com.evvonix.rechargelibrary.view.ConnectDialog;
import com.evvonix.rechargelibrary.view.MessageDialog;
import com.evvonix.rechargelibrary.view.OpenNfcDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComplaintSubmit extends Activity {
	private Spinner complaintTypeSpinner;
	private TextView cardNumText;
	private TextView orderNumText;
	private TextView rechargeTimeText;
	private TextView rechargeMoneyText;
	private Spinner disposeTypeSpinner;
	EditText addCardNumEdit;
	private ImageView breakImage;
	LinearLayout addCardLayout;
	private EditText contactEdit,contactTelEdit,describeEdit;
	private Button submitButton;
	private RechargeRequester queryRequest;
	ConnectDialog cardDialog;
	WaitDialog progressDialog;
	private Activity activity;
	
	private String amount;

	private NfcHelper nfcHelper;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	MessageDialog nfcPromptDialog;
	private OpenNfcDialog nfcWaitDialog;
	private SimpleNfcReader nfcReader;
	private String username;
	/**
	 * Package-private readiness flag; nothing in this class reads or sets it.
	 */
	boolean nfcReady=false;
	@SuppressLint("HandlerLeak")
	private Handler handler=new ComplaintSubmitHandler(this);
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceIds.getLayoutId(this, "lntsdk_activity_complaint_submit"));
		activity = this;
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableNfcDispatch();
		// The wait dialog is still up only if NFC was off earlier, so coming back re-checks the
		// NFC state and asks for the card.
		if (nfcWaitDialog.isShowing()) {
			retryNfcCheck();
		}
	}

	@Override
	protected void onPause() {
		// Foreground dispatch must be stopped before the activity pauses. nfcAdapter stays null
		// when NFC was unavailable, so the call is skipped then.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action=intent.getAction();
		// Only tech-discovered intents are handled; any other action is ignored.
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)){
			// A non-null prefsHolder tells checkNfcState and retryNfcCheck that a card was
			// presented, so they stop prompting.
			NfcCardHelper.prefsHolder=new NfcCardReader(activity,handler,intent);
			nfcReader = new SimpleNfcReader(this, handler);
			try {
				nfcReader.handleIntent(intent);
			} catch (Exception e) {
				// a failed read clears the marker and asks for the card again
				NfcCardHelper.prefsHolder = null;
				nfcPromptDialog.show();
			}
		}
	}

	private void initViews() {
		complaintTypeSpinner= (Spinner)findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_type_spinner"));
		cardNumText= (TextView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_card_num"));
		orderNumText= (TextView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_order_num"));
		rechargeTimeText= (TextView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_recharge_time"));
		rechargeMoneyText= (TextView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_recharge_money"));
		disposeTypeSpinner= (Spinner) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_dispose_type_spinner"));
		addCardNumEdit= (EditText) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_add_recharge_card_num"));
		contactEdit= (EditText) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_contact"));
		contactTelEdit= (EditText) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_contact_tel"));
		describeEdit= (EditText) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_describe"));
		submitButton=(Button) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_btn_submit"));
		breakImage=(ImageView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_submit_break_image"));
		addCardLayout=(LinearLayout) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_layout_addrecharge_num"));
		// Stored in a static field so other classes can reach these private preferences.
		NfcCardHelper.prefs = getSharedPreferences("recharge_mac", MODE_PRIVATE);
		orderNumText.requestFocus();
		Intent intent = getIntent();
		String order = intent.getStringExtra("order");
		String time = intent.getStringExtra("time");
		amount = intent.getStringExtra("amount");
		// The amount extra is in hundredths and must be present and numeric, since it is parsed
		// here. For example, 1050 becomes 10.5.
		Double amount2 = Double.parseDouble(amount)/100;
		String card = intent.getStringExtra("card");
		orderNumText.setText(order);
		rechargeTimeText.setText(time);
		// Double-to-text conversion gives for example "10.5 元" or "50.0 元", not a fixed two
		// decimals.
		rechargeMoneyText.setText(amount2+" 元");
		cardNumText.setText(card);
		username = getIntent().getStringExtra("username");
		queryRequest=new RechargeRequester();
		cardDialog = new ConnectDialog(this);
		progressDialog=new WaitDialog(this);
		nfcWaitDialog=new OpenNfcDialog(this);
		nfcPromptDialog=new MessageDialog(this,getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()),"请把卡片放在感应区！");
		nfcHelper=new NfcHelper(this);
		progressDialog.setTips("正在提交...");
		// If NFC is not available here, nfcAdapter and pendingIntent stay null until checkNfcState
		// fills them.
		if (nfcHelper.isNfcSupported() && nfcHelper.isNfcEnabled()){
			nfcAdapter=nfcHelper.getNfcAdapter();
			pendingIntent=nfcHelper.createPendingIntent(getClass());
		}
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new ComplaintSubmitClickListener(this));
		disposeTypeSpinner.setOnItemSelectedListener(new ComplaintItemSelectedListener(this));
		addCardNumEdit.setOnClickListener(new ComplaintToggleClickListener(this));
		breakImage.setOnClickListener(new ComplaintSubmitCloseClickListener(this));
	}
	
	/**
	 * Refreshes the device fields, checks the form and, only if every check passes, shows the wait
	 * dialog and sends the complaint.
	 */
	final void submitComplaint(){
		NfcCardHelper.deviceId=((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		NfcCardHelper.deviceModel=android.os.Build.MODEL;
		NfcCardHelper.manufacturer=android.os.Build.MANUFACTURER;
		NfcCardHelper.osVersion=android.os.Build.VERSION.RELEASE;
		if(TextUtils.isEmpty(NfcCardHelper.clientType)){
			// An existing client type is kept; "2" is used only when none is set.
			NfcCardHelper.clientType="2";
		}
		String name = contactEdit.getText().toString();
		String tel = contactTelEdit.getText().toString();
		// Newlines and spaces are stripped, so a description made only of whitespace counts as
		// empty below.
		String describe = describeEdit.getText().toString().replace("\n", "").replace(" ", "");
		String addCardNum = addCardNumEdit.getText().toString();
		String time = rechargeTimeText.getText().toString();
		String rechargeTime;
		// With no recharge time the current date is used. Otherwise the first ten characters are
		// kept, so a non-empty time must be at least ten characters long or substring throws.
		if(TextUtils.isEmpty(time)){
			rechargeTime = DateUtil.getCurrentDate();
		}else{
			rechargeTime = time.substring(0, 10);
		}
		String cardNum = cardNumText.getText().toString();
		Log.i("NFC", ""+addCardNum.length());
		// If left empty, the displayed card number is used and the length check is skipped, though
		// it still goes through the ten-digit rule below.
		if(TextUtils.isEmpty(addCardNum)){
			addCardNum = cardNum;
			
		}else if(addCardNum.length() != 10 && addCardNum.length() != 16){
			showToast("补充卡号为十位或十六位数字");
			return;
			
		}
		
 		// A ten-character number is padded to sixteen: "1234567890" becomes "5100001234567890".
 		if(addCardNum.length() == 10){
			addCardNum = "510000" + addCardNum;
		}
		Double amount2 = Double.parseDouble(amount)/100;
		// Checks run in order: name, phone present, phone pattern, description, username. The
		// first failure shows its toast and nothing is sent.
		if(!TextUtils.isEmpty(name)){
			if(!TextUtils.isEmpty(tel)){
				if(isValidPhone(tel)){
					if(!TextUtils.isEmpty(describe)){
						if(!TextUtils.isEmpty(username)){
							progressDialog.show();
							/**
							 * C：上送；S：返回0：投诉类型
							 * 1：投诉内容2：充值卡号；3：充值时间
							 * 4：充值金额5：卡处理类型6：补充卡号；
							 * 7：联系人姓名8：联系人电话
							 */
							NfcCardHelper.slots[0] = ProtocolMessages.buildComplaintRequest(new Object[]{NfcCardHelper.clientType,"{\"userid\":\""+username+"\"}",getComplaintType(),describe,cardNum,rechargeTime,amount2,getDisposeType(),addCardNum,name,tel});
						    // Sent under the "complaint_submit" name with this activity's handler.
						    queryRequest.sendRequest(this, handler,"complaint_submit");
						}else{
							showToast("用户名为空请重新登录");
						}
						
					}else{
						showToast("请填写投诉描述");
					}
				}else{
					showToast("请填写正确的手机号码");
				}
			}else{
				showToast("请填写联系人电话");
			}
		}else{
			showToast("请填写联系人姓名");
		}
		
	}
	
	/**
	 * Maps the "recharge failed" entry to "01" and any other entry to "09".
	 */
	private String getComplaintType(){
		String str=complaintTypeSpinner.getSelectedItem().toString();
		if(str.equals("充值失败")){
			return "01";
		}else{
			return "09";
		}
	}
	
	/**
	 * Maps the "top up the original card" entry to "01" and any other entry to "02".
	 */
	private String getDisposeType(){
		String str=disposeTypeSpinner.getSelectedItem().toString();
		if(str.equals("原卡补充")){
			return "01";
		}else{
			return "02";
		}
	}
	
	private boolean isValidPhone(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Needs exactly 11 digits. The first three must be 130–139, 150–159 except 154, 180–189,
		// 176–178, 145 or 147. "13812345678" matches, "15412345678" does not, and a 12-digit
		// number fails because of the anchors.
		p = Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[6-8])|(14[57]))\\d{8}$");
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
	
	final void showToast(String message) {
		Toast msg = Toast.makeText(this, message, Toast.LENGTH_LONG);
		msg.show();
	}

	private void enableNfcDispatch() {
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					NfcHelper.getIntentFilters(), NfcHelper.getTechLists());
		}
	}

	/**
	 * No NFC gives a toast. NFC off shows the wait dialog once. NFC on closes that dialog, sets up
	 * the adapter and pending intent, and asks for the card if none has been read.
	 */
	final void checkNfcState() {
		if (!nfcHelper.isNfcSupported()) {
			showToast("lntsdk_no_nfc");
		} else if (!nfcHelper.isNfcEnabled()) {
			if (!nfcWaitDialog.isShowing()) {
				nfcWaitDialog.show();
			}
		} else {
			if (nfcWaitDialog.isShowing()) {
				nfcWaitDialog.dismiss();
			}
			nfcAdapter = nfcHelper.getNfcAdapter();
			pendingIntent = nfcHelper.createPendingIntent(getClass());
			if (NfcCardHelper.prefsHolder == null) {
				nfcPromptDialog.show();
			}
		}

	}

	/**
	 * Pulls the card number out of the JSON result. An empty value gives a toast and "" is
	 * returned.
	 */
	final String readCardNumber(String strCardNumber) {
		String cardNumber = "";
		NfcCardHelper.logDebug("NFC", "strCardNumber = " + strCardNumber);
		cardNumber = JsonUtils.parseResultValue(strCardNumber);
		if (ValidationUtil.isEmpty(cardNumber)) {
			showToast("读取卡号失败");
			cardNumber = "";
		}
		return cardNumber;
	}

	/**
	 * 手动重新读卡检测NFC是否开启
	 */
	private void retryNfcCheck() {
		
		// Only while no card has been read. Dispatch is turned on after the state check because
		// checkNfcState may just have created the adapter.
		if (NfcCardHelper.prefsHolder == null) {
			this.checkNfcState();
			this.enableNfcDispatch();

		}
	}
}
