/*
 * Lists every stored weight record and lets the user open, delete or bulk-delete them. onCreate
 * wires the ListView to a WeightDataAdapter that shares the weightList instance, and bindViews
 * refills that same list from the history proxy on every resume, after each deletion confirmed by
 * ClearAllConfirmListener or DeleteItemConfirmListener, and when a WeightData event with match
 * flag 1 or 2 arrives. Tapping a row opens WeightMemberChooseActivity for that record; a long
 * press asks before deleting it.
 */
package com.sydatix.activity.history.weigh;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.util.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重数据列表页面
 * 
 */
public class WeightDataActivity extends LegacyActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_weight_data);
        this.setTitleBarColor(getResources().getColor(R.color.bg_dark));
        this.setLeftImageIcon(R.drawable.weight_title_icon_close);
        showLeftButton();
        setTitle(getString(R.string.data_claims));
        this.deleteAllView = findViewById(R.id.tv_delete_all);
        listView = (ListView) findViewById(R.id.lv_list);
        adapter = new WeightDataAdapter(this, weightList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The empty view replaces the list whenever the adapter reports no rows.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindViews();
    }

    final void bindViews() {
        List<WeightData> ws = HistoryProxyRegistry.getWeightProxy().listAll();
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // assigning a new list would leave the adapter showing stale data.
        this.weightList.clear();
        this.weightList.addAll(ws);
        this.adapter.notifyDataSetChanged();
        // The delete-all control shows only while at least one record exists.
        this.deleteAllView.setVisibility(weightList.size() > 0 ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.view_static, R.anim.view_push_left_out);
    }

    public void onEvent(WeightData weightData) {
        // Delivery is cancelled for every WeightData, whatever its flag, so lower-priority
        // subscribers do not receive it.
        EventBus.getDefault().cancelEventDelivery(weightData);
        switch (weightData.getMatchFlag()) {
        case 1:
        case 2:
            bindViews();
            break;
        default:
            break;
        }
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
        case R.id.tv_delete_all:
            ConfirmDialog.show(this, R.string.title_delete_all,
                    R.string.content_sure_to_delete_all,
                    new ClearAllConfirmListener(this), new int[] {
                            R.string.delete, R.string.cancel }).show();
            break;
        default:
            break;
        }
    }

    /**
     * Shared with the adapter and read by position in DeleteItemConfirmListener.
     */
    final List<WeightData> weightList = new ArrayList<WeightData>();
    private ListView listView;
    private WeightDataAdapter adapter;
    private View deleteAllView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        WeightData data = weightList.get(position);
        // showMode 0 makes WeightMemberChooseActivity use the data_claims title.
        startActivity(new Intent(this, WeightMemberChooseActivity.class)
                .putExtra("weight", data).putExtra("showMode", 0));

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // 删除
        ConfirmDialog.show(this, R.string.delete_this_data,
                R.string.delete_this_data,
                new DeleteItemConfirmListener(this, position), new int[] {
                        R.string.delete, R.string.cancel }).show();
        // Returning true consumes the long press so onItemClick does not also fire for it.
        return true;
    }

}
