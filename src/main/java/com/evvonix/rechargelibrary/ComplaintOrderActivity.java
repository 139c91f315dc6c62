/*
 * Full-screen activity that waits for a contactless card tap through NFC foreground dispatch, then
 * starts a RechargeController flow, sends an "order_recharge" request or opens ComplaintSubmit for
 * a chosen order. onCreate builds views, dialogs and helpers in initViews before bindListeners
 * attaches click handlers, and onResume relies on both having run. A tag delivered to onNewIntent
 * is stored in the static NfcCardHelper.prefsHolder. startNfcRead checks that field to choose
 * between prompting for a tap and starting the recharge. Other static NfcCardHelper state is
 * filled here and cleared in onDestroy, and all background results come back through handler.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.b.a.SdkClient;
import com.evvonix.nfc.SimpleNfcReader;
import com.evvonix.rechargelibrary.adapter.ComplaintAdapter;
import com.evvonix.rechargelibrary.adapter.ComplaintCallback;
import com.evvonix.rechargelibrary.flow.ListenerHolder;
import com.evvonix.rechargelibrary.flow.RechargeController;
import com.evvonix.rechargelibrary.http.RechargeRequester;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.NfcCardReader;
import com.evvonix.rechargelibrary.nfc.NfcHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.ToastUtil;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.nfc.WaitDialog;
import com.evvonix.rechargelibrary.view.ConnectDialog;
import com.evvonix.rechargelibrary.view.CustomCodeView;
import com.evvonix.rechargelibrary.view.MessageDialog;
import com.evvonix.rechargelibrary.view.MonthPickerDialog;
import com.evvonix.rechargelibrary.view.OpenNfcDialog;
import com.evvonix.rechargelibrary.view.OrderTypeDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ComplaintOrderActivity extends Activity implements ComplaintCallback {
	LinearLayout layoutList;
	TextView spinnerText;
	private Button searchButton;
	private LinearLayout orderTypeLayout;
	TextView complaintSpinnerText;
	private LinearLayout timeLayout;
	CustomCodeView codeView;
	EditText codeInput;
	Activity activity;
	ComplaintAdapter orderAdapter;
	ListView complaintList;
	private TextView complaintText;
	private ImageView breakImage;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Rows shown by orderAdapter; removeSelectedOrder deletes the one at selectedPosition.
	 */
	List<Map<String, Object>> orderList;
	/**
	 * Set by submit before ComplaintSubmit opens, so a later removeSelectedOrder removes the row
	 * that was submitted.
	 */
	int selectedPosition;
	/**
	 * year and month start as the current year and the 1-based month as plain text without a
	 * leading zero.
	 */
	String year;
	String month;
	OrderTypeDialog loadingDialog;
	MonthPickerDialog infoDialog;
	private boolean isFirstResume = true;
	private NfcHelper nfcHelper;
	MessageDialog nfcHintDialog;
	private OpenNfcDialog setupDialog;
	private SimpleNfcReader nfcCard;
	ConnectDialog codeDialog;
	WaitDialog rechargeHelper;
	RechargeController cardReadHelper;
	RechargeRequester httpRequester;
	String userName;

	/**
	 * Passed to NfcCardReader, SimpleNfcReader, RechargeController and RechargeRequester, so their
	 * results arrive on this activity's thread through ComplaintOrderHandler.
	 */
	Handler handler = new ComplaintOrderHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(ResourceIds.getLayoutId(this, "lntsdk_activity_complaint_order"));
		this.activity = this;
		// initViews must come first, because bindListeners uses the views it looks up.
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When RechargeController reports a confirmation, the recharge flow restarts with 0xca and
		// the flag is reset, so the restart happens once for each confirmation.
		if (cardReadHelper.isConfirmed()) {
			cardReadHelper.startRecharge(activity, this, handler, 0xca, userName);
			cardReadHelper.resetConfirmed();
		}

		// Re-enabled on every resume because onPause disables it; Android allows foreground
		// dispatch only while the activity is in the foreground.
		this.enableNfcDispatch();

		// If the setup dialog is still up, startNfcRead checks NFC again, and when no card is
		// stored and NFC is now on, checkNfcStatus dismisses the dialog.
		if (setupDialog.isShowing()) {
			startNfcRead();
		}
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			// Disabled before super.onPause because Android requires foreground dispatch to be
			// stopped by the time the activity pauses.
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (ListenerHolder.callback != null) {
			// The listener held in ListenerHolder is told the screen finished before the static
			// card state below is cleared.
			ListenerHolder.callback.onFinished();
		}

		// release resource
		NfcCardHelper.prefsHolder = null;
		// Clearing the static card state means NfcCardHelper no longer holds the last card's data
		// after this screen is destroyed.
		NfcCardHelper.cardBean = null;
		NfcCardHelper.cardBeanCfg = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		// Only ACTION_TECH_DISCOVERED is handled; each such intent replaces the stored
		// NfcCardReader and creates a new SimpleNfcReader bound to the same handler.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			NfcCardHelper.prefsHolder = new NfcCardReader(this.activity, this.handler, intent);
			nfcCard = new SimpleNfcReader(this, this.handler);
			// Any exception from handleIntent is dropped, and by then prefsHolder has already been
			// replaced with the new reader.
			try {
				nfcCard.handleIntent(intent);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * view complaint list item update
	 */
	final void removeSelectedOrder() {
		// Removes by index, so selectedPosition must still be within orderList; the adapter is
		// then told to redraw.
		orderList.remove(selectedPosition);
		if (orderList != null && orderList.size() > 0) {
			orderAdapter.notifyDataSetChanged();
		} else {
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * view init
	 */
	void initViews() {
		layoutList = (LinearLayout) this.findViewById(ResourceIds.getIdId(this, "lntsdk_layout_list"));
		orderTypeLayout = (LinearLayout) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_order_type"));
		timeLayout = (LinearLayout) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_select_time"));
		searchButton = (Button) this.findViewById(ResourceIds.getIdId(this, "lntsdk_btn_complaint_serch"));
		complaintSpinnerText = (TextView) this.findViewById(ResourceIds.getIdId(this, "complaint_tv_spinner_text"));
		spinnerText = (TextView) this.findViewById(ResourceIds.getIdId(this, "tv_spinner_text"));

		// Open the "recharge_mac" shared preferences and set the spinner's default date
		NfcCardHelper.prefs = getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);

		Calendar cal = Calendar.getInstance();
		String year = new StringBuilder().append(cal.get(Calendar.YEAR)).toString();
		// Calendar.MONTH is 0-based, so 1 is added, e.g. a value of 2 is shown as month "3" with
		// no leading zero.
		String month = new StringBuilder().append(cal.get(Calendar.MONTH) + 1).toString();
		spinnerText.setText(new StringBuilder().append(year).append("-").append(month).toString());
		this.year = year;
		this.month = month;

		codeInput = (EditText) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_et_code"));
		codeView = (CustomCodeView) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_code"));
		complaintText = (TextView) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_text"));
		complaintText.requestFocus();
		breakImage = (ImageView) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_order_break_image"));
		complaintList = (ListView) this.findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_list"));
		// Initial selection dialog of complaint type and year month type
		loadingDialog = new OrderTypeDialog(this);

		infoDialog = new MonthPickerDialog(this);

		// Read from the launching intent's "username" extra, which may be absent and give null; it
		// is passed to each recharge start and into the login request.
		userName = this.getIntent().getStringExtra("username");

		nfcHelper = new NfcHelper(this);
		nfcHintDialog = new MessageDialog(this,
				this.getResources().getIdentifier("", "drawable", this.getPackageName()), "");
		setupDialog = new OpenNfcDialog(this);
		httpRequester = new RechargeRequester();
		rechargeHelper = new WaitDialog(this);
		codeDialog = new ConnectDialog(this);

		NfcCardHelper.session = SdkClient.getInstance(this);
		cardReadHelper = new RechargeController();

		// The adapter and pending intent are set only when NFC exists and is on; until then
		// enableNfcDispatch does nothing, and checkNfcStatus sets both later once NFC is enabled.
		if (nfcHelper.isNfcAvailable()) {
			if (nfcHelper.isNfcEnabled()) {
				nfcAdapter = nfcHelper.getNfcAdapter();
				// pending intent used for foreground dispatch
				pendingIntent = nfcHelper.createPendingIntent(getClass());
			}
		}
	}

	/**
	 * event listener register
	 */
	private void bindListeners() {
		searchButton.setOnClickListener(new ComplaintOrderSubmitClickListener(this));
		timeLayout.setOnClickListener(new ComplaintMonthClickListener(this));
		orderTypeLayout.setOnClickListener(new ComplaintTypeClickListener(this));
		breakImage.setOnClickListener(new ComplaintOrderCloseClickListener(this));
	}

	final void startNfcRead() {
		// With no stored card, NFC state is checked and dispatch enabled, so the next tap arrives
		// through onNewIntent.
		if (NfcCardHelper.prefsHolder == null) {
			checkNfcStatus();
			enableNfcDispatch();
		} else {
			if (NfcCardHelper.prefsHolder != null) {
				// connect is only a check that the stored card is still reachable; the connection
				// is closed at once before the recharge flow starts with 0xc9, and a card that no
				// longer connects brings up the tap hint instead.
				if (NfcCardHelper.prefsHolder.connect()) {
					NfcCardHelper.prefsHolder.disconnect();
					cardReadHelper.startRecharge(activity, this, handler, 0xc9, userName);
				} else {
					nfcHintDialog.show();
				}

			}
		}
	}

	final void submitQuery() {
		if (nfcHintDialog.isShowing())
			nfcHintDialog.dismiss();
		// getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
		// it on recent Android versions.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		NfcCardHelper.deviceId = tm.getDeviceId();
		NfcCardHelper.deviceModel = Build.MODEL;
		NfcCardHelper.manufacturer = Build.MANUFACTURER;
		NfcCardHelper.osVersion = Build.VERSION.RELEASE;

		// clientType falls back to "2" only when nothing has set it earlier.
		if (TextUtils.isEmpty(NfcCardHelper.clientType))
			NfcCardHelper.clientType = "2";
		// The login request is placed in slot 0 of the shared NfcCardHelper.slots before
		// sendRequest runs, with the user id placed into a JSON string by concatenation.
		NfcCardHelper.slots[0] = ProtocolMessages.buildLoginRequest(new String[] { NfcCardHelper.clientType,
				"{\"userid\":\"" + userName + "\"}", "2" });

		httpRequester.sendRequest(this, handler, "order_recharge");
	}

	private void checkNfcStatus() {
		if (nfcHelper.isNfcAvailable()) {
			// There are three outcomes: without NFC hardware a toast is shown, with NFC off the
			// setup dialog is shown once, and with NFC on that dialog is dismissed, the dispatch
			// fields are set and, if no card is stored yet, the tap hint appears.
			if (!nfcHelper.isNfcEnabled()) {
				if (!setupDialog.isShowing())
					setupDialog.show();
			} else {
				if (setupDialog.isShowing())
					setupDialog.dismiss();
				nfcAdapter = nfcHelper.getNfcAdapter();
				// pending intent used for foreground dispatch
				pendingIntent = nfcHelper.createPendingIntent(getClass());
				if (NfcCardHelper.prefsHolder == null) {
					nfcHintDialog.show();
				}
			}
		} else {
			this.showToast("");
		}
	}

	private void enableNfcDispatch() {
		// nfcAdapter stays null until NFC has been found enabled, so in that case the call is
		// skipped without any message.
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcHelper.getIntentFilters(),
					NfcHelper.getTechLists());
		}
	}

	final void showToast(String hint) {
		// hint is the name of a string resource, looked up at runtime through ResourceIds, not the
		// text that is shown.
		ToastUtil.showToast(this, this.getResources().getString(ResourceIds.getStringId(this, hint)));
	}

	@Override
	public void submit(String card, String money, String time, String type, int selectedPosition) {
		// The extra keys differ from the parameter names, with time stored under "order" and type
		// under "time", so ComplaintSubmit must read them with the same keys.
		this.selectedPosition = selectedPosition;
		Intent intent = new Intent(this, ComplaintSubmit.class);
		intent.putExtra("amount", money);
		intent.putExtra("order", time);
		intent.putExtra("time", type);
		intent.putExtra("card", card);
		intent.putExtra("username", userName);
		startActivity(intent);
	}

	final boolean checkCardNumber(String strCardNumber) {
		boolean result = false;
		NfcCardHelper.logDebug("NFC", "strCardNumber = " + strCardNumber);
		// The last ten characters of the parsed result are compared with the last ten of
		// NfcCardHelper.logicCardNum, e.g. any two numbers ending in 1234567890 match; a string
		// shorter than ten characters throws StringIndexOutOfBoundsException.
		String checkCardString = JsonUtils.parseResultValue(strCardNumber);
		if (!ValidationUtil.isEmpty(checkCardString)) {
			String prefix = checkCardString.substring(checkCardString.length() - 10, checkCardString.length());
			String subfix = NfcCardHelper.logicCardNum.substring(NfcCardHelper.logicCardNum.length() - 10,
					NfcCardHelper.logicCardNum.length());
			if (prefix.equals(subfix)) {
				result = true;
			}
		} else {
			this.showToast("");
		}
		return result;
	}
}
