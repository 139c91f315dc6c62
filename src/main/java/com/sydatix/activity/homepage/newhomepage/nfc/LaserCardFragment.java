/*
 * Shows the card balance, a row of recharge amounts and the recent order list, and wires them to
 * helper listeners and task callbacks that share this fragment's package-private fields. Orders
 * are cached per card key in SettingsStore: initOrderList shows the cache, OrderLoadCallback
 * fetches pages, and OrderScrollListener asks for more at the list end. A recharge runs
 * ErrorOrderCheckCallback, then the PayConfig in tradeRecord, whose results come back through
 * PaymentResultHandler. Each background job starts through ActionTask, and the latest is kept in
 * runningTask so it can be cancelled on disconnect or destroy.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjleisen.iface.sdk.bean.BusinessOrderInfo;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.LaserPayBase;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayConfig;
import com.sydatix.activity.homepage.newhomepage.nfc.laserOrder.LaserTradeListActivity;
import com.sydatix.adapter.NfcOrderAdapter;
import com.sydatix.datamanager.entity.LaserNFCTransaction;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class LaserCardFragment extends LaserPayBase {

    RelativeLayout emptyLayout;

    private LinearLayout bindOrDealLayout;

    private RadioGroup moneyGroup;

    RadioButton money10Button;

    RadioButton money20Button;

    RadioButton money50Button;

    RadioButton money100Button;

    RadioButton money200Button;

    private TextView balanceIntegerText;

    private TextView balanceDecimalText;

    ProgressBar progressBar;

    TextView refreshTimeText;

    TextView emptyText;

    /**
     * Loading footer, added to the list only while a next page is being fetched and removed when
     * that load ends or is cancelled.
     */
    View footerView;

    ListView listView;

    /**
     * A single toast reused by OrderScrollListener, so repeated end-of-list scrolls reshow it
     * instead of creating a new one each time.
     */
    Toast toast;

    /**
     * 利用页码，加载后面数据用
     */
    int totalCount;
    /**
     * 记录当前订单数，加载后面数据用
     */
    int orderCount;
    /**
     * 要加载的页数
     */
    int pageNum = 1;

    /**
     * 蓝牙连接
     */
    private boolean connected = true;

    /**
     * Key under which this card's cached order list is stored. It is filled in onCreateView before
     * any cache read.
     */
    String cardKey = "";

    NfcOrderAdapter adapter;

    /**
     * Payment way recorded by PaymentResultHandler.startPay. RechargeCallback passes it on and
     * treats 3 specially by showing payDialog.
     */
    int payType;

    /**
     * Created lazily by RechargeCallback and dismissed by each PaymentResultHandler outcome.
     */
    Dialog payDialog;

    /**
     * Shared by the adapter, the listeners and OrderLoadCallback. A reload replaces the whole
     * list, so keep no long-lived reference to it.
     */
    List<LaserNFCTransaction> orders;

    /**
     * True from OrderLoadCallback.onPreExecute until that load finishes or is cancelled;
     * OrderScrollListener starts no new load while it is set.
     */
    boolean loadingMore;

    /**
     * Amount on the same hundredths scale the balance is read in before dividing by 100, set by
     * MoneyCheckListener: the 50 button gives 5000.
     */
    int rechargeAmount;

    /**
     * Index into orders of the entry opened by OrderItemClickListener; onActivityResult uses it to
     * replace that entry.
     */
    int clickedPosition;

    /**
     * Only the most recently started task is kept. Starting another overwrites it, so cancelling
     * reaches only the newest one.
     */
    AsyncTask runningTask;

    /**
     * Both callbacks are created once and reused for every recharge and post-payment task.
     */
    ActionTask.TaskCallback rechargeCallback = new RechargeCallback(this);

    ActionTask.TaskCallback postPayCallback = new RechargeTaskListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_laser_szt, container, false);
        // The header holds the balance, amount buttons and empty-state view. They scroll with the
        // orders and take list position 0, which OrderItemClickListener skips.
        View headView = inflater.inflate(R.layout.nfc_head_layout, null);
        footerView = inflater.inflate(R.layout.nfc_order_list_foot, null);
        listView = (ListView) v.findViewById(R.id.list_test);
        listView.addHeaderView(headView);

        balanceIntegerText = (TextView) headView.findViewById(R.id.tv_balance_integer);
        balanceDecimalText = (TextView) headView.findViewById(R.id.tv_balance_decimals);

        money10Button = (RadioButton) headView.findViewById(R.id.tv_money_10);
        money20Button = (RadioButton) headView.findViewById(R.id.tv_money_20);
        money50Button = (RadioButton) headView.findViewById(R.id.tv_money_50);
        money100Button = (RadioButton) headView.findViewById(R.id.tv_money_100);
        money200Button = (RadioButton) headView.findViewById(R.id.tv_money_200);

        bindOrDealLayout = (LinearLayout) headView.findViewById(R.id.lv_bind_or_deal);
        refreshTimeText = (TextView) headView.findViewById(R.id.tv_refresh_time);
        moneyGroup = (RadioGroup) headView.findViewById(R.id.radio_group);

        emptyLayout = (RelativeLayout) headView.findViewById(R.id.rv_empty);
        progressBar = (ProgressBar) headView.findViewById(R.id.loading_progress);
        emptyText = (TextView) headView.findViewById(R.id.tv_empty);

        // On the gray skin theme the balance digits are switched to white.
        int textColor = DrawableHelper.getColor(getActivity(), R.attr.themeSkinColor);
        if (textColor == ContextCompat.getColor(getActivity(), R.color.theme_skin_gray)) {
            balanceIntegerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            balanceDecimalText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }

        v.findViewById(R.id.tv_to_recharge).setOnClickListener(this);
        v.findViewById(R.id.tv_refresh_record).setOnClickListener(this);
        v.findViewById(R.id.tv_refresh_money).setOnClickListener(this);
        v.findViewById(R.id.nfc_orderList).setOnClickListener(this);

        cardKey = BleSettings.getInstance().getContentType("K3");
        // getArguments() is dereferenced without a check, so the bundle must be present and carry
        // these keys.
        instanceAid = getArguments().getString("instanceAid");
        appletVersion = getArguments().getString("appletVersion");
        cardNum = getArguments().getString("cardNum");
        cardBalance = getArguments().getFloat("cardMoney");
        resultStatus = getArguments().getInt("haveErrorOrder");

        // Balance and refresh time are shown from the arguments before any card read.
        showBalance(cardBalance);
        String refreshTime = getString(R.string.refresh_time, DateUtils.getNowString());
        refreshTimeText.setText(refreshTime);

        // tradeRecord must exist before the recharge button or onActivityResult can use it.
        initPayHelper();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached before the default check, so that check runs it and applies the
        // 50 button's colors and rechargeAmount 5000.
        moneyGroup.setOnCheckedChangeListener(new MoneyCheckListener(this));
        moneyGroup.check(R.id.tv_money_50);
        initOrderList();
    }

    private void initOrderList() {
        adapter = new NfcOrderAdapter(getActivity(), new ArrayList<LaserNFCTransaction>(), 1);
        listView.setAdapter(adapter);
        orders = loadCachedOrders(cardKey);

        adapter.setTransactions(orders);
        orderCount = orders.size();
        // 缓存已满一页，从下一页加载
        if (orderCount >= 10) pageNum++;

        // Setting totalCount one above orderCount keeps OrderScrollListener's end test, totalCount
        // <= orderCount, false until a response sets the real total. With 10 cached orders,
        // totalCount is 11 and page 2 is fetched next.
        totalCount = orderCount + 1;//保证最开始可以加载

        // An empty cache triggers a full reload. A non-empty cache is reloaded only when
        // resultStatus reports abnormal orders; otherwise the cached list stays until the user
        // refreshes or scrolls.
        if (orders == null || orders.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadOrders(true);
        } else if (resultStatus >= 1) {
            ToastUtil.showToast(getActivity(), R.string.nfc_have_abnormal_orders);
            loadOrders(true);
        }

        listView.setOnItemClickListener(new OrderItemClickListener(this));

        listView.setOnScrollListener(new OrderScrollListener(this));
    }

    /**
     * Gives the first view the theme color with white text, and the other four a gray background
     * with theme-colored text. Callers pass the checked button first.
     */
    void setTabColors(TextView first, TextView second, TextView third, TextView fourth, TextView fifth) {
        int backColor = DrawableHelper.getColor(getActivity(), R.attr.themeSkinColor);
        int gray = ContextCompat.getColor(getActivity(), R.color.gray_66);
        first.setBackgroundColor(backColor);
        second.setBackgroundColor(gray);
        third.setBackgroundColor(gray);
        fourth.setBackgroundColor(gray);
        fifth.setBackgroundColor(gray);

        first.setTextColor(getResources().getColor(R.color.white));
        second.setTextColor(backColor);
        third.setTextColor(backColor);
        fourth.setTextColor(backColor);
        fifth.setTextColor(backColor);
    }

    void showBalance(float cardBalance) {
        String integerText = null;
        String decimalText = null;
        // Locale.US fixes the decimal point so the split finds a dot: 12.5 formats as 12.50 and is
        // shown as 12 and .50.
        String cardMoney = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(cardBalance);
        String[] strings = cardMoney.split("\\.");//点号要转移
        if (strings.length >= 2) {
            integerText = strings[0];
            decimalText = strings[1];
        }
        balanceIntegerText.setText(integerText);
        balanceDecimalText.setText("." + decimalText);
    }


    /**
     * Updates the card fields from outside the fragment. Only the balance view is redrawn; the
     * order list is left as is.
     */
    public void setCardInfo(String cardNo, float cardBalance, int haveErrorOrder) {
        this.cardNum = cardNo;
        this.cardBalance = cardBalance;
        this.resultStatus = haveErrorOrder;
        Log.d("rd96", "setCardInfo");
        showBalance(cardBalance);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        switch (v.getId()) {
            case R.id.tv_refresh_money:
                refreshMoney();
                break;
            case R.id.tv_to_recharge:
                // A recharge begins with the abnormal-order check; payment-way selection happens
                // only when that check finds none.
                runningTask = new ActionTask(getActivity(), new ErrorOrderCheckCallback(this)).execute();
                break;
            case R.id.nfc_orderList:
                Intent intent = new Intent(getActivity(), LaserTradeListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_refresh_record:
                // A manual refresh is ignored while the last started task is still running,
                // whatever kind of task it is.
                if (runningTask == null || runningTask.getStatus() != AsyncTask.Status.RUNNING)
                    loadOrders(true);
                break;
        }
    }

    private void refreshMoney() {//刷新余额
        runningTask = new ActionTask(getActivity(), new RefreshMoneyCallback(this)).execute();
    }

    /**
     * Runs when a reload ends and rebuilds the list from the cache, which OrderLoadCallback has
     * just rewritten on success; after a failed request the old cache is shown again. The
     * not-found text stays visible only while the empty layout does, that is, when the cache is
     * empty.
     */
    final void refreshOrderList() {
        progressBar.setVisibility(View.GONE);
        // getString needs the fragment to be attached, and the callback may finish after it was
        // detached.
        if (isAdded())
            emptyText.setText(getString(R.string.nfc_not_get_transactionRecord));
        orders = loadCachedOrders(cardKey);
        if (orders.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.setTransactions(orders);
    }


    void loadOrders(boolean refresh) {
        runningTask = new ActionTask(getActivity(), new OrderLoadCallback(this, refresh))
                .execute();
    }

    /**
     * A null or empty input gives an empty list. payMoney is divided by 100, so 1250 becomes 12.5.
     */
    List<LaserNFCTransaction> convertOrders(List<BusinessOrderInfo> orderInfos) {
        List<LaserNFCTransaction> orders = new ArrayList<LaserNFCTransaction>();
        if (orderInfos != null && orderInfos.size() > 0) {
            for (BusinessOrderInfo orderInfo : orderInfos) {
                String dateTime = orderInfo.getOrderTime();
                // The time is split on dash, space and colon into six numbers from year to second,
                // and the month is passed one lower, so month 3 is passed as 2. A time with fewer
                // than six fields throws.
                String[] split = dateTime.split("-| |:");
                long datetime = CalendarUtils.dateTimeToMillis(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1,
                        Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), Integer.parseInt(split[5]));
                LaserNFCTransaction transaction = new LaserNFCTransaction(orderInfo.getOrderId(),
                        datetime, orderInfo.getOrderStatus(), orderInfo.getPayMoney() / 100f, orderInfo.getPayWay());
                orders.add(transaction);
            }
        }
        return orders;
    }


    /**
     * An empty stored string gives an empty list. On a JSON error the stack trace is printed and
     * entries parsed before the error are kept.
     */
    private List<LaserNFCTransaction> loadCachedOrders(String nfcCardKey) {
        List<LaserNFCTransaction> orderRecord = new ArrayList<LaserNFCTransaction>();
        String config = SettingsStore.getInstance().getNfcOrderList(nfcCardKey);
        if (!"".equals(config)) {
            try {
                JSONArray array = new JSONArray(config);
                for (int i = 0; i < array.length(); i++) {
                    LaserNFCTransaction transaction = new LaserNFCTransaction(array.getJSONObject(i));
                    orderRecord.add(transaction);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orderRecord;
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Judging by the toasts, 303 reports a lost connection and 500 a restored one. The
        // connected flag makes the loss handling run once, and the restore handling run only after
        // a loss.
        if (event.what == 303) {
            if (connected) {
                connected = false;
                Toast.makeText(getActivity(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
                bindOrDealLayout.setVisibility(View.VISIBLE);

                // Stops the running background task when the connection drops.
                ActionTask.cancelTask((ActionTask) runningTask);
            }
        } else if (event.what == 500 && !connected) {
            bindOrDealLayout.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.bluetooth_is_connect),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a non-empty list overwrites the cache, so an empty list after a failed reload keeps
        // the stored orders.
        if (orders.size() > 0) {
            saveCachedOrders();
        }
        // Balance and resultStatus are persisted on every pause.
        SettingsStore.getInstance().setLaserCardMoney(cardBalance);
        SettingsStore.getInstance().setLaserHaveErrorOrder(resultStatus);
    }

    /**
     * Writes the first ten entries as JSON; a reload in OrderLoadCallback writes the whole fetched
     * page instead.
     */
    private void saveCachedOrders() {
        int saveSize = orders.size();
        if (saveSize > 10) {//最多只保存10条
            saveSize = 10;
        }
        JSONArray orderList = new JSONArray();
        for (int i = 0; i < saveSize; i++) {
            orderList.put(orders.get(i).toJson());
        }
        SettingsStore.getInstance().setNfcOrderList(cardKey, orderList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActionTask.cancelTask((ActionTask) runningTask);
    }

    private void initPayHelper() {
        // PaymentResultHandler receives the pay helper's callbacks, so payment results land back
        // in this fragment.
        tradeRecord = new PayConfig(getActivity(), new PaymentResultHandler(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the pay helper first. Only request 13 with result 12, from the
        // detail screen opened by OrderItemClickListener, is handled here.
        tradeRecord.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == 12) {
            Bundle bundle = data.getExtras();
            LaserNFCTransaction transaction = (LaserNFCTransaction) bundle.get("transaction");

            if (transaction != null) {
                // Type 1 adds the money to the shown balance and lowers resultStatus by one, for
                // example from 1 to 0. initOrderList and ErrorOrderCheckCallback read 0 as no
                // abnormal orders while no server check overwrites it.
                if (transaction.getType() == 1) {//更新余额
                    // The full amount is added: a 12.50 transaction adds 12.50.
                    cardBalance = cardBalance + (float) transaction.getMoney();
                    showBalance(cardBalance);
                    resultStatus--;
                }
                // The returned entry replaces the clicked one, provided the list still has that
                // index.
                if (orders != null && orders.size() > clickedPosition) {
                    orders.set(clickedPosition, transaction);
                    adapter.setTransactions(orders);
                }
            }
        }
    }
}
