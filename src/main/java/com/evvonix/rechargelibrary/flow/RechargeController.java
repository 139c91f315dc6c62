/*
 * Drives one recharge session inside an activity. startRecharge caches the activity, context,
 * handler and user id and builds the request client and dialogs, so it must run before any other
 * method here. It then branches on connection type 200 to 204 to connect a band by MAC, a watch,
 * an OMA service or a LinkLove device, or to send the business request directly. Asynchronous
 * results come back through businessHandler and callback objects built with this controller, which
 * use the package-private helpers for card number checks, APDU sending, result checking and
 * success dialogs. State is shared through static NfcCardHelper fields such as entries,
 * extraEntries, logicCardNum, cardBean, cardBeanCfg and cardInfo.
 */
package com.evvonix.rechargelibrary.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.android.bluetoothlegatt.BleDeviceFactory;
import com.example.android.bluetoothlegatt.support.BleSupport;
import com.evvonix.rechargelibrary.http.RechargeRequester;
import com.evvonix.rechargelibrary.nfc.LinkManager;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.NfcHelper;
import com.evvonix.rechargelibrary.nfc.OmaUtil;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.nfc.ToastUtil;
import com.evvonix.rechargelibrary.nfc.WaitDialog;
import com.evvonix.rechargelibrary.nfc.WatchManager;
import com.evvonix.rechargelibrary.nfc.AppUpdater;
import com.evvonix.rechargelibrary.view.ConnectDialog;
import com.evvonix.rechargelibrary.view.LoadingProgressDialog;
import com.evvonix.rechargelibrary.view.MessageDialog;
import com.evvonix.rechargelibrary.view.OpenNfcDialog;

import org.json.JSONObject;

public class RechargeController implements FinishListener {
    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void resetConfirmed() {
        this.confirmed = false;
    }

    /**
     * 启动充值流程。
     *
     * @param activity       当前所属的Activity
     * @param context        应用上下文信息
     * @param handler        返回信息的handler
     * @param connectionType 连接类型（200~204）
     * @param userid         当前业务请求所使用的用户ID
     */
    public void startRecharge(Activity activity, Context context, Handler handler, int connectionType, String userid) {
        this.activity = activity;
        this.context = context;
        this.connectionType = connectionType;
        this.handler = handler;
        businessClient = new RechargeRequester();
        // The loading animation is looked up by resource name in the host package, so the host app
        // must ship "lntsdk_loading_blue" as an anim resource.
        loadingDialog = new LoadingProgressDialog(context, context.getResources().getIdentifier("lntsdk_loading_blue", "anim", context.getPackageName()), "正在充值");
        connectDialog = new WaitDialog(context);
        alertDialog = new ConnectDialog(context);
        openNfcDialog = new OpenNfcDialog(context);
        messageDialog = new MessageDialog(context, context.getResources().getIdentifier("lntsdk_please", "drawable", context.getPackageName()), "请把卡片放在感应区");
        nfcHelper = new NfcHelper(context);
        // Only the first two of the 30 slots are filled; the rest stay null.
        responseBuffer[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        responseBuffer[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        // Registers this controller in a static holder, so starting another controller replaces
        // it.
        ListenerHolder.callback = this;
        NfcCardHelper.prefs = context.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);
        // getString already defaults to "", and the isEmpty check below also turns a stored null
        // into "", so macAddress is never null afterwards.
        macAddress = NfcCardHelper.prefs.getString("mac", "");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "";
        }
        this.userId = userid;
        // For each type, a false checkBluetooth ends the call after its toast or dialog; nothing
        // else starts.
        if (connectionType == 200) {
            NfcCardHelper.businessType = "1";
            if (checkBluetooth(activity, context)) {
                // With no cached cardBean the band is connected or scanned for first; with one,
                // the secure element is powered on directly and the loading dialog is reset to 0.
                if (NfcCardHelper.cardBean == null) {
                    connectByMac(context, macAddress);
                } else {
                    showLoading("订单补充中...");
                    this.loadingDialog.setProgress(0);
                    SeOperations.powerOn(context, businessHandler, activity);
                }
            }
        } else if (connectionType == 201) {
            NfcCardHelper.businessType = "2";
            // Type 201 needs no device or Bluetooth check and goes straight to the server request.
            sendBusinessRequest();
        } else if (connectionType == 202) {
            NfcCardHelper.businessType = "3";
            // If this package is not installed, the 202 branch does nothing and shows no message.
            if (new AppUpdater(context).isInstalled("com.watchdata.sharkeyII")) {
                if (checkBluetooth(activity, context)) {
                    if (NfcCardHelper.cardBeanCfg == null) {
                        connectDialog.setTips("正在连接手环...");
                        showConnecting();
                        WatchManager.startWatchConnect(context, businessHandler);
                    } else if (NfcCardHelper.cardBeanCfg.isBluetoothOn()) {
                        showLoading("订单补充中...");
                        this.loadingDialog.setProgress(0);
                        WatchManager.initWatch(context, businessHandler);
                    } else {
                        promptOpenGlove();
                    }
                }
            }
        } else if (connectionType == 203) {
            // Types 201, 203 and 204 all set business type "2" here, replacing the code
            // ConnectionLauncher stored for 203 and 204.
            NfcCardHelper.businessType = "2";
            try {
                // Any exception from connecting the OMA service is reported only as an
                // "unsupported on this phone" toast.
                OmaUtil.connectService(context, businessHandler);
            } catch (Exception ex) {
                showMessage("此手机暂不支持该功能");
            }
        } else if (connectionType == 204) {
            NfcCardHelper.businessType = "2";
            // A fresh LinkManager is made on every start. If it already reports a connection, the
            // LinkLove connect step is skipped.
            linkLoveHelper = new LinkManager();
            if (checkBluetooth(activity, context)) {
                if (linkLoveHelper.isConnected()) {
                    sendBusinessRequest();
                } else {
                    connectLinkLove();
                }
            }
        }
    }

    /**
     * A non-empty MAC connects directly and an empty or null one falls back to a scan; both report
     * to a ConnectCallback bound to this controller. NfcCardHelper.session must already exist.
     */
    void connectByMac(Context context, String macAddress) {
        NfcCardHelper.logDebug("LNT", "连接手环    MAC：" + macAddress);
        connectDialog.setTips("正在连接手环...");
        showConnecting();
        ConnectCallback callback = new ConnectCallback(this, context);
        if ((macAddress != null) && (!macAddress.isEmpty())) {
            NfcCardHelper.session.connect(macAddress, callback);
        } else {
            NfcCardHelper.session.scan(callback);
        }
    }

    private void showToast(Context context, String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
    }

    @SuppressLint("NewApi")
    private boolean checkBluetooth(Activity activity, Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter mBluetoothAdapter = (bluetoothManager == null) ? null : bluetoothManager.getAdapter();
        int sdk = NfcCardHelper.getSdkVersion();
        if (sdk < 18) {
            showToast(context, "此功能要求 Android 4.3以上版本");
        } else if (mBluetoothAdapter == null) {
            showToast(context, "该设备不支持蓝牙");
        } else if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {
            if (!mBluetoothAdapter.isEnabled()) {
                alertDialog.setCenteredMessage("手环充值必须开启手机蓝牙，是否允许？");
                alertDialog.setCallback(new BluetoothEnableListener(this, mBluetoothAdapter, activity));

                alertDialog.show();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The request is written to NfcCardHelper.slots[0] just before sendRequest runs with the
     * "recharge_init_business" key. JSONObject.quote escapes the user id, so "abc" becomes
     * {"userid":"abc"}.
     */
    public void sendBusinessRequest() {
        NfcCardHelper.logDebug("LNT", "发送业务请求");
        showLoading("订单补充中...");
        loadingDialog.setProgress(0);
        NfcCardHelper.slots[0] = ProtocolMessages.buildLoginRequest(new String[]{NfcCardHelper.clientType,
                "{\"userid\":" + JSONObject.quote(userId) + "}", "3"});
        businessClient.sendRequest(activity, businessHandler, "recharge_init_business");
    }

    /**
     * Resets entries to one slot per command and indexS to 0, then sends only the first
     * command.
     */
    void sendApduCommands(String[] commands) {
        this.apduCommands = ProtocolMessages.toApduBytes(commands);
        NfcCardHelper.entries = new String[this.apduCommands.length];
        NfcCardHelper.indexS = 0;
        NfcCardHelper.logDebug("LNT", "send: " + this.sendIndex + "     " + this.apduCommands.length + "  " + NfcCardHelper.bytesToHex(this.apduCommands[0]));
        // Only the first command goes out here, through SeOperations with businessHandler. An
        // empty command list throws at index 0.
        SeOperations.sendApdu(this.apduCommands[0], businessHandler, activity, context, "", 0);
    }

    /**
     * 依次发送前 count 条指令，并记录每条指令的返回结果。
     */
    boolean runApduSequence(int count) {
        // Each command is sent synchronously through prefsHolder.transceive and its hex reply is
        // stored in entries[i]. count must not exceed apduCommands.length or entries.length.
        boolean flag = false;
        for (int i = 0; i < count; i++) {
            NfcCardHelper.logDebug("NFC", "send " + i + " = " + NfcCardHelper.bytesToHex(apduCommands[i]));
            String result = NfcCardHelper.bytesToHex(NfcCardHelper.prefsHolder.transceive(apduCommands[i]));
            NfcCardHelper.logDebug("NFC", "result " + i + " = " + result);
            // Both branches store the reply. A reply of "00a4" also shows the
            // keep-the-card-in-place toast, at most once per call because of flag.
            if (!result.equals("00a4")) {
                NfcCardHelper.entries[i] = result;
            } else if (result.equals("00a4")) {
                NfcCardHelper.entries[i] = result;
                if (!flag) {
                    showMessage("充值过程中请不要移开卡片");
                    flag = true;
                }
            }
        }
        // The result is true for every reply; problems surface only later in checkRechargeResult.
        return true;
    }

    void showMessage(String info) {
        ToastUtil.showToast(context, info);
    }

    Activity activity;
    Context context;
    int connectionType;

    String userId;
    String macAddress;
    Handler handler;
    RechargeRequester businessClient;

    byte[][] apduCommands;

    public byte[][] responseBuffer = new byte[30][];
    boolean linkLoveConnected = false;

    private NfcHelper nfcHelper;
    ConnectDialog alertDialog;
    boolean confirmed = false;
    WaitDialog connectDialog;
    private MessageDialog messageDialog;

    private OpenNfcDialog openNfcDialog;
    LoadingProgressDialog loadingDialog;
    int sendIndex = 1;
    String statusText = "";
    LinkManager linkLoveHelper;
    private boolean active = true;
    boolean ready = true;
    /**
     * Built at construction with a reference to this controller. It is the handler passed to every
     * asynchronous operation started in this class.
     */
    Handler businessHandler = new FlowHandler(this);
    Handler statusHandler = new ErrorHandler(this);

    final void showConnecting() {
        if (!connectDialog.isShowing()) {
                connectDialog.show();
        }
    }
    final void dismissDialogs() {
        if (connectDialog.isShowing()) {
            connectDialog.dismiss();
            }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * If the loading dialog is already up, new tips are ignored. A second showLoading("x") while
     * it shows "y" keeps "y".
     */
    final void showLoading(String tips) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.showProgress(tips);
        }
    }

    @Override
    public void onFinished() {
        activity = null;
        if (NfcCardHelper.cardBean != null) {
            NfcCardHelper.cardBean = null;
        }
        if (NfcCardHelper.cardBeanCfg != null) {
            NfcCardHelper.cardBeanCfg = null;
        }
    }

    final void promptOpenGlove() {
        alertDialog.setCenteredMessage("握奇手环未连接,是否打开握奇穿戴APP连接手环?");
        alertDialog.setCallback(new ReadyListener(this));
        alertDialog.show();
    }
    /**
     * On a match only the connect dialog is dismissed, since sendBusinessRequest then shows the
     * loading dialog itself. On a mismatch both dialogs close, a type 204 LinkLove link is
     * disconnected, and the mismatch dialog is shown with showReturn and an EmptyListener.
     */
    final void verifyCardNumber(String nmber) {
        if (checkCardNumber(nmber)) {
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            sendBusinessRequest();
        } else {
            dismissDialogs();
            if (connectionType == 204) {
                linkLoveHelper.disconnect(context);
            }
            alertDialog.setCenteredMessage("连接的该手环与补充订单卡号不一致请重新连接");
            alertDialog.setCallback(new EmptyListener(this));
            alertDialog.showReturn();
        }
    }
    /**
     * Compares only the last 10 characters, so "0001234567890123" matches order id
     * "9991234567890123". Null or empty input gives false. Both strings need at least 10
     * characters, and logicCardNum must be non-null.
     */
    private boolean checkCardNumber(String nmber) {
        boolean isEquals = false;
        if (!TextUtils.isEmpty(nmber)) {
            nmber = nmber.substring(nmber.length() - 10, nmber.length());
            String n = NfcCardHelper.logicCardNum;
            n = n.substring(n.length() - 10, n.length());
            if (nmber.equals(n)) {
                isEquals = true;
            }
        }
        return isEquals;
    }
    /**
     * Takes the first 16 characters of the second APDU reply as the card id and saves it under
     * "oma_lj_cardid" before closing the OMA channel. If that reply is empty or 10 characters or
     * fewer, it returns null and the channel stays open.
     */
    final String readCardId() {
        String id = null;
        if ((!TextUtils.isEmpty(NfcCardHelper.entries[1])
                && (NfcCardHelper.entries[1].length() > 10))) {
            id = NfcCardHelper.entries[1].substring(0, 16);
            NfcCardHelper.cardId = id;
            String subID = id.substring(id.length() - 10, id.length());
            NfcCardHelper.saveString("oma_lj_cardid", NfcCardHelper.cardId);
            OmaUtil.closeChannel();
        }
        return id;
    }

    /**
     * Each reply's three characters before its last one are compared with the expected code minus
     * its last character. For "AB9000" against "9000", both give "900" and match. Once one entry
     * fails, isRight stays false, so for entries ["AB9000","CD6A82"] the second entry yields "6A8"
     * and the method returns false. No entries also gives false, and extraEntries must be at least
     * as long as entries.
     */
    final boolean checkRechargeResult() {
        boolean isTured = false;
        boolean isRight = true;
        for (int i = 0; i < NfcCardHelper.entries.length; i++) {
            String expect = NfcCardHelper.extraEntries[i];
            expect = expect.substring(0, expect.length() - 1);
            NfcCardHelper.logDebug("NFC", "充值 expect " + i + " = " + expect);
            String resultcode = NfcCardHelper.entries[i].substring(NfcCardHelper.entries[i].length() - 4, NfcCardHelper.entries[i].length() - 1);
            NfcCardHelper.logDebug("NFC", "充值 result " + i + " = " + NfcCardHelper.entries[i] + " ======== " + resultcode);
            if (!TextUtils.isEmpty(resultcode) && resultcode.equals(expect)) {
                if (isRight) {
                    isTured = true;
                }
            } else {
                NfcCardHelper.logDebug("NFC", "==========预期返回值错误==========");
                isRight = false;
                isTured = false;
            }
        }
        return isTured;
    }

    final void onRechargeSuccess() {
        // Progress is set to 100 before the dialogs close, then the success dialog's StartListener
        // handles the return.
        loadingDialog.setProgress(100);
        dismissDialogs();
        alertDialog.setCenteredMessage("充值成功");
        alertDialog.setCallback(new StartListener(this));
        alertDialog.showReturn();
    }

    final void connectLinkLove() {
        connectDialog.setTips("正在连接手环...");
        showConnecting();
        // Reads the MAC ConnectionLauncher saved for type 204; if none was saved, "" is passed to
        // connect.
        String mac = NfcCardHelper.prefs.getString("linklove_mac", "");
        Context appContext;
        if (ConnectionLauncher.appContext != null) {
            appContext = ConnectionLauncher.appContext;
        } else {
            appContext = context;
        }

        // A device already created by ConnectionLauncher is reused. Only when none exists is
        // BleSupport cleared under enabledFlag and a new device made with
        // ConnectionLauncher.bleService.
        if (NfcCardHelper.cardInfo == null) {
            if (NfcCardHelper.enabledFlag) {
                BleSupport.clear(appContext);
            }
            NfcCardHelper.cardInfo = BleDeviceFactory.create(appContext, ConnectionLauncher.bleService);
        }
        NfcCardHelper.cardInfo.connect(appContext, mac, new AuthCallback(this));
    }
}
