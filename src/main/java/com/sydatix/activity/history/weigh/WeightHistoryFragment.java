/*
 * Shows the current member's weight records for one day in a list, with buttons to add a record by
 * hand, connect a scale over Bluetooth or open the store page. Records handed to onDataLoaded are
 * filtered to the current member and passed to WeightRecordAdapter. The weights field keeps that
 * same filtered list, so a tapped row's position maps to its record, which is sent to
 * WeighingActivity. ScaleControlFragment.isScaleShown() and isToday() together decide the
 * empty-state text and whether the no-scale prompt is shown.
 */
package com.sydatix.activity.history.weigh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.activity.account.support.SupportWebActivity;
import com.sydatix.activity.bluetoothcheng.BluetoothSearchChengActivity;
import com.sydatix.activity.history.EmptyStateFragment;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;

import java.util.ArrayList;
import java.util.List;

public class WeightHistoryFragment extends EmptyStateFragment<WeightData> implements View.OnClickListener, AdapterView.OnItemClickListener {
    WeightRecordAdapter adapter;
    private ListView listView;
    private View noScaleLayout;

    public WeightHistoryFragment() {
        // Hands the base class the entity type, the empty-state texts for today and for other
        // days, and the empty-state image.
        super(WeightData.class, R.string.empty_weight_today, R.string.empty_weight_other, R.drawable.empty_weight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_scale, container, false);
        listView = (ListView)view.findViewById(R.id.lv_weight);
        noScaleLayout = view.findViewById(R.id.no_scale_layout);
        // Starts empty so the adapter has a list before the first data load; onDataLoaded later
        // swaps in the real records.
        weights = new ArrayList<>();
        adapter = new WeightRecordAdapter(getActivity(), weights, UserInfoController.getInstance().getCurrentUser());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new WeightItemLongClickListener(this));
        listView.setOnItemClickListener(this);
        // When the list has no rows, it hides itself and shows empty_view instead.
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        view.findViewById(R.id.add_weight).setOnClickListener(this);
        view.findViewById(R.id.connect_scale_tv).setOnClickListener(this);
        view.findViewById(R.id.buy_now_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on today's page, while a scale is shown, does the empty hint point the user to the
        // scale.
        if (isToday() && ScaleControlFragment.isScaleShown()) {
            ((TextView)findView(R.id.tv_empty)).setText(R.string.empty_weight_today_to_scale);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the prompt hides once a scale is shown and stays hidden
        // on any day but today.
        noScaleLayout.setVisibility(!ScaleControlFragment.isScaleShown() && isToday() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDataLoaded(List<WeightData> entities) {
        UserInfo curUser = UserInfoController.getInstance().getCurrentUser();
        ArrayList<WeightData> weightDatas = new ArrayList<>();
        for (WeightData weightData : entities) {
            // Keeps only the current member's records; for example, entities for members 1, 2, 1
            // with current member 1 leave two records.
            if (weightData.getMemberId() == curUser.getMemberId()) {
                weightDatas.add(weightData);
            }
        }
        // weights and the adapter get the same list, so onItemClick's position indexes the record
        // that row shows.
        weights = weightDatas;
        adapter.setData(weights, curUser);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int enter = -1;
        int exit = -1;
        switch (v.getId()) {
            case R.id.add_weight:
                enter = -1;
                exit = -1;
                intent = new Intent(getActivity(), AddWeightActivity.class);
                break;
            case R.id.connect_scale_tv:
                // An enter animation of 0 means none, so the new screen appears at once while the
                // old one runs view_static.
                enter = 0;
                exit = R.anim.view_static;
                intent = new Intent(getActivity(), BluetoothSearchChengActivity.class);
                break;
            case R.id.buy_now_tv:
                enter = 0;
                exit = R.anim.view_static;
                intent = new Intent(getActivity(), SupportWebActivity.class);
                intent.putExtra("title", getString(R.string.starwrist_store));
                intent.putExtra("url", getString(R.string.support_url));
                break;
        }

        // A click from a view without one of the three ids leaves intent null, and nothing
        // happens.
        if (intent != null) {
            startActivity(intent);
            getActivity().overridePendingTransition(enter, exit);
        }
    }

    private ArrayList<WeightData> weights;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WeightData weightData = weights.get(position);
        Intent intent = new Intent(getActivity(), WeighingActivity.class);
        // WeightData goes in as an extra, which compiles only because it is Parcelable or
        // Serializable.
        intent.putExtra("weight", weightData);
        startActivity(intent);
    }
}
