/*
 * Runs a full-screen NFC query screen that reads either a card balance or a list of card records,
 * chosen by the "queryType" extra. onCreate reads the extras, builds the dialogs and the APDU
 * command array. onResume checks NFC state and enables foreground dispatch, which onPause turns
 * off again, so tapped cards arrive in onNewIntent. For "balance", a reader is kept in the static
 * NfcCardHelper.prefsHolder, and processApduCommands sends each command through it and passes the
 * card number, amount and optional extended info to the static callback. For "record", a
 * ListNfcReader handles the tag, and getRecordList turns the static record arrays into sorted
 * rows.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evvonix.nfc.ListNfcReader;
import com.evvonix.nfc.SimpleNfcReader;
import com.evvonix.rechargelibrary.flow.QueryCallback;
import com.evvonix.rechargelibrary.flow.ResponseCallback;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.NfcCardReader;
import com.evvonix.rechargelibrary.nfc.NfcHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.MessageDialog;
import com.evvonix.rechargelibrary.view.OpenNfcDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NfcQueryActivity extends Activity {

	/** 进行余额查询时回调函数接口 */
	public static ResponseCallback callback;

	/** 进行记录查询时回调函数接口 */
	public static QueryCallback cardResultCallback;

	/** 页面句柄 */
	private Activity activity;

	/**
	 * Set only by checkNfcState when NFC is enabled; until then both stay null and onResume and
	 * onPause skip foreground dispatch.
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;

	/** apdu指令集合 */
	private byte[][] apduCommands;

	private NfcHelper nfcHelper;
	/**
	 * Expected to be "balance" or "record"; onNewIntent ignores tags for any other value, and a
	 * null value throws inside its try block, which shows the read-failure toast.
	 */
	private String queryType;

	/** 扩展卡 （用于查询扩展信息）标识 */
	boolean flagExtra;

	/**
	 * Built at field initialisation with this activity; the balance handler is given to both
	 * NfcCardReader and SimpleNfcReader in onNewIntent.
	 */
	private Handler balanceHandler = new NfcQueryHandler(this);
	private Handler recordHandler = new NfcResultHandler(this);

	List<Map<String, Object>> queryRecords;

	private OpenNfcDialog enableNfcDialog;
	/**
	 * Shown while no balance reader is held, and dismissed once processApduCommands reaches its
	 * final result index.
	 */
	MessageDialog cardTipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceIds.getLayoutId(this, "lntsdk_nfc_query"));

		Intent intent = getIntent();
		queryType = intent.getStringExtra("queryType");
		// Must be read before initApduCommands runs, because it decides whether the command array
		// has 5 or 6 entries.
		flagExtra = intent.getBooleanExtra("flag", false);

		nfcHelper = new NfcHelper(this);
		enableNfcDialog = new OpenNfcDialog(this);
		cardTipDialog = new MessageDialog(this, getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");

		activity = this;
		// Stored in a static field of NfcCardHelper, so it outlives this activity instance.
		NfcCardHelper.prefs = getSharedPreferences("recharge_mac", MODE_PRIVATE);

		initApduCommands();
		bindDialogListeners();
	}

	/**
	 * 给各个dialog绑定监听
	 */
	private void bindDialogListeners() {
		enableNfcDialog.setOnKeyListener(new NfcKeyExitListener(this));
		cardTipDialog.setOnKeyListener(new NfcKeyDismissListener(this));
	}

	/*
	 * 在Activity恢复的时候启动前景调度系统
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkNfcState();
		if (nfcAdapter != null) {
			// While this activity is in front, tags matching the helper's filters and tech lists
			// are delivered through pendingIntent, which targets this class, to onNewIntent.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcHelper.getIntentFilters(), NfcHelper.getTechLists()); // 启动前景调度系统
		}
	}

	/*
	 * 在Activity暂停的时候关闭前景调度系统
	 */
	@Override
	protected void onPause() {
		// Foreground dispatch has to be turned off before the activity leaves the foreground, so
		// this runs before super.onPause.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	/*
	 * 实现onNewIntent(Intent intent)方法，
	 * 以获取扫描到的标签
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SimpleNfcReader nfcRead;
		try {
			String action = intent.getAction();
			// Only tech-discovered intents are handled; any other action is ignored without a
			// message.
			if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
				return;
			}
			if (queryType.equals("balance")) {// 如果进行余额查询
				// 创建NFC读卡器
				NfcCardHelper.prefsHolder = new NfcCardReader(activity, balanceHandler, intent);
				nfcRead = new SimpleNfcReader(activity, balanceHandler);
			} else {
				if (queryType.equals("record")) {// 如果进行记录查询
					// 创建NFC读卡器
					ListNfcReader recordRead = new ListNfcReader(this, recordHandler);
					recordRead.handleIntent(intent); // 读取TAG
				}
				// The record path returns here, so the second try block below runs only for
				// balance queries.
				return;
			}
		} catch (Exception ex) {
			showToast("读取失败，请重试");
			return;
		}
		// 读取TAG，读取过程中的异常被忽略
		try {
			// Exceptions thrown while reading are swallowed, so a failed balance read shows no
			// toast.
			nfcRead.handleIntent(intent);
		} catch (Exception ignored) {
		}

	}

	/**
	 * 发送并解析apdu指令
	 *
	 * @param apduLength
	 *            apdu指令长度
	 * @return 成功或失败
	 */
	boolean processApduCommands(int apduLength) {
		// Sends commands 0 to apduLength-1 in order; apduLength must not exceed the array length
		// of 5 or 6. Results depend on the index: 1 gives the card number, 4 the balance, 5 the
		// extended info. It returns true in every case, whatever the card answered.
		String resultString;
		boolean haveToast = false;
		String amount = "-";
		String number = "-";

		for (int i = 0; i < apduLength; i++) {
			// 发送apdu指令
			NfcCardHelper.logDebug("NFC", "send " + i + " = " + NfcCardHelper.bytesToHex(apduCommands[i]));
			byte[] result = NfcCardHelper.prefsHolder.transceive(apduCommands[i]);
			resultString = NfcCardHelper.bytesToHex(result); // 转成十六进制
			NfcCardHelper.logDebug("NFC", "result " + i + " = " + resultString);
			// A reply of exactly "00a4" is stored in NfcCardHelper.entries at this index, and the
			// "keep the card still" toast is shown at most once per call.
			if (!resultString.equals("00a4")) {
				if (flagExtra) { // 查询带扩展信息的卡
					if (i == 1) {
						// Keeps the first 16 hex characters; a shorter reply throws
						// StringIndexOutOfBoundsException.
						number = resultString.substring(0, 16);
					}
					if (i == 4) { // 得到余额
						// The last 4 hex characters are the status word and are cut off; for
						// example "000003E89000" passes "000003E8" to hexAmountToYuan.
						amount = NfcCardHelper.hexAmountToYuan(resultString.substring(0, resultString.length() - 4));
					}
					if (i == 5) { // 得到拓展信息
						String info = parseCardInfo(resultString);
						if (cardTipDialog.isShowing()) {
							cardTipDialog.dismiss();
						}
						// With no callback set, the dialog is still dismissed, but the reader is
						// kept and the activity stays open.
						if (callback != null) {
							callback.onResponse("", amount, number, info);
							// Clearing the shared reader before finishing means a later query
							// starts without a held reader, so checkNfcState shows the card tip
							// again.
							NfcCardHelper.prefsHolder = null;
							finish();
						}
					}
				} else { // 查询不带扩展信息的卡
					if (i == 1) {
						number = resultString.substring(0, 16);
					}
					if (i == 4) { // 得到余额
						amount = NfcCardHelper.hexAmountToYuan(resultString.substring(0, resultString.length() - 4));
						if (cardTipDialog.isShowing()) {
							cardTipDialog.dismiss();
						}
						if (callback != null) {
							callback.onResponse("", amount, number, null);
							NfcCardHelper.prefsHolder = null;
							finish();
						}
					}
				}
			} else {
				if (resultString.equals("00a4")) {
					NfcCardHelper.entries[i] = resultString;
					if (!haveToast) {
						Toast.makeText(NfcQueryActivity.this, "查询过程中请不要移开卡片", Toast.LENGTH_LONG).show();
						haveToast = true;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 解析扩展信息
	 *
	 * @param returnInfo
	 *            卡片返回的十六进制数据（末尾4位为状态字）
	 * @return 以&连接的扩展信息，状态字不为9000时返回null
	 */
	private String parseCardInfo(String returnInfo) {
		// The reply needs at least 16 hex characters before the 4-character status word. For
		// example "AABBCC12340A0F10" + "9000" gives "1234" kept as hex, then "0A"→"10", "0F"→"15",
		// "10"→"16", returning "1234&10&15&16".
		String sw = returnInfo.substring(returnInfo.length() - 4, returnInfo.length());
		if (sw.equals("9000")) {
			String temp_08 = returnInfo.substring(6, 10);
			String temp_0C = returnInfo.substring(10, 12);
			String temp_0D = returnInfo.substring(12, 14);
			String temp_0E = returnInfo.substring(14, 16);
			Log.i("TEST", returnInfo);
			Log.i("TEST", temp_08);
			Log.i("TEST", temp_0C);
			Log.i("TEST", temp_0D);
			Log.i("TEST", temp_0E);
			temp_0C = new Integer(Integer.parseInt(temp_0C, 16)).toString();
			temp_0D = new Integer(Integer.parseInt(temp_0D, 16)).toString();
			temp_0E = new Integer(Integer.parseInt(temp_0E, 16)).toString();

			String str = temp_08 + "&" + temp_0C + "&" + temp_0D + "&" + temp_0E;// 用&连接
			return str;
		}
		return null;
	}

	/**
	 * 检查NFC是否开启，并开启前台分发系统
	 * */
	private void checkNfcState() {
		// On a device without NFC it shows a toast and finishes. If NFC is off, the enable dialog
		// is shown and no adapter is stored, so no tags are dispatched until a later resume finds
		// NFC on.
		if (nfcHelper.isNfcSupported()) {
			if (nfcHelper.isNfcEnabled()) {
				if (enableNfcDialog.isShowing()) {
					enableNfcDialog.dismiss();
				}
				nfcAdapter = nfcHelper.getNfcAdapter();
				pendingIntent = nfcHelper.getPendingIntent(this.getClass());

				// The tip dialog is skipped when a balance reader is still held from an earlier
				// tag.
				if (NfcCardHelper.prefsHolder == null) {
					cardTipDialog.show();
				}
			} else {
				if (!enableNfcDialog.isShowing()) {
					enableNfcDialog.show();
				}
			}

		} else {
			showToast("当前设备不支持NFC功能");
			finish();
		}
	}

	/**
	 * 将要列表了的数据集转换成Map类型<KEY,VALUE>，且Key为列表项的名称
	 *
	 * @return 数据集
	 */
	final List<Map<String, Object>> getRecordList() {
		// Reads the static parallel arrays recordAmounts, times and types at the same index. A
		// times or types array shorter than recordAmounts throws inside the try, and that record
		// is skipped. For example amounts {"12.5", "0", "abc"} give one row with sh_cost "12.5 元".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		if (NfcCardHelper.recordAmounts != null) {
			for (int i = 0; i < NfcCardHelper.recordAmounts.length; i++) {

				try {
					// A null or non-numeric amount throws here, and that record is skipped. Zero
					// amounts are left out. times and types are read at the same
					// index.
					double aa = Double.parseDouble(NfcCardHelper.recordAmounts[i]);

					if (aa != 0.0 && NfcCardHelper.recordAmounts[i] != null && !NfcCardHelper.recordAmounts[i].equals("")) {
						map = new HashMap<String, Object>();
						map.put("sh_date", NfcCardHelper.times[i]);
						map.put("sh_cost", NfcCardHelper.recordAmounts[i] + " 元");
						map.put("sh_type", NfcCardHelper.types[i]);
						NfcCardHelper.logDebug("NFC", "------------" + i + "-----------");
						list.add(map);
					}
				} catch (Exception ignored) {
				}

				if (!list.isEmpty()) {
					// The list is sorted again with OrderDateComparator after each index, so it is
					// sorted when returned.
					Collections.sort(list, new OrderDateComparator(this));
				}
			}
		}
		return list;
	}

	/** 提示语显示 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化apdu指令
	 */
	private void initApduCommands() {
		// 指令集数组
		if (flagExtra) {
			// processApduCommands reads the card number at index 1, the balance at index 4 and the
			// extended info at index 5, so the commands below must keep this order.
			apduCommands = new byte[6][];
		} else {
			apduCommands = new byte[5][];
		}

		// 选择应用
		apduCommands[0] = new byte[] { // 余额0：选择应用：DDF1
				(byte) 0x00, // CLA
				(byte) 0xA4, // INS：SELECT
				(byte) 0x00, // P1
				(byte) 0x00, // P2
				(byte) 0x02, // 数据长度
				(byte) 0xDD, // 文件标识
				(byte) 0xF1 };

		// 读取卡号
		apduCommands[1] = new byte[] { (byte) 0X00, (byte) 0xB0, (byte) 0x95, (byte) 0X08, (byte) 0X08 };// 余额1
		// 再次选择应用
		apduCommands[2] = new byte[] { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1 };// 余额2：选择应用：DDF1

		apduCommands[3] = new byte[] { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF3 };// 选择应用：ADF3

		apduCommands[4] = new byte[] { (byte) 0x80, (byte) 0x5C, (byte) 0x00, (byte) 0x02, (byte) 0x04 };// 余额3：
		// 获取余额 Get

		if (flagExtra) {
			// 读取扩展信息
			apduCommands[5] = new byte[] { (byte) 0X00, (byte) 0XB2, (byte) 0X18, (byte) 0X40, (byte) 0X00 };
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The held reader is cleared before finishing so that a new query starts without it; the
		// event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			NfcCardHelper.logDebug("NFC", "==========back==========");
			NfcCardHelper.prefsHolder = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
