/*
 * Lists the card's transactions from a JSON list cached in SettingsStore under the device content
 * type, then refreshes that cache from the card. onCreate fills the adapter from the cache at once
 * and starts a TradeListCallback task. That task reads the card records, stores them and calls
 * refreshList, which reloads the adapter from the cache. Tapping a row opens
 * LSRefundFailedActivity through TradeItemClickListener.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.laserOrder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.ResourceUtil;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.ActionTask;
import com.sydatix.adapter.NfcOrderAdapter;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.entity.LaserNFCTransaction;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 深圳通 交易记录
 */
public class LaserTradeListActivity extends BeaconActivity {
    /**
     * Cache key for parseTransactions. It is set from BleSettings in onCreate only when the device
     * is connected and never changes afterwards, so refreshList reads with the same key.
     */
    private String deviceId = "";

    /**
     * Read by TradeItemClickListener and TradeListCallback, which index into its transaction list
     * and check its size.
     */
    NfcOrderAdapter adapter;
    private AsyncTask task;
    TextView emptyText;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);
        setTitle(getString(R.string.trade_record));
        ListView tradeListView = (ListView) findViewById(R.id.trade_list);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.rv_empty);
        // The empty view shows whenever the adapter has no rows; emptyText inside it switches
        // between the loading text and the no-records text.
        tradeListView.setEmptyView(emptyView);
        if (BleCommands.isConnected()) {
            deviceId = BleSettings.getInstance().getContentType("K3");
        }
        // Cached records appear straight away, before the card is read.
        List<LaserNFCTransaction> transactions= parseTransactions(deviceId);
        adapter=new NfcOrderAdapter(this,transactions,0);
        tradeListView.setAdapter(adapter);
        bindViews();
        tradeListView.setOnItemClickListener(new TradeItemClickListener(this));
    }

    //获取交易列表 并把交易记录保存
    private void bindViews() {
        // Runs only after the adapter is set, because TradeListCallback.onPreExecute reads the
        // adapter's size.
        task = new ActionTask(this, new TradeListCallback(this)).execute();
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // 303 toasts a disconnect and cancels the refresh task; 500 only shows the connected
        // toast.
        if (msg.what == 303) {
            ToastUtil.showToast(this, R.string.nfc_the_device_is_disconnect);
            ActionTask.cancel((ActionTask) task);
        } else if (msg.what == 500) {
            ToastUtil.showToast(this, R.string.nfc_device_is_connected);
        }
    }

    /**
     * TradeListCallback calls this both on completion and on cancellation, so either way the
     * spinner is hidden and the empty text switches to the no-records message.
     */
    final void refreshList() {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.nfc_not_get_transactionRecord));
        List<LaserNFCTransaction> transactions = parseTransactions(deviceId);
        adapter.setTransactions(transactions);
    }

    //根据ContentType读取交易记录
    private List<LaserNFCTransaction> parseTransactions(String contentType) {
        // On a JSONException, rows parsed before the bad element are kept; if the stored text is
        // not a JSON array at all, the list comes back empty.
        List<LaserNFCTransaction> data=new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(SettingsStore.getInstance().getNfcTradeList(contentType));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LaserNFCTransaction item =new LaserNFCTransaction(jsonObject);
                data.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResourceUtil.cancelAll(task);
    }
}
