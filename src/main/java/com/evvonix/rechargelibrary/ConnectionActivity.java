/*
 * Runs one screen that connects to a single recharge target, picked by the integer
 * "connection_type" intent extra, and then offers recharge buttons for the card found on it.
 * onCreate records the type into shared static fields on NfcCardHelper and binds views in
 * initViews. dispatchConnection then picks a setup path: 200, 202, 204 and values above 204 go
 * through Bluetooth checks and device connections, 201 waits for an NFC tag through foreground
 * dispatch, 203 connects through OmaUtil, and values below 200 are rejected. Results come back
 * through handlers and listener objects that hold this activity. Much of the state, such as card
 * ids, pending-order flags and the "recharge_mac" preferences, lives in static NfcCardHelper
 * fields shared with those classes, and startRechargeActivity replaces this screen once a recharge
 * starts.
 */
package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.b.a.SdkClient;

import com.evvonix.nfc.SimpleNfcReader;
import com.evvonix.rechargelibrary.flow.ConnectionLauncher;
import com.evvonix.rechargelibrary.flow.FinishListener;
import com.evvonix.rechargelibrary.flow.LifecycleListener;
import com.evvonix.rechargelibrary.flow.LoginLauncher;
import com.evvonix.rechargelibrary.flow.RegisterUtils;
import com.evvonix.rechargelibrary.nfc.AppUpdater;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.LinkManager;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.NfcCardReader;
import com.evvonix.rechargelibrary.nfc.NfcHelper;
import com.evvonix.rechargelibrary.nfc.OmaUtil;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.ValidationUtil;
import com.evvonix.rechargelibrary.nfc.WatchManager;
import com.evvonix.rechargelibrary.view.LoadingProgressDialog;
import com.evvonix.rechargelibrary.view.MessageDialog;
import com.evvonix.rechargelibrary.view.OpenNfcDialog;
import com.evvonix.rechargelibrary.view.ConnectDialog;
import com.evvonix.rechargelibrary.view.PullToRefreshView;
import com.i.facade.ReaderFacade;

/**
 * Serves as the listener for connection failure, watch app presence, flow finish and
 * pull-to-refresh gestures on refreshView; initViews also publishes this instance to static fields
 * so other classes can reach it.
 */
public class ConnectionActivity extends Activity implements FinishListener, LifecycleListener,
        PullToRefreshView.HeaderRefreshListener, PullToRefreshView.FooterRefreshListener {
    /**
     * Static sink for failure messages. Every use checks it for null, so when it is unset the
     * activity still finishes but no caller is told why.
     */
    public static com.evvonix.rechargelibrary.flow.ConnectionCallback errorCallback;
    /**
     * Points at the live instance from initViews onward. onDestroy clears it only if it still
     * refers to this instance, so a newer screen that replaced it keeps its registration.
     */
    public static LifecycleListener connectListener;
    PullToRefreshView refreshView;
    ImageView cardAnimView;
    private ImageView phoneAnimView;
    ImageView successAnimView;
    /**
     * Read once from the intent. 200 to 204 select fixed setups, and every value above 204 shares
     * a generic Bluetooth setup whose preference keys and icon names embed the number.
     */
    int connectionType;
    Activity activity;
    TranslateAnimation cardMoveAnimation;
    FooterTickThread secondaryThread;
    HeaderTickThread primaryThread;
    private SimpleNfcReader nfcTagSession;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private NfcHelper nfcManager;
    MessageDialog pleaseTapDialog;
    LoadingProgressDialog loadingDialog;
    private OpenNfcDialog openNfcDialog;
    ConnectDialog bluetoothDialog;
    String deviceName;
    private boolean fromInterface;
    AppUpdater packageChecker;
    int batteryLevel;
    LinkManager connectionPolicy;
    TextView macText;
    TextView cardIdText;
    private TextView orderCountText;
    TextView nfcCardIdText;
    private TextView nfcOrderCountText;
    private TextView titleText;
    private ImageView breakImage;
    ImageView batteryImage;
    private ImageView connectionIcon;
    private RelativeLayout rechargeLayout;
    RelativeLayout nfcRechargeLayout;
    private RelativeLayout addRechargeLayout;
    RelativeLayout nfcAddRechargeLayout;
    RelativeLayout lineLayout;
    Button relieveButton;
    LinearLayout shButtonLayout1;
    private Button shButton;
    LinearLayout shButtonLayout;
    private LinearLayout bcPromptLayout;
    private LinearLayout nfcViewLayout;
    LinearLayout shViewLayout;
    LinearLayout nfcPromptLayout;
    LinearLayout nfcUnunitedHintLayout;
    /**
     * Starts empty so the onResume check on it fails until setupShView loads the saved "mac"
     * preference.
     */
    String macAddress = "";
    int pendingState = 1;
    /**
     * Two rows filled in initViews with fixed byte sequences: seven bytes at index 0 and five at
     * index 1.
     */
    public byte[][] keyTable = new byte[2][];
    boolean connecting = false;
    /**
     * Receives reader results from onNewIntent and message 101 from HeaderTickThread; each handler
     * is built around this activity.
     */
    Handler messageHandler = new ConnectionHandler(this);
    /**
     * Passed to WatchManager and OmaUtil, so their connection results arrive here.
     */
    Handler cardHandler = new MainHandler(this);
    Handler bandHandler = new DeviceStatusHandler(this);
    Handler deviceHandler = new WatchStatusHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is looked up by name at runtime, like every view, string and drawable in this
        // class, so resources resolve against the running app's package.
        setContentView(getResources()
                .getIdentifier("lntsdk_activity_connection", "layout", getPackageName()));
        Intent intent = getIntent();
        // A missing extra yields 0, which dispatchConnection treats as below 200 and rejects.
        connectionType = intent.getIntExtra("connection_type", 0);
        fromInterface = intent.getBooleanExtra("fromInterface", false);
        // Must come before initViews, which reads connectionType to decide whether to check NFC
        // state at once.
        setConnectionTypeParams(connectionType);

        this.initViews();
        this.initListeners();
        // Needs the views bound by initViews, since each setup path only toggles their visibility
        // and text.
        this.dispatchConnection();
        String string = getIntent().getStringExtra("userid");
        if (!TextUtils.isEmpty(string)) {
            // Replaces the shared user id whenever the extra is non-empty and differs from it; an
            // equal value leaves it untouched.
            if (TextUtils.isEmpty(NfcCardHelper.userId) || !NfcCardHelper.userId.equals(string)) {
                NfcCardHelper.userId = string;
            }
        }
        // When neither the extra nor an earlier session gave a user id, the business parameters
        // are set again and a login flow starts; LoginResultListener receives its outcome.
        if (TextUtils.isEmpty(NfcCardHelper.userId)) {
            initConnectionType();
            loadAccount();
        }
        // Runs on every creation, whichever user-id branch was taken.
        RegisterUtils.register(this, "", "", "", new RegisterCallback(this));
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the frame animation on the device icon when a band card bean already exists.
        // The cast assumes that icon's background is an AnimationDrawable.
        if (NfcCardHelper.cardBean != null) {
            ((AnimationDrawable) findViewById(
                    getResources().getIdentifier("sh_img_shouhuan", "id", getPackageName())).getBackground()).start();
        }
        if (connectionType == 200) {
            // For type 200 the card id is reread from preferences on each resume. Example: a
            // stored 16-digit id is shown as its last ten digits, and only once a MAC is known.
            NfcCardHelper.cardId = NfcCardHelper.prefs.getString("sh_lj_cardid", "");
            if ((!TextUtils.isEmpty(NfcCardHelper.cardId)) && (NfcCardHelper.cardId.length() > 10)) {
                String lastTenString = NfcCardHelper.cardId.substring(NfcCardHelper.cardId.length() - 10,
                        NfcCardHelper.cardId.length());
                if (!TextUtils.isEmpty(macAddress)) {
                    NfcCardHelper.logDebug("LNT", "MAC = " + macAddress);
                    cardIdText.setText(getString(ResourceIds.getStringId(
                            getApplicationContext(), "lntsdk_connect_card_no")) + lastTenString);
                }
            }
        }
        // Types above 204 refresh the generic Bluetooth header each time the screen returns.
        if (connectionType > 204) {
            setupBleView();
        }
        // NFC uses its own badge in nfcOrderCountText; the other types use orderCountText together
        // with bcPromptLayout.
        if (connectionType == 201) {
            refreshNfcOrderCount();
        } else {
            //如果有未完成的交易，小黄点的显示
            NfcCardHelper.logDebug("LNT", "order_pay_view = " + NfcCardHelper.hasPendingOrder);
            // Acts only when the shared pending-order flag is set; otherwise the badge keeps its
            // last state. Each type reads its own "<prefix>_orderCount" preference and compares it
            // with its own card id. Types above 204 match no branch, keep an empty value and end
            // up hidden.
            if (NfcCardHelper.hasPendingOrder) {
                String shOrderRecharge = "";
                String cId = "";
                if (connectionType == 202) {
                    shOrderRecharge = NfcCardHelper.prefs.getString("wq_orderCount", "");
                    cId = NfcCardHelper.watchCardId;
                } else if (connectionType == 200) {
                    shOrderRecharge = NfcCardHelper.prefs.getString("sh_orderCount", "");
                    cId = NfcCardHelper.cardId;
                } else if (connectionType == 204) {
                    cId = NfcCardHelper.linkLoveCardId;
                    shOrderRecharge = NfcCardHelper.prefs.getString("lk_orderCount", "");
                } else if (connectionType == 203) {
                    cId = NfcCardHelper.omaCardId;
                    shOrderRecharge = NfcCardHelper.prefs.getString("oma_orderCount", "");
                }
                NfcCardHelper.logDebug("LNT", "shOrderRecharge = " + shOrderRecharge);
                // The stored value is a 16-character card number followed by a decimal count.
                // Example: "1234567890123456" followed by "2" shows the badge when the current id
                // matches ignoring case. A tail of "0" hides it, and a non-numeric tail makes
                // Integer.parseInt throw NumberFormatException.
                if ((!TextUtils.isEmpty(shOrderRecharge)) && (shOrderRecharge.length() > 16)) {
                    String sCardNumber = shOrderRecharge.substring(0, 16);
                    String count = shOrderRecharge.substring(16, shOrderRecharge.length());
                    NfcCardHelper.logDebug("LNT", "sCount = " + count);
                    if ((sCardNumber.equalsIgnoreCase(cId)) && (Integer.parseInt(count) > 0)) {
                        showOrderBadge();
                    } else {
                        hideOrderBadge();
                    }
                } else {
                    hideOrderBadge();
                }
            }
        }
        // When a tag was read earlier and the page was not closed with the back key, this reveals
        // the NFC recharge controls that initViews hid.
        if ((NfcCardHelper.prefsHolder != null) && (!NfcCardHelper.pageClosed)) {
            nfcUnunitedHintLayout.setVisibility(View.GONE);
            nfcCardIdText.setVisibility(View.VISIBLE);
            nfcRechargeLayout.setVisibility(View.VISIBLE);
            nfcAddRechargeLayout.setVisibility(View.VISIBLE);
            nfcPromptLayout.setVisibility(View.VISIBLE);
        }
        // Rechecks while the enable-NFC dialog is up, so the dialog closes and the adapter is
        // fetched once NFC has been switched on.
        if (openNfcDialog.isShowing()) {
            checkNfcState();
        }
        // Foreground dispatch routes tag intents to onNewIntent while this screen is in front.
        // Android requires enabling it in onResume and disabling it in onPause. nfcAdapter is set
        // only by checkNfcState after NFC is found enabled.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, NfcHelper.getIntentFilters(),
                    NfcHelper.getTechLists());
        }
        // With a watch config present, the card label shows the last ten characters of
        // watchCardId, so that id must be at least ten long. An empty id leaves only the label
        // text.
        if (NfcCardHelper.cardBeanCfg != null) {
            String cardNo = "";
            if (!TextUtils.isEmpty(NfcCardHelper.watchCardId)) {
                cardNo = NfcCardHelper.watchCardId.substring(NfcCardHelper.watchCardId.length() - 10,
                        NfcCardHelper.watchCardId.length());
            }
            cardIdText.setText(getString(
                    ResourceIds.getStringId(getApplicationContext(),
                            "lntsdk_connect_card_no"))
                    + cardNo);
        }
        // Shows the loading dialog again and restarts the watch connection, with results going to
        // cardHandler.
        if (connecting) {
            showLoadingText(this.getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_now_connection_sh")));
            WatchManager.startWatchConnect(this, cardHandler);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Pairs with the enable call in onResume; foreground dispatch may only stay active
            // while the activity is resumed.
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String str = intent.getAction();
        // Only tech-discovered tags are handled. The NfcCardReader stored in prefsHolder marks a
        // card as read for onResume and checkNfcState, and both readers report through
        // messageHandler.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(str)) {
            NfcCardHelper.prefsHolder = new NfcCardReader(this.activity, messageHandler, intent);
            nfcTagSession = new SimpleNfcReader(this.activity, messageHandler);
            try {
                nfcTagSession.handleIntent(intent);
            } catch (Exception e) {
                // A failure while handling the intent only shows a toast; prefsHolder stays set.
                showToast(this.getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_read_card_no_fail")));
            }
        }
    }

    /**
     * Extracts the card number from the result string with JsonUtils, shows its last ten
     * characters, and keeps it both in memory and under "nfc_lj_cardid". Returns false with a
     * toast when nothing was extracted. A non-empty number shorter than ten characters makes
     * substring throw.
     */
    boolean checkCardNumber(String result) {
        NfcCardHelper.logDebug("NFC", "strCardNumber = " + result);
        String cardNumber = JsonUtils.parseResultValue(result);
        if (!ValidationUtil.isEmpty(cardNumber)) {
            String lastTenString = cardNumber.substring(cardNumber.length() - 10, cardNumber.length());
            nfcCardIdText.setText(this.getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_card_no")) + lastTenString);
            NfcCardHelper.nfcCardId = cardNumber;
            NfcCardHelper.saveString("nfc_lj_cardid", cardNumber);
            return true;
        } else {
            showToast(this.getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_read_card_no_fail")));
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the activity reference and the static registrations so they do not keep this
        // destroyed screen reachable.
        super.onDestroy();
        activity = null;
        if (connectListener == this) {
            connectListener = null;
        }
        if (ConnectionLauncher.rechargeHandler == this) {
            ConnectionLauncher.rechargeHandler = null;
        }
    }

    /**
     * Binds every view by id name, publishes this instance to static holders, fills keyTable,
     * creates dialogs and helpers, starts the card slide animation and the first tick, and checks
     * NFC at once for type 201. The checkNfcState call depends on openNfcDialog and
     * pleaseTapDialog having been created first.
     */
    private void initViews() {
        macText = (TextView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_card_mac"));
        cardIdText = (TextView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_card_id"));
        orderCountText = (TextView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_order_count"));
        bcPromptLayout = (LinearLayout) findViewById(ResourceIds.getIdId(this,
                "lntsdk_bc_prompt"));
        breakImage = (ImageView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_connection_break_image"));
        connectionIcon = (ImageView) findViewById(ResourceIds.getIdId(this,
                "sh_img_shouhuan"));
        //新增充值按钮
        addRechargeLayout = (RelativeLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_btn_add_recharge"));
        //单笔金额充值按钮
        rechargeLayout = (RelativeLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_btn_recharge"));
        lineLayout = (RelativeLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_line_layout"));
        shViewLayout = (LinearLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_sh_view"));
        relieveButton = (Button) findViewById(ResourceIds.getIdId(this,
                "lntsdk_connection_relieve_bundle"));
        shButtonLayout = (LinearLayout) findViewById(ResourceIds.getIdId(this,
                "lntsdk_connection_btn_layout"));
        shButtonLayout1 = (LinearLayout) findViewById(ResourceIds.getIdId(this,
                "lntsdk_connection_btn_sh_layout"));
        shButton = (Button) findViewById(ResourceIds.getIdId(this,
                "lntsdk_connection_btn_sh"));
        nfcCardIdText = (TextView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_cardid_nfc"));
        nfcRechargeLayout = (RelativeLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_btn_recharge_nfc"));
        nfcAddRechargeLayout = (RelativeLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_btn_add_recharge_nfc"));
        // The NFC recharge buttons stay hidden until a tag has been read; onResume reveals them.
        nfcRechargeLayout.setVisibility(View.GONE);
        nfcAddRechargeLayout.setVisibility(View.GONE);
        nfcViewLayout = (LinearLayout) findViewById(ResourceIds.getIdId(this,
                "lntsdk_nfc_view"));
        nfcPromptLayout = (LinearLayout) findViewById(ResourceIds.getIdId(
                this, "lntsdk_bc_prompt_nfc"));
        nfcOrderCountText = (TextView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_order_count_nfc"));
        cardAnimView = (ImageView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_animation_card"));
        phoneAnimView = (ImageView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_animation_phone"));
        successAnimView = (ImageView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_animation_success"));
        nfcUnunitedHintLayout = (LinearLayout) findViewById(ResourceIds.getIdId(
                this, "lnfsdk_nfc_ununited_hint"));
        batteryImage = (ImageView) findViewById(ResourceIds.getIdId(this,
                "img_electric_quantity"));
        titleText = (TextView) findViewById(ResourceIds.getIdId(this,
                "lntsdk_connect_title"));
        refreshView = (PullToRefreshView) findViewById(ResourceIds
                .getIdId(this, "lntsdk_pull_refresh_view"));
        // Pull and push gestures arrive in onHeaderRefresh and onFooterRefresh.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Shared SDK session that connectToAddress uses for scanning and connecting.
        NfcCardHelper.session = SdkClient.getInstance(this);
        connectListener = this;
        ConnectionLauncher.rechargeHandler = this;
        activity = this;
        // Every saved MAC, card id and order count in this class is read from this "recharge_mac"
        // file; mode 0 is private to the app.
        NfcCardHelper.prefs = this.getSharedPreferences(
                "recharge_mac", 0);
        // Fixed byte rows for keyTable. Only the listed positions are assigned; the rest default
        // to zero.
        byte[] lastQueryCard = new byte[7];
        lastQueryCard[1] = -92;
        lastQueryCard[4] = 2;
        lastQueryCard[5] = -35;
        lastQueryCard[6] = -15;
        keyTable[0] = lastQueryCard;
        byte[] sqatKey = new byte[5];
        sqatKey[1] = -80;
        sqatKey[2] = -107;
        sqatKey[3] = 8;
        sqatKey[4] = 8;
        keyTable[1] = sqatKey;
        nfcManager = new NfcHelper(this);
        secondaryThread = new FooterTickThread();
        primaryThread = new HeaderTickThread();
        int cardRight = this.cardAnimView.getRight();
        int phoneRight = this.phoneAnimView.getRight();
        int endPosition = phoneRight - cardRight;
        // The card image slides 290 pixels to the right over one second, runs once, and stays at
        // its end position because of setFillAfter.
        cardMoveAnimation = new TranslateAnimation(0.0f, 290.0f, 0.0f, 0.0f);
        cardMoveAnimation.setDuration(1000L);
        cardMoveAnimation.setRepeatCount(0);
        cardMoveAnimation.setFillAfter(true);
        cardAnimView.setAnimation(cardMoveAnimation);
        cardMoveAnimation.start();
        // HeaderTickThread is posted as a Runnable, so its run executes on messageHandler's thread
        // after one second rather than as a separate thread.
        this.messageHandler.postDelayed(this.primaryThread, 1000L);
        // checkNfcState shows this when NFC is on but no tag has been read yet.
        pleaseTapDialog = new MessageDialog(
                this,
                getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()),
                "请把卡片放在感应区！");
        loadingDialog = new LoadingProgressDialog(
                this,
                getResources().getIdentifier("lntsdk_loading_blue", "anim", getPackageName()),
                "正在连接手环");
        openNfcDialog = new OpenNfcDialog(this);
        bluetoothDialog = new ConnectDialog(this);
        // Only the NFC type needs the adapter before any user action; the other types start their
        // connections in dispatchConnection.
        if (connectionType == 201) {
            checkNfcState();
        }
        // setupWatchView uses this to make sure the required watch app is installed.
        packageChecker = new AppUpdater(this);
        // Device id, model, manufacturer and OS release are copied into shared fields for use by
        // other classes.
        TelephonyManager phoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        NfcCardHelper.deviceId = phoneManager.getDeviceId();
        NfcCardHelper.deviceModel = Build.MODEL;
        NfcCardHelper.manufacturer = Build.MANUFACTURER;
        NfcCardHelper.osVersion = Build.VERSION.RELEASE;
        // dispatchConnection asks this whether the type-204 link or the generic Bluetooth link is
        // already up.
        connectionPolicy = new LinkManager();
    }

    /**
     * Each button gets a listener class that holds this activity; band and NFC recharge buttons
     * have separate listeners.
     */
    private void initListeners() {
        addRechargeLayout.setOnClickListener(new RechargeClickListener(this));
        rechargeLayout.setOnClickListener(new SimpleRechargeClickListener(this));
        nfcRechargeLayout.setOnClickListener(new NfcRechargeClickListener(this));
        nfcAddRechargeLayout.setOnClickListener(new NfcPayClickListener(this));
        breakImage.setOnClickListener(new ConnectionUnbindClickListener(this));
        relieveButton.setOnClickListener(new ConnectionUnbindPromptClickListener(this));
        shButton.setOnClickListener(new ReconnectClickListener(this));
    }

    /**
     * Routes by connectionType. For 204 and above, an existing link is reused: a known card id is
     * shown at once, otherwise the loading dialog appears while a background task fetches it. A
     * type below 200 reports lntsdk_interface_return to errorCallback and finishes.
     */
    void dispatchConnection() {
        if (connectionType == 200) {
            this.setupShView();
        } else if (connectionType == 201) {
            this.setupNfcView();
        } else if (connectionType == 202) {
            this.setupWatchView();
        } else if (connectionType == 203) {
            this.setupOmaView();
            //LinkLove
        } else if (connectionType == 204) {
            if (!connectionPolicy.isConnected()) {
                this.setupLinkLoveView();
            } else {
                if (!TextUtils.isEmpty(NfcCardHelper.linkLoveCardId)) {
                    this.showLinkLoveCard(NfcCardHelper.linkLoveCardId);
                } else {
                    showLoadingText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_now_connection_sh")));
                    this.startCardThread();
                }
            }
        } else if (connectionType > 204) {
            if (!connectionPolicy.isLinkAlive()) {
                connectBleDevice();
            } else {
                if (!TextUtils.isEmpty(NfcCardHelper.bleCardId)) {
                    this.showBleCard(NfcCardHelper.bleCardId);
                } else {
                    this.showLoadingText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_now_connection_sh")));
                    startWatchThread();
                }
            }
        } else {
            String msg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_interface_return"));
            if (errorCallback != null) {
                errorCallback.onFailure(msg);
            }
            ConnectionActivity.this.finish();
        }
    }

    /**
     * Static entry point so inner listener classes can start a connection on the given activity.
     */
    static void connectToAddress(ConnectionActivity activity, String address) {
        activity.connectToAddress(address);
    }

    /**
     * Shows the loading message, then scans when no address is known or connects directly to the
     * given one; both paths report to ConnectionCallback. Example: setupShView with an empty "mac"
     * preference takes the scan path.
     */
    void connectToAddress(String address) {
        this.showLoadingText(getResources().getString(ResourceIds.getStringId(this, "lntsdk_now_connection_sh")));
        ConnectionCallback callback = new ConnectionCallback(this);
        NfcCardHelper.logDebug("LNT", "连接地址：" + address);
        if ((address == null) || (address.isEmpty())) {
            NfcCardHelper.session.scan(callback);
        } else {
            NfcCardHelper.session.connect(address, callback);
        }
    }

    @SuppressLint("NewApi")
    final boolean checkBluetoothState() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = (manager == null) ? null : manager.getAdapter();
        // API 18 is where BluetoothManager and Bluetooth Low Energy became available.
        if (NfcCardHelper.getSdkVersion() < 18) {
            String msg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_vesion_to_low"));
            showToast(msg);
            if (errorCallback != null) {
                errorCallback.onFailure(msg);
            }
            ConnectionActivity.this.finish();
            return false;
        }
        if (adapter == null) {
            String msg = getResources().getString(ResourceIds.getStringId(this, "lntsdk_no_bludtooth"));
            showToast(msg);
            if (errorCallback != null) {
                errorCallback.onFailure(msg);
            }
            ConnectionActivity.this.finish();
            return false;
        }
        if ((adapter != null) && (!adapter.isEnabled())) {
            if (adapter.isEnabled()) {
                return false;
            }
            String msg = getResources().getString(ResourceIds.getStringId(this, "lntskd_bludtooth_sh_start"));
            // Type 202 gets its own wording; all other types share one prompt.
            if (connectionType == 202) {
                msg = getResources().getString(ResourceIds.getStringId(this, "lntskd_bludtooth_wq_start"));
            }
            bluetoothDialog.setCenteredMessage(msg);
            bluetoothDialog.setCallback(new BluetoothEnableCallback(this, adapter));
            bluetoothDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Badge for the NFC card, using the 16-character number plus count format stored in
     * "nfc_orderCount". Example: "1234567890123456" followed by "1", with a matching nfcCardId,
     * shows "*". A missing or short value hides it.
     */
    final void refreshNfcOrderCount() {
        String shOrderRecharge = NfcCardHelper.prefs.getString("nfc_orderCount", null);
        NfcCardHelper.logDebug("LNT", "shOrderRecharge = " + shOrderRecharge);
        if ((shOrderRecharge == null)
                || (shOrderRecharge.isEmpty())
                || (shOrderRecharge.length() <= 16)) {
            nfcOrderCountText.setVisibility(View.GONE);
            return;
        }
        String sCardNumber = shOrderRecharge.substring(0, 16);
        String count = shOrderRecharge.substring(16, shOrderRecharge.length());
        if (((sCardNumber.equalsIgnoreCase(NfcCardHelper.nfcCardId))) && (Integer.parseInt(count) > 0)) {
            this.nfcOrderCountText.setText("*");
            this.nfcOrderCountText.setVisibility(View.VISIBLE);
            return;
        }
        this.nfcOrderCountText.setVisibility(View.GONE);
    }

    /**
     * Dismisses only when the dialog is showing, so it can be called after any outcome.
     */
    final void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Appends a hint to the given text. Types 200, 202, 204 and above ask the user to wait, 201
     * asks the user not to move the card, and 203 or lower types show nothing.
     */
    final void showLoadingText(String connectionTypeName) {
        if ((connectionType == 200) || (connectionType == 202) || (connectionType == 204) || (connectionType > 204)) {
            loadingDialog.showMessage(connectionTypeName + "请稍候...");
            return;
        }
        if (connectionType == 201) {
            loadingDialog.showMessage(connectionTypeName + "请勿移开卡片");
        }
    }

    /**
     * Passes the recharge type and connection type to RechargeActivity and then finishes this
     * screen, so going back does not return here.
     */
    final void startRechargeActivity(String type) {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("connection_type", connectionType);
        this.startActivity(intent);
        finish();
    }

    /**
     * Hardware without NFC only gets a toast. With NFC off, openNfcDialog is shown once. With NFC
     * on, the dialog closes, the adapter and pending intent for foreground dispatch are fetched,
     * and a prompt asks for a card if none has been read.
     */
    private void checkNfcState() {
        if (nfcManager.isNfcSupported()) {
            if (!nfcManager.isNfcEnabled()) {
                if (!openNfcDialog.isShowing()) {
                    openNfcDialog.show();
                }
            } else {
                if (openNfcDialog.isShowing()) {
                    openNfcDialog.dismiss();
                }
                nfcAdapter = nfcManager.getNfcAdapter();
                nfcPendingIntent = nfcManager.createPendingIntent(getClass());
                if (NfcCardHelper.prefsHolder == null) {
                    pleaseTapDialog.show();
                }
            }
        } else {
            showToast(getString(ResourceIds.getStringId(
                    getApplicationContext(), "lntsdk_connect_not_support_nfc")));
        }
    }

    /**
     * Long-duration toast used for every user message on this screen.
     */
    final void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home both reset the shared NFC reader and watch config, mark the page closed so
        // onResume will not restore the NFC controls, and finish. The type-204 link is dropped
        // only when the loading dialog is not showing. The key event still reaches super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            NfcCardHelper.prefsHolder = null;
            if (NfcCardHelper.cardBeanCfg != null) {
                NfcCardHelper.cardBeanCfg = null;
            }
            if ((connectionType == 204) && (!loadingDialog.isShowing())) {
                if (connectionPolicy.isConnected()) {
                    connectionPolicy.disconnect(this);
                }
            }
            NfcCardHelper.pageClosed = true;
            ConnectionActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header refresh completes through ProgressUpdateTask after one second; the footer
        // refresh is posted with no delay.
        refreshView.postDelayed(new ProgressUpdateTask(this), 1000L);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new StopProgressTask(this), 0L);
    }

    @Override
    public void onConnectFailed() {
        if (errorCallback != null) {
            errorCallback.onFailure(getString(ResourceIds.getStringId(
                    getApplicationContext(), "lntsdk_connect_fail")));
        }
        ConnectionActivity.this.finish();
    }

    @Override
    public void onWatchAppInstalled() {
        this.bluetoothDialog.setCenteredMessage(getString(ResourceIds.getStringId(
                getApplicationContext(),
                "lntsdk_connect_watch_install_already")));
        this.bluetoothDialog.setCallback(new WatchAppCheckCallback(this));
        this.bluetoothDialog.show();
    }

    /**
     * Reads the watch battery level from ReaderFacade and stores it in batteryLevel. -1 hides the
     * icon with a toast, 0 shows the empty icon and stops, 1 to 4 show the matching icon and
     * continue to startPayFlow, and any other value changes nothing. Example: setupWatchView
     * passes "", so only the icon updates.
     */
    final void updateBatteryIcon(String type) {
        if (NfcCardHelper.cardBeanCfg == null) {
            return;
        }
        int count = ReaderFacade.getElectricQuantity();
        batteryLevel = count;
        NfcCardHelper.logDebug("WATCH", "Watch Electric = " + count);
        if (count == -1) {
            showToast(
                    this.getString(ResourceIds.getStringId(getApplicationContext(),
                            "lntsdk_connect_sh_get_battery_fail")));
            batteryImage.setVisibility(View.INVISIBLE);
            return;
        }
        if (count == 0) {
            batteryImage.setVisibility(View.VISIBLE);
            batteryImage.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_battey_remaining_0"));
            return;
        }
        if (count == 1) {
            batteryImage.setVisibility(View.VISIBLE);
            batteryImage.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_battey_remaining_1"));
            startPayFlow(type);
            return;
        }
        if (count == 2) {
            batteryImage.setVisibility(View.VISIBLE);
            batteryImage.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_battey_remaining_2"));
            startPayFlow(type);
            return;
        }
        if (count == 3) {
            batteryImage.setVisibility(View.VISIBLE);
            startPayFlow(type);
            batteryImage.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_battey_remaining_3"));
            return;
        }
        if (count == 4) {
            batteryImage.setVisibility(View.VISIBLE);
            startPayFlow(type);
            batteryImage.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_battey_remaining_4"));
        }
    }

    /**
     * "add_recharge" first stores a login request for the current user in slot 0. Both known types
     * then open RechargeActivity, and any other type does nothing.
     */
    private void startPayFlow(String type) {
        if (type.equals("add_recharge")) {
            NfcCardHelper.slots[0] = ProtocolMessages.buildLoginRequest(new String[]{NfcCardHelper.clientType,
                    "{\"userid\":\"" + NfcCardHelper.userId + "\"}", "2"});
            startRechargeActivity("add_recharge");
        } else if (type.equals("recharge")) {
            startRechargeActivity("recharge");
        }
    }

    /**
     * The badge and its prompt layout are always shown and hidden together.
     */
    final void showOrderBadge() {
        orderCountText.setText("*");
        orderCountText.setVisibility(View.VISIBLE);
        bcPromptLayout.setVisibility(View.VISIBLE);
    }

    final void hideOrderBadge() {
        orderCountText.setVisibility(View.GONE);
        bcPromptLayout.setVisibility(View.GONE);
    }

    /**
     * counter takes the raw type. businessType is "1" for 200, "2" for 201, "4" for 203, and "3"
     * for 202, 204 and above. Types below 200 leave businessType unchanged.
     */
    private void setConnectionTypeParams(int connectionType) {
        NfcCardHelper.counter = connectionType;
        if (connectionType == 200) {
            NfcCardHelper.businessType = "1";
        } else if (connectionType == 201) {
            NfcCardHelper.businessType = "2";
        } else if (connectionType == 202) {
            NfcCardHelper.businessType = "3";
        } else if (connectionType == 203) {
            NfcCardHelper.businessType = "4";
        } else if (connectionType == 204) {
            NfcCardHelper.businessType = "3";
        } else if (connectionType > 204) {
            NfcCardHelper.businessType = "3";
        }
    }

    /**
     * Starts the login flow; LoginResultListener receives the outcome.
     */
    final void loadAccount() {
        LoginLauncher.startLogin(this, false, "", new LoginResultListener(this));
    }

    /**
     * Applies the same mapping as setConnectionTypeParams; onCreate runs it just before starting
     * login.
     */
    private void initConnectionType() {
        NfcCardHelper.counter = connectionType;
        if (connectionType == 200) {
            NfcCardHelper.businessType = "1";
        } else if (connectionType == 201) {
            NfcCardHelper.businessType = "2";
        } else if (connectionType == 202) {
            NfcCardHelper.businessType = "3";
        } else if (connectionType == 203) {
            NfcCardHelper.businessType = "4";
        } else if (connectionType == 204) {
            NfcCardHelper.businessType = "3";
        } else if (connectionType > 204) {
            NfcCardHelper.businessType = "3";
        }
    }

    @Override
    public void onFinished() {
        if (NfcCardHelper.cardBeanCfg != null) {
            NfcCardHelper.cardBeanCfg = null;
        }
        if (NfcCardHelper.cardBean != null) {
            NfcCardHelper.cardBean = null;
        }
    }

    /**
     * Same badge rule as refreshNfcOrderCount, but keyed by "oma_orderCount" and compared with
     * omaCardId.
     */
    final void refreshOmaOrderCount() {
        String shOrderRecharge = NfcCardHelper.prefs.getString("oma_orderCount", null);
        if ((shOrderRecharge == null)
                || (shOrderRecharge.isEmpty())
                || (shOrderRecharge.length() <= 16)) {
            nfcOrderCountText.setVisibility(View.GONE);
            return;
        }
        String sCardNumber = shOrderRecharge.substring(0, 16);
        String count = shOrderRecharge.substring(16, shOrderRecharge.length());
        if (((sCardNumber.equalsIgnoreCase(NfcCardHelper.omaCardId))) && (Integer.parseInt(count) > 0)) {
            this.nfcOrderCountText.setText("*");
            this.nfcOrderCountText.setVisibility(View.VISIBLE);
            return;
        }
        this.nfcOrderCountText.setVisibility(View.GONE);
    }

    // 手环相关
    private void setupShView() {
        // With no band card bean yet, Bluetooth must be ready before connecting to the saved MAC
        // or scanning. With one present, the connected view and MAC are shown at once. The unbind
        // button is visible either way.
        batteryImage.setVisibility(View.GONE);
        connectionIcon.setBackgroundResource(ResourceIds.getAnimId(this, "lntsdk_connection"));
        String connectionTypeName = getResources().getString(ResourceIds.getStringId(this, "lntsdk_title_sh"));
        titleText.setText(connectionTypeName);
        nfcViewLayout.setVisibility(View.GONE);
        macAddress = NfcCardHelper.prefs.getString("mac", "");
        if (NfcCardHelper.cardBean == null) {
            if (checkBluetoothState()) {
                connectToAddress(macAddress);
            }
        } else {
            shViewLayout.setVisibility(View.VISIBLE);
            lineLayout.setVisibility(View.GONE);
            macAddress = NfcCardHelper.prefs.getString("mac", "");
            macText.setText("MAC: " + macAddress);
        }
        relieveButton.setVisibility(View.VISIBLE);
    }

    // NFC
    private void setupNfcView() {
        // Only swaps layouts and the title; checkNfcState sets up the adapter itself.
        relieveButton.setVisibility(View.GONE);
        titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_nfc_charge")));
        lineLayout.setVisibility(View.GONE);
        shViewLayout.setVisibility(View.GONE);
        nfcViewLayout.setVisibility(View.VISIBLE);
    }

    // 智能手表
    private void setupWatchView() {
        // Requires the watch app to be installed. Without a watch config, it checks Bluetooth and
        // starts WatchManager with cardHandler. With one, it shows battery, badge and the device
        // name from the config; a failure reading the name leaves the previous text.
        batteryImage.setVisibility(View.VISIBLE);
        connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_account_main_watch"));
        nfcViewLayout.setVisibility(View.GONE);
        relieveButton.setVisibility(View.GONE);
        titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_watch")));
        if (packageChecker.ensureInstalled("com.watchdata.sharkeyII")) {
            if (NfcCardHelper.cardBeanCfg == null) {
                if (this.checkBluetoothState()) {
                    showLoadingText(getResources().getString(ResourceIds.getStringId(this, "lntsdk_now_connection_sh")));
                    WatchManager.startWatchConnect(this, cardHandler);
                }
            } else {
                updateBatteryIcon("");
                shViewLayout.setVisibility(View.VISIBLE);
                lineLayout.setVisibility(View.GONE);
                if (NfcCardHelper.hasPendingOrder) {
                    this.showOrderBadge();
                } else {
                    hideOrderBadge();
                }
                try {
                    deviceName = (String) NfcCardHelper.cardBeanCfg.getDeviceInformation().get("DeviceName");
                    macText.setText(getString(ResourceIds.getStringId(
                            getApplicationContext(), "lntsdk_connect_device_name"))
                            + deviceName);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Builds the inner card layout first. An exception from OmaUtil.connectService shows a toast
     * saying the phone does not support the feature and closes the screen.
     */
    private void setupOmaView() {
        setupInnerCardView();
        try {
            OmaUtil.connectService(this, cardHandler);
        } catch (Exception e) {
            Toast.makeText(this, "此手机暂不支持该功能", Toast.LENGTH_SHORT).show();
            ConnectionActivity.this.finish();
        }
    }

    /**
     * Once Bluetooth passes, connects to the MAC saved as "linklove_mac" through
     * NfcCardHelper.cardInfo, with ConnectResultListener receiving the result. An empty MAC ends
     * the screen with lntsdk_connect_device_no_not_null only when errorCallback is set; otherwise
     * the connect call goes ahead with the empty value.
     */
    final void setupLinkLoveView() {
        batteryImage.setVisibility(View.VISIBLE);
        connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this,
                "lntsdk_linklove"));
        nfcViewLayout.setVisibility(View.GONE);
        relieveButton.setVisibility(View.GONE);
        titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_smart_band")));
        if (checkBluetoothState()) {
            showLoadingText(this.getString(ResourceIds.getStringId(
                    getApplicationContext(), "lntsdk_now_connection_sh")));
            NfcCardHelper.linkLoveMac = NfcCardHelper.prefs.getString("linklove_mac", "");
            if ((errorCallback != null)
                    && (TextUtils.isEmpty(NfcCardHelper.linkLoveMac))) {
                errorCallback.onFailure(this.getString(ResourceIds.getStringId(
                        this.getApplicationContext(),
                        "lntsdk_connect_device_no_not_null")));
                ConnectionActivity.this.finish();
                return;
            }
            NfcCardHelper.cardInfo.connect(this, NfcCardHelper.linkLoveMac,
                    new ConnectResultListener(this));
        }
    }

    // ble类闪付设备
    private void setupBleView() {
        // The icon name embeds the type; for example 205 looks up "lntsdk_ic_205_ble_img". A zero
        // id from getDrawableIdSafe means no such drawable, so the LinkLove icon is used. The
        // battery icon ends up GONE because the later call wins.
        batteryImage.setVisibility(View.VISIBLE);
        int iconId = ResourceIds.getDrawableIdSafe(this,
                "lntsdk_ic_" + connectionType + "_ble_img");
        NfcCardHelper.logDebug("LNT", "lntsdk_" + connectionType + "_ble_img");
        if (iconId != 0) {
            connectionIcon.setBackgroundResource(iconId);
        } else {
            connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_linklove"));
        }
        nfcViewLayout.setVisibility(View.GONE);
        relieveButton.setVisibility(View.GONE);
        batteryImage.setVisibility(View.GONE);
        titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_smart_band")));
    }

    /**
     * Same flow as setupLinkLoveView for types above 204. The MAC comes from "<type>_mac", for
     * example "205_mac", and ShConnectResultListener receives the result.
     */
    final void connectBleDevice() {
        setupBleView();
        if (checkBluetoothState()) {
            showLoadingText(this.getString(ResourceIds.getStringId(
                    getApplicationContext(), "lntsdk_now_connection_sh")));
            String shMacAddress = NfcCardHelper.prefs.getString(connectionType + "_mac", "");
            if ((errorCallback != null)
                    && (TextUtils.isEmpty(shMacAddress))) {
                errorCallback.onFailure(this.getString(ResourceIds.getStringId(
                        this.getApplicationContext(),
                        "lntsdk_connect_device_no_not_null")));
                ConnectionActivity.this.finish();
                return;
            }
            NfcCardHelper.cardInfo.connect(this, shMacAddress,
                    new ShConnectResultListener(this));
        }
    }

    /**
     * Runs CheckAndConnectTask on a new thread, off the UI thread.
     */
    final void startCardThread() {
        new Thread(new CheckAndConnectTask(this)).start();
    }

    /**
     * Runs CheckAndRetryTask on a new thread the same way; dispatchConnection uses it for types
     * above 204.
     */
    final void startWatchThread() {
        new Thread(new CheckAndRetryTask(this)).start();
    }

    /**
     * Stores the card id for type 204 and shows the connected layout; cardNo must be at least ten
     * characters for the last-ten display. The unbind button appears only when
     * NfcCardHelper.enabledFlag is set, and the order badge is refreshed last.
     */
    final void showLinkLoveCard(String cardNo) {
        NfcCardHelper.linkLoveCardId = cardNo;
        String lastTenString = cardNo.substring(cardNo.length() - 10, cardNo.length());
        cardIdText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_card_no")) + lastTenString);
        nfcViewLayout.setVisibility(View.GONE);
        shButtonLayout.setVisibility(View.VISIBLE);
        connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_linklove"));
        titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_smart_band")));
        shButtonLayout1.setVisibility(View.GONE);
        shViewLayout.setVisibility(View.VISIBLE);
        lineLayout.setVisibility(View.GONE);
        if (NfcCardHelper.enabledFlag) {
            relieveButton.setVisibility(View.VISIBLE);
        }
        batteryImage.setVisibility(View.GONE);
        macText.setText(getString(ResourceIds.getStringId(
                getApplicationContext(), "lntsdk_connect_device_name"))
                + NfcCardHelper.linkLoveMac);
        refreshLinkLoveOrders();
    }

    /**
     * Counterpart of showLinkLoveCard for types above 204. It does not store the id, and the MAC
     * text comes from the "<type>_mac" preference.
     */
    final void showBleCard(String cardNo) {
        String lastTenString = cardNo.substring(cardNo.length() - 10, cardNo.length());
        cardIdText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_card_no")) + lastTenString);
        nfcViewLayout.setVisibility(View.GONE);
        shButtonLayout.setVisibility(View.VISIBLE);
        int iconId = ResourceIds.getDrawableIdSafe(this, "lntsdk_ic_" + connectionType + "_ble_img");
        NfcCardHelper.logDebug("LNT", "lntsdk_" + connectionType + "_ble_img");
        if (iconId != 0) {
            connectionIcon.setBackgroundResource(iconId);
        } else {
            connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this, "lntsdk_linklove"));
        }
        titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_smart_band")));
        shButtonLayout1.setVisibility(View.GONE);
        shViewLayout.setVisibility(View.VISIBLE);
        lineLayout.setVisibility(View.GONE);
        if (NfcCardHelper.enabledFlag) {
            relieveButton.setVisibility(View.VISIBLE);
        }
        batteryImage.setVisibility(View.GONE);
        macText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_device_name")) + NfcCardHelper.prefs.getString(connectionType + "_mac", ""));
        refreshBleOrders();
    }

    /**
     * The 204 branch picks the band icon and title, and other callers get the phone icon. Card id
     * and MAC lines are hidden, and the battery icon is left INVISIBLE so it keeps its space in
     * the layout.
     */
    private void setupInnerCardView() {
        batteryImage.setVisibility(View.VISIBLE);
        if (connectionType == 204) {
            connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this,
                    "lntsdk_linklove"));
            titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_smart_band")));

        } else {
            connectionIcon.setBackgroundResource(ResourceIds.getDrawableId(this,
                    "lntsdk_tips_phone"));
            titleText.setText(getString(ResourceIds.getStringId(getApplicationContext(), "lntsdk_connect_inner_card_charge")));
        }
        nfcViewLayout.setVisibility(View.GONE);
        relieveButton.setVisibility(View.GONE);
        shViewLayout.setVisibility(View.VISIBLE);
        lineLayout.setVisibility(View.GONE);
        macText.setVisibility(View.GONE);
        cardIdText.setVisibility(View.GONE);
        batteryImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Badge for type 204, read from "lk_orderCount" and compared with linkLoveCardId, using the
     * 16-character number plus count format.
     */
    private void refreshLinkLoveOrders() {
        String shOrderRecharge = NfcCardHelper.prefs.getString("lk_orderCount", "");
        String cId = NfcCardHelper.linkLoveCardId;
        if ((TextUtils.isEmpty(shOrderRecharge))
                || (shOrderRecharge.length() <= 16)) {
            hideOrderBadge();
        } else {
            String sCardNumber = shOrderRecharge.substring(0, 16);
            String count = shOrderRecharge.substring(16, shOrderRecharge.length());
            NfcCardHelper.logDebug("LNT", "sCount = " + count);
            if (sCardNumber.equalsIgnoreCase(cId) && (Integer.parseInt(count) > 0)) {
                showOrderBadge();
            } else {
                hideOrderBadge();
            }
        }
    }

    /**
     * Badge for types above 204, keyed "<type>_orderCount" (for example "205_orderCount") and
     * compared with bleCardId.
     */
    private void refreshBleOrders() {
        String shOrderRecharge = NfcCardHelper.prefs.getString(connectionType + "_orderCount", "");
        String cId = NfcCardHelper.bleCardId;
        if ((TextUtils.isEmpty(shOrderRecharge))
                || (shOrderRecharge.length() <= 16)) {
            hideOrderBadge();
        } else {
            String sCardNumber = shOrderRecharge.substring(0, 16);
            String count = shOrderRecharge.substring(16, shOrderRecharge.length());
            NfcCardHelper.logDebug("LNT", "sCount = " + count);
            if (sCardNumber.equalsIgnoreCase(cId) && (Integer.parseInt(count) > 0)) {
                showOrderBadge();
            } else {
                hideOrderBadge();
            }
        }
    }

    // Posts message 101 to the activity handler
    class HeaderTickThread extends Thread {
        private HeaderTickThread() {
        }

        @Override
        public void run() {
            // When posted through messageHandler.postDelayed, this runs on the handler's own
            // thread; messageHandler's handleMessage decides what 101 does.
            Message msg = messageHandler.obtainMessage(101);
            messageHandler.sendMessage(msg);
            super.run();
        }
    }

    // Posts message 102 to the activity handler
    class FooterTickThread extends Thread {
        private FooterTickThread() {
        }

        @Override
        public void run() {
            // Same pattern with code 102, sent immediately to messageHandler.
            Message msg = messageHandler.obtainMessage(102);
            messageHandler.sendMessage(msg);
        }
    }

}
