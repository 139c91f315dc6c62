/*
 * Drives one top-up session for a transit card: it either shows the list of orders to complete
 * ("add_recharge") or the amount picker for a new top-up. The flow goes from a pay-control check,
 * through the payment app and an order-status query, to a business request and an exchange of
 * command bytes with the card over NFC, and ends on the confirmation screen. Each network step
 * writes its payload into NfcCardHelper.slots[0] just before requestSender.sendRequest is called
 * with an action name and mainHandler. State shared across steps lives in this activity's fields
 * and in static fields of NfcCardHelper and sessionAction.
 */
package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.nfc.SimpleNfcReader;
import com.evvonix.rechargelibrary.adapter.RecordAdapter;
import com.evvonix.rechargelibrary.model.OrderQuery;
import com.evvonix.rechargelibrary.nfc.AppUpdater;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.LinkManager;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.NfcCardReader;
import com.evvonix.rechargelibrary.nfc.NfcHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.nfc.ToastUtil;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.http.RechargeRequester;
import com.evvonix.rechargelibrary.view.ConnectDialog;
import com.evvonix.rechargelibrary.view.LoadingProgressDialog;
import com.evvonix.rechargelibrary.view.MessageDialog;

import java.util.List;
import java.util.Map;

public class RechargeActivity extends Activity {

	LinkManager rechargeSession;
	ListView bcList;
	private TextView hintOne, hintTwo;
	private Spinner amountSpinner;
	int amount = 1;

	private Button rechargeButton;

	/**
	 * 进度条
	 */
	LoadingProgressDialog loadingDialog;
	ImageView progressImage;
	private ImageView breakImage;
	MessageDialog cardHintDialog;
	

	/**
	 * Read from the "connection_type" extra (default 0). 201 is the NFC path, and the code also
	 * branches on 200, 202, 203, 204 and values above 204. With 0, showLoading and updateLoading
	 * match no branch, so no loading text is shown.
	 */
	int connectionType;
	/**
	 * 上一个页面的跳转的类型：确定是圈存页面还是补充记录页面
	 */
	String rechargeType;

	/**
	 * Copied once from NfcCardHelper.userId in onCreate and embedded as {"userid":"..."} in every
	 * request this activity builds.
	 */
	String userId = "";
	
	Activity activity;
	public boolean payAppInstalled = false;

	RechargeRequester requestSender;


	/**判断充值是否完成**/
	boolean rechargeStarted = false;
	/**
	 * Together with rechargeStarted, this decides the rechargeSuccess extra in
	 * startConfirmActivity: true only when both flags are true.
	 */
	boolean rechargeSucceeded = false;
	/**
	 * Set to "pay_success" by both failure dialogs, which are shown only after payment has gone
	 * through.
	 */
	String payStatus = "";

	ConnectDialog messageDialog ;

	/**
	 * Static, so it is shared by every instance. It records the current stage: "query_order",
	 * "recharge_request" or "order_query".
	 */
	static String sessionAction;
	
	RecordAdapter listAdapter;
	List<Map<String, Object>> orderList;
	
	OrderQuery orderInfo;
	
	/**
	 * NFC相关的类
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent nfcPendingIntent;
	private NfcHelper nfcHelper;
	
	/**
	 * Each handler gets a reference to this activity. mainHandler is passed to every request, to
	 * the SE calls and to the card reader; nfcHandler goes to SimpleNfcReader.
	 */
	Handler mainHandler = new RechargeHandler(RechargeActivity.this);
	Handler nfcHandler = new RechargeCommandHandler(RechargeActivity.this);
	Handler payHandler = new RechargeErrorHandler(RechargeActivity.this);
	private LinearLayout bcLayout;
	private LinearLayout czLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is looked up by name at runtime; getIdentifier returns 0 when no resource has
		// that name.
		setContentView(getResources().getIdentifier("lntsdk_activity_recharge", "layout", getPackageName()));

		Intent intent = getIntent();
		
		connectionType = intent.getIntExtra("connection_type", 0);
		// May be null if the extra is missing, and setupByType calls equals on it, which would
		// throw.
		rechargeType = intent.getStringExtra("type");

		payAppInstalled = false;

		requestSender = new RechargeRequester();

		rechargeSession = new LinkManager();
		
		activity = RechargeActivity.this;		
		
		userId = NfcCardHelper.userId;

		// The order matters: setClickListeners and setupByType use the views, dialogs and
		// nfcHelper state that initViews creates.
		initViews();
		setClickListeners();
		setupByType(rechargeType);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();	
		// nfcAdapter is non-null only for connection type 201 with NFC enabled, so other types
		// never register foreground dispatch.
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent,
					NfcHelper.getIntentFilters(), NfcHelper.getTechLists());
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			// Foreground dispatch must be disabled before the activity leaves the foreground, so
			// this runs ahead of super.onPause().
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing activity turns showRechargeFailOrder and showComplaintDialog into no-ops if
		// they are reached after destruction.
		activity = null;
		rechargeStarted = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both return to ConnectionActivity with the same connection type and close
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
			intent.putExtra("connection_type", connectionType);
			startActivity(intent);
			finish();
		}
		// super.onKeyDown still runs after finish(), so default Back handling also applies.
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {

		amountSpinner = (Spinner) findViewById(getResources().getIdentifier("lntsdk_spinner1", "id", getPackageName()));
		rechargeButton=(Button)findViewById(getResources().getIdentifier("lntsdk_btn_lnt_recharge", "id", getPackageName()));
		
		progressImage = (ImageView) findViewById(getResources().getIdentifier("lntsdk_progress_imageview", "id", getPackageName()));
		breakImage = (ImageView) findViewById(getResources().getIdentifier("lntsdk_recharge_break_image", "id", getPackageName()));

		bcLayout = (LinearLayout) findViewById(getResources().getIdentifier("lntsdk_view_bc", "id", getPackageName()));
		czLayout = (LinearLayout) findViewById(getResources().getIdentifier("lntsdk_view_cz", "id", getPackageName()));

		//补充记录页面
		bcList = (ListView) findViewById(getResources().getIdentifier("lntsdk_bc_list", "id", getPackageName()));
		
		//充值页面的提示信息
		hintOne = (TextView) findViewById(getResources().getIdentifier("lntsdk_hint_one", "id", getPackageName()));
		hintTwo = (TextView) findViewById(getResources().getIdentifier("lntsdk_hint_two", "id", getPackageName()));

		//标记值初始化为 false
		NfcCardHelper.flagL = false;

		//如果是NFC 连接，要判断NFC是否开启
		nfcHelper = new NfcHelper(this);
		// NFC checks apply only to connection type 201. If NFC is missing or off, a hint is shown
		// and nfcAdapter stays null.
		if (connectionType == 201) {
			if (nfcHelper.isNfcSupported() == true) {
				if (nfcHelper.isNfcEnabled() == false) {
					showHint("lntsdk_recharge_open_nfc");
				} else {
					//当NFC设备存在
					//初始化nfcAdapter 和 nfcPendingIntent 主要用来登记在后台对NFC的监听
					nfcAdapter = nfcHelper.getNfcAdapter();
					// The pending intent targets this class, so discovered tags come back through
					// onNewIntent instead of starting a new screen.
					nfcPendingIntent = nfcHelper.getPendingIntent(this.getClass());
				}
			} else {
				showHint("lntsdk_no_nfc");
			}
		}

		cardHintDialog = new MessageDialog(this,
				getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");
		
		// Created here, so showLoading, updateLoading and dismissLoading must not run before
		// initViews.
		loadingDialog = new LoadingProgressDialog(RechargeActivity.this,
				getResources().getIdentifier("lntsdk_loading_blue", "anim", getPackageName()), "正在充值请勿移开卡片！");

		//充值结果对话框提示
		messageDialog = new ConnectDialog(RechargeActivity.this);
		

	}

	private void setClickListeners() {		
		rechargeButton.setOnClickListener(new RechargeButtonListener(this));
		breakImage.setOnClickListener(new RechargeConnectionListener(this));
	}

	private void setupByType(String type) {
		
		// "add_recharge" opens the order-list view and at once queries orders with login type "2".
		// Any other type just shows the recharge view.
		if (type.equals("add_recharge")) {
			showLoading(getResources().getString(ResourceIds.getStringId(this, "lntsdk_now_query")));
			sessionAction = "query_order";
			bcLayout.setVisibility(View.VISIBLE);
			czLayout.setVisibility(View.GONE);
			NfcCardHelper.slots[0] = ProtocolMessages.buildLoginRequest(new String[] { NfcCardHelper.clientType,
							"{\"userid\":\"" + userId + "\"}", "2" });
			requestSender.sendRequest(this, mainHandler, "order_recharge");
		}else {
			bcLayout.setVisibility(View.GONE);
			czLayout.setVisibility(View.VISIBLE);
			
		}
		// Only 201 (NFC) and 200/202 (Bluetooth strings) replace the hint texts; other types keep
		// the layout defaults.
		if (connectionType == 201) {
			hintOne.setText(getResources().getIdentifier("lntsdk_nfc_recharge_hint_one", "string", getPackageName()));
			hintTwo.setText(getResources().getIdentifier("lntsdk_nfc_recharge_hint_two", "string", getPackageName()));
		} else if (connectionType == 200
				|| connectionType == 202) {
			hintOne.setText(getResources().getIdentifier("lntsdk_bluetooth_recharge_hint_one", "string", getPackageName()));
			hintTwo.setText(getResources().getIdentifier("lntsdk_bluetooth_recharge_hint_two", "string", getPackageName()));
		}
	}

	/**
	 * 检查支付应用后发起充值请求
	 */
	
	final void startRechargeByPay() {
		AppUpdater updater = new AppUpdater(this);
		// If the payment app is not available, the method ends here and nothing is sent.
		payAppInstalled = updater.ensureInstalled("com.lingnanpass.pay");

		if (payAppInstalled) {
			// The spinner value is converted to cents: "50" gives 5000 and "0.5" gives 50. The
			// cast truncates, so "0.001" gives 0. A non-numeric item would throw
			// NumberFormatException.
			NfcCardHelper.indexT = (int) (Double.parseDouble(amountSpinner.getSelectedItem().toString()) * 100);
			// A zero amount stops the flow, with no loading dialog and no request.
			if (NfcCardHelper.indexT != 0) {
				String message = getResources().getString(ResourceIds.getStringId(this, "lntsdk_now_recharge"));
				showLoading(message);
				sessionAction = "recharge_request";
				System.out.println(sessionAction);
				NfcCardHelper.slots[0] = ProtocolMessages.buildLoginRequest(new String[] { NfcCardHelper.clientType,
								"{\"userid\":\"" + userId + "\"}", "4",
								NfcCardHelper.payType, NfcCardHelper.payChannel,
								NfcCardHelper.payExtra });
				progressImage.setImageResource(getResources().getIdentifier("lntsdk_wallet_num3", "drawable", getPackageName()));
				requestSender.sendRequest(this, mainHandler, "recharge_request");
			}// 圈存金额不能无效0
		}// 支付应用不可用时不能充值
	}

	/**
	 * 先判断是否支持充值
	 * 
	 */
	final void checkAndStartRecharge() {
		// Pay control must be known before paying. While NfcCardHelper.payControl is empty, it is
		// queried first; otherwise the payment starts at once.
		if (TextUtils.isEmpty(NfcCardHelper.payControl)) {
			// An empty message leaves only the per-connection suffix in the dialog.
			showLoading("");
			NfcCardHelper.slots[0] = ProtocolMessages.buildPlatformRequest(new String[] { "2" });
			requestSender.sendRequest(this, mainHandler, "paycontrol_query");
		} else {
			startRechargeByPay();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the payment-app result. Result codes 0 and 1 both lead to the same
		// order-status query for NfcCardHelper.orderId; any other code is ignored and the loading
		// state is left as it is.
		if (requestCode == 100) {
			NfcCardHelper.logDebug("LNT", "支付返回resultCode ：" + resultCode);
			if (resultCode == 0) {
				Log.d("PAY", "RechargeActivity 成功");

				NfcCardHelper.slots[0] = ProtocolMessages.buildOrderRequest(new String[] {
						NfcCardHelper.clientType,
						"{\"userid\":\"" + userId + "\"}",
						"[\"" + NfcCardHelper.orderId + "\"]" });
				requestSender.sendRequest(this, mainHandler, "order_query");// 查询订单状态
			} else if (resultCode == 1) {
				Log.d("PAY", "RechargeActivity 失败");
				NfcCardHelper.slots[0] = ProtocolMessages.buildOrderRequest(new String[] {
						NfcCardHelper.clientType,
						"{\"userid\":\"" + userId + "\"}",
						"[\"" + NfcCardHelper.orderId + "\"]" });
				requestSender.sendRequest(this, mainHandler, "order_query");// 查询订单状态
			}
		}
	}

	String[] tradeFields;
	byte[][] commandBytes;
	int commandIndex;


	/**
	 * 发送上行报文
	 */
	void sendCommands(String[] commands) {
		// Converts the command strings to APDU byte arrays and sizes NfcCardHelper.entries to hold
		// one response per command. An empty array would throw at the index-0 access in the log
		// call below.
		commandBytes = ProtocolMessages.toApduBytes(commands);
		NfcCardHelper.entries = new String[commandBytes.length];

		commandIndex = 0;
		NfcCardHelper.indexS = 0;

		NfcCardHelper.logDebug("LNT",
				"send: " + commandIndex + "     " + commandBytes.length + "  "
						+ NfcCardHelper.bytesToHex(commandBytes[commandIndex]));
		// Only the first APDU is sent here; commandIndex and NfcCardHelper.indexS start at 0 for
		// the later steps.
		SeOperations.sendApdu(commandBytes[0], mainHandler, activity, this, "",
				0);

	}

	final void sendBusinessRequest() {
		String message = getResources().getString(ResourceIds.getStringId(this, "lntsdk_now_recharge"));
		showLoading(message);
		// showLoading followed by updateLoading puts the dialog into progress mode with the same
		// text, and the progress is reset to 0.
		updateLoading(message);
		loadingDialog.setProgress(0);
		NfcCardHelper.slots[0] = ProtocolMessages.buildLoginRequest(new String[] {
				NfcCardHelper.clientType, "{\"userid\":\"" + userId + "\"}", "3" });
		requestSender.sendRequest(this, mainHandler, "recharge_init_business");
		NfcCardHelper.logDebug("LNT", "发送业务请求");
	}

	final void processNfcRecharge() {
			// prefsHolder is set only in onNewIntent, so nothing happens until a tag has been
			// discovered. commandBytes must already be filled by sendCommands.
			if (NfcCardHelper.prefsHolder != null) {

				NfcCardHelper.logDebug("NFC", "LNTReData.tc_log.lenght = " + NfcCardHelper.entries.length);

				boolean iccException = false;

				// The card connection opens before the exchange and is closed on both branches.
				NfcCardHelper.prefsHolder.connect();

				iccException = checkCommandResults(commandBytes.length);
				if (iccException) {

					NfcCardHelper.prefsHolder.disconnect();
					// The responses gathered in NfcCardHelper.entries are serialized and sent with
					// the card id and the amount in cents (indexT), under the action
					// "orders_requesrt".
					String extraTc = NfcCardHelper.toJsonArray();
					NfcCardHelper.slots[0] = ProtocolMessages.buildChargeRequest(new String[] {
							NfcCardHelper.clientType,
							"{\"userid\":\"" + userId + "\"}",
							NfcCardHelper.cardId,
							new StringBuilder(String.valueOf(NfcCardHelper.indexT)).toString(),
							"00", "1", NfcCardHelper.deviceId, "0", extraTc });
					requestSender.sendRequest(this, mainHandler, "orders_requesrt");
				} else {
					//数据交换出错
					NfcCardHelper.prefsHolder.disconnect();
					dismissLoading();
					showHint("lntsdk_rechargeing_nfc");
				}

			}
	}

	/**
	 * 处理NFC标签
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only ACTION_TECH_DISCOVERED intents are handled; other NFC actions are ignored.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {// 如果action是TECH_DISCOVERY，
			// The reader is bound to this intent's tag and is used later by processNfcRecharge and
			// checkCommandResults.
			NfcCardHelper.prefsHolder = new NfcCardReader(activity, mainHandler, intent);
			SimpleNfcReader seNfcReader = new SimpleNfcReader(activity,
					nfcHandler);
			try {
				// If handling the tag fails, the loading dialog is closed and the NFC hint is
				// shown, so the user can present the card again.
				seNfcReader.handleIntent(intent);
			} catch (Exception e) {
				Log.e("NFC", "handleIntent failed", e);
				dismissLoading();
				showHint("lntsdk_rechargeing_nfc");
			}
		}
	}

	/**
	 * 充值完成
	 */
	final void onRechargeFinished() {
		// Progress is set to 100 before the dialog closes.
		loadingDialog.setProgress(100);
		dismissLoading();

		if (connectionType == 200) {
			//上海通更新余额
			SeOperations.queryCard(RechargeActivity.this, mainHandler, activity);

		}
		// Must be set before startConfirmActivity, which reads it to choose the success extra.
		rechargeSucceeded = true;
		//跳转到失败的确认页，让用户重新充值
		startConfirmActivity();		
	}
	

	/**
	 * Shows the unpaid-order message in messageDialog; the button uses RechargeFailureCallback.
	 */
	void showUnpaidOrderDialog(Context context) {
		String returnMsg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_order_no_pay"));
		messageDialog.setCenteredMessage(returnMsg);

		messageDialog.setReturnText("返回");
		messageDialog.setCallback(new RechargeFailureCallback(this));

				messageDialog.showReturn();
	}
	

	
	/**
	 * 
	 * 充值失败，补充发起充值请求
	 * 
	 */
	final void showRechargeFailOrder() {
		if (activity != null) {
			payStatus = "pay_success";

			String returnMsg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_recharge_fail_order_recharge"));
			String returnText = getResources().getString(ResourceIds.getStringId(this, "lntsdk_order_add_recharge"));

			messageDialog.setCenteredMessage(returnMsg);
			messageDialog.setReturnText(returnText);
			// The button of this dialog is handled by RechargeResultListener.
			messageDialog.setCallback(new RechargeResultListener(this));

					messageDialog.showReturn();
		}
	}

	/**
	 * 
	 * 充值失败，联系客服
	 * 
	 */
	final void showComplaintDialog() {
		if (activity != null) {
			payStatus = "pay_success";

			String returnMsg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_recharge_fail_complaint"));
			String returnText = getResources().getString(ResourceIds.getStringId(this, "lntsdk_complaint"));

			messageDialog.setCenteredMessage(returnMsg);
			messageDialog.setReturnText(returnText);
			// The button of this dialog is handled by ComplaintLaunchCallback.
			messageDialog.setCallback(new ComplaintLaunchCallback(this));

				messageDialog.showReturn();
		}
	}
	

	/**
	 * Same return path as Back/Home, but the caller chooses the connection type.
	 */
	void restartConnection(int type) {
		Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
		intent.putExtra("connection_type", type);
		startActivity(intent);
		finish();
	}

	/**
	 * 
	 * 关闭等待对话框
	 * 
	 */

	final void dismissLoading() {
		// Dismissing only a showing dialog lets this be called repeatedly from several paths.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	
	final void showLoading(String loadingMsg) {
		// Types 200, 202, 203, 204 and above 204 get a "please wait" suffix; 201 asks the user not
		// to move the card; any other type (below 200 or 0) shows nothing.
		if(connectionType == 200
				||connectionType == 204
				||connectionType > 204){
			loadingDialog.showMessage(loadingMsg+"请稍候...");
		}else if(connectionType == 201){
			loadingDialog.showMessage(loadingMsg+"请勿移开卡片");
		}else if(connectionType == 202 || connectionType == 203){
			loadingDialog.showMessage(loadingMsg+"请稍候...");
		}
	}

	/**
	 * Same type mapping as showLoading, but it switches the dialog to progress display.
	 */
	private void updateLoading(String loadingMsg) {
		if(connectionType == 200
				||connectionType == 204
				||connectionType > 204){
			loadingDialog.showProgress(loadingMsg+"请稍候...");
		}else if(connectionType == 201){
			loadingDialog.showProgress(loadingMsg+"请勿移开卡片");
		}else if(connectionType == 202 || connectionType == 203){
			loadingDialog.showProgress(loadingMsg+"请稍候...");
		}
	}

	final void showHint(String message) {
		// Takes a string-resource name, not display text; ToastUtil resolves it.
		ToastUtil.showStringResource(this, message);
	}

	final void showToastMessage(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	final boolean readCardNumber(String strCardNumber) {
		boolean readcard=false;
		NfcCardHelper.logDebug("NFC", "strCardNumber = " + strCardNumber);
		try {
			// The parsed result value is the card id. A non-empty value is stored in
			// NfcCardHelper.stringZ; an empty value or a parse exception shows the read-failure
			// hint and returns false.
			String flag = JsonUtils.parseResultValue(strCardNumber);
			//当前返回的flag是卡id
			if (!ValidationUtil.isEmpty(flag)) {
				NfcCardHelper.stringZ = flag;
				readcard=true;
			} else {
				//读取卡id失败
				showHint("lntsdk_recharge_read_cardid_fail");
			}
		} catch (Exception e) {
			showHint("lntsdk_recharge_read_cardid_fail");
		}
		return readcard;
	}

	/**
	 * 主要用来判断卡片是否在充值的过程中更换
	 */
	final boolean isSameCard(String strCardNumber) {
		boolean t = false;
		// Compares only the last 10 characters of the given number and of NfcCardHelper.stringA. A
		// string shorter than 10 characters throws StringIndexOutOfBoundsException.
		String cardNumberSuffix = strCardNumber.substring(strCardNumber.length() - 10, strCardNumber.length());
		String LNTCardNumber = NfcCardHelper.stringA.substring(NfcCardHelper.stringA.length() - 10,
				NfcCardHelper.stringA.length());
		if (cardNumberSuffix.equals(LNTCardNumber)) {
			t = true;
		}
		return t;
	}

	boolean checkCommandResults(int index) {
		boolean result = false;
		int tCount = 0;
		for (int i = 0; i < index; i++) {
			NfcCardHelper.logDebug("NFC",
					"send " + i + " = " + NfcCardHelper.bytesToHex(commandBytes[i]));
			// The expected value, minus its last character, is used only for logging here.
			String extraEntry = NfcCardHelper.extraEntries[i];
			extraEntry = extraEntry.substring(0, extraEntry.length() - 1);
			NfcCardHelper.logDebug("NFC", "expect " + i + " = " + extraEntry);
			String entry = NfcCardHelper.bytesToHex(NfcCardHelper.prefsHolder
					.transceive(commandBytes[i]));
			NfcCardHelper.logDebug("NFC", "result " + i + " = " + entry);

			// Both branches store the response; a "00a4" reply only adds a warning toast, shown at
			// most once per run thanks to tCount.
			if (!entry.equals("00a4")) {
				NfcCardHelper.entries[i] = entry;
			} else if (entry.equals("00a4")) {
				NfcCardHelper.entries[i] = entry;
				if (tCount == 0) {
					Toast.makeText(RechargeActivity.this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
					tCount++;
				}

			}

		}
		// Returns true once every command has been exchanged. An exception from transceive
		// propagates to processNfcRecharge.
		result = true;
		return result;
	}

	final boolean checkExpectedResults() {
		boolean matched = false;
		// matched becomes true only if every entry matches, because one mismatch clears allMatched
		// for the rest of the loop. With no entries, the result is false.
		boolean allMatched = true;
		for (int i = 0; i < NfcCardHelper.entries.length; i++) {
			String extraEntry = NfcCardHelper.extraEntries[i];
			extraEntry = extraEntry.substring(0, extraEntry.length() - 1);
			NfcCardHelper.logDebug("NFC", "充值 expect " + i + " = " + extraEntry);

			// Takes the three characters before the last one: a response ending in "9000" gives
			// "900", which matches an expected "9000" once its last character is dropped. Entries
			// shorter than four characters throw.
			String entry = NfcCardHelper.entries[i].substring(
					NfcCardHelper.entries[i].length() - 4,
					NfcCardHelper.entries[i].length() - 1);
			String entry1 = NfcCardHelper.entries[i];
			NfcCardHelper.logDebug("NFC", "充值 result " + i + " = " + entry1
					+ " ======== " + entry);

			if (TextUtils.isEmpty(entry) || !(entry.equals(extraEntry))) {
				NfcCardHelper.logDebug("NFC", "==========预期返回值错误==========");
				matched = false;
				allMatched = false;
			} else {
				if (allMatched) {
					matched = true;
				}
			}
		}
		return matched;
	}



	/**
	 * 当查询订单状态成功后的回调
	 * @param queryOrder
	 */
	void onOrderQueried(OrderQuery queryOrder) {
		String loadingMsg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_now_recharge"));
		updateLoading(loadingMsg);
		loadingDialog.setProgress(0);
		// Marks the paid-order stage before the business request is sent.
		sessionAction = "order_query";
		showHint("lntsdk_recharge_order_pay_success");
		orderInfo = new OrderQuery();
		this.orderInfo = queryOrder;
		// chargeamt is taken as the amount as-is, with no ×100 conversion, and a non-integer value
		// throws NumberFormatException.
		NfcCardHelper.indexT = Integer.parseInt(orderInfo.getChargeamt());
		progressImage.setImageResource(getResources().getIdentifier("lntsdk_wallet_num4", "drawable", getPackageName()));
		sendBusinessRequest();
	}
	
	/**
	 * 充值开直接跳转到 ConfirmActivity 在跳转页面判断充值是否成功
	 */
	final void startConfirmActivity(){
		Intent intent = new Intent(RechargeActivity.this, ConfirmActivity.class);
		// rechargeSuccess is true only when rechargeStarted and rechargeSucceeded are both true;
		// every other combination sends false.
		if (rechargeStarted == true) {
			if (rechargeSucceeded == true) {
				intent.putExtra("rechargeSuccess", true);
			} else {
				intent.putExtra("rechargeSuccess", false);
			}

		} else {
			intent.putExtra("rechargeSuccess", false);
		}
		// Cleared so that a later call does not report success from this session.
		rechargeStarted = false;
		startActivity(intent);
		// The dialog is dismissed before finish() so it is not left attached to a closing window.
		dismissLoading();
		finish();
	}
	
	final void updateOrderCount() {
		String orderCount = "";
		try {		
			String cardNo = "";
			// counter selects the preference key and the card number that goes with it. Values
			// above 204 use the number as a prefix, for example 205 gives "205_orderCount".
			if (NfcCardHelper.counter == 201) {
				orderCount = NfcCardHelper.prefs.getString("nfc_orderCount", "");
				cardNo = NfcCardHelper.stringZ;
			} else if (NfcCardHelper.counter == 200) {
				orderCount = NfcCardHelper.prefs.getString("sh_orderCount", "");
				cardNo = NfcCardHelper.cardId;
			} else if (NfcCardHelper.counter == 202) {
				orderCount = NfcCardHelper.prefs.getString("wq_orderCount", "");
				cardNo = NfcCardHelper.watchCardId;
			} else if (NfcCardHelper.counter == 203) {
				orderCount = NfcCardHelper.prefs.getString("oma_orderCount", "");
				cardNo = NfcCardHelper.omaCardId;
			} else if (NfcCardHelper.counter == 204) {
				orderCount = NfcCardHelper.prefs.getString("lk_orderCount", "");
				cardNo = NfcCardHelper.linkLoveCardId;
			} else if (NfcCardHelper.counter > 204) {
				orderCount = NfcCardHelper.prefs.getString(NfcCardHelper.counter
						+ "_orderCount", "");
				cardNo = NfcCardHelper.cardId;
			}
			String saveCount = "";
			// Everything after the first 16 characters is read as a count and decremented. For
			// example, a stored 16-character prefix followed by "3" is saved as cardNo + "2".
			// Shorter or empty values reset to cardNo + "0".
			if (!TextUtils.isEmpty(orderCount) && orderCount.length() > 16) {
				String tempCount = orderCount.substring(16, orderCount.length());
				int count = Integer.parseInt(tempCount) - 1;
				saveCount = cardNo + count;
			} else {
				saveCount = cardNo+"" + 0;
			}
			// The same key mapping as the read above. A counter below 200 matches no branch, so
			// nothing is saved.
			if (NfcCardHelper.counter == 201) {
				NfcCardHelper.saveString("nfc_orderCount", saveCount);
			} else if (NfcCardHelper.counter == 200) {
				NfcCardHelper.saveString("sh_orderCount", saveCount);
			} else if (NfcCardHelper.counter == 202) {
				NfcCardHelper.saveString("wq_orderCount", saveCount);
			} else if (NfcCardHelper.counter == 203) {
				NfcCardHelper.saveString("oma_orderCount", saveCount);
			} else if (NfcCardHelper.counter == 204) {
				NfcCardHelper.saveString("lk_orderCount", saveCount);
			} else if (NfcCardHelper.counter > 204) {
				NfcCardHelper.saveString(NfcCardHelper.counter + "_orderCount",
						saveCount);
			}			
		} catch (Exception e) {
			// A non-numeric count suffix ends up here; the stored value is then left unchanged.
			Log.e("LNT", "orderCount update failed", e);
		}
		
	}
	
}
