/*
 * Shows the NFC card list with a list of entries, an empty-state layout, a bind-card button and a
 * recharge button. The view starts with 16 fixed entries in money mode. onDataLoaded then switches
 * between the list and the empty state and pushes non-empty data into the adapter. Clicks open the
 * recharge or bind-card screens, and tapping any row opens NFCMoreActivity.
 */
package com.sydatix.activity.history.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.activity.history.DayHistoryFragment;
import com.sydatix.datamanager.entity.NFCEntity;

import java.util.ArrayList;
import java.util.List;

public class NFCCardListFragment extends DayHistoryFragment<NFCEntity> implements View.OnClickListener,AdapterView.OnItemClickListener{

    LinearLayout emptyLayout;
    BankCardAdapter adapter;
    private TextView bindCardView;
    private TextView rechargeView;
    private ListView listView;
    private List<NFCEntity> cards = new ArrayList<NFCEntity>();

    public NFCCardListFragment(){
        super(NFCEntity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nfc, container, false);
        listView = (ListView) view.findViewById(R.id.lv_nfc);
        emptyLayout = (LinearLayout)view.findViewById(R.id.ll_nfc_empty);
        bindCardView  = (TextView) view.findViewById(R.id.tv_nfc_bindcard);
        rechargeView  = (TextView) view.findViewById(R.id.tv_nfc_recharge);
        rechargeView.setOnClickListener(this);
        bindCardView.setOnClickListener(this);
        // Builds 16 entries because the bound is inclusive (i from 0 to 15), dated "0:34 PM"
        // through "15:34 PM", each with money -98.
        for(int i = 0; i <= 15; i++){
            NFCEntity entity = new NFCEntity();
            entity.setBalance("Cost");
            entity.setDate(i+":34 PM");
            entity.setImage(R.drawable.bank_03);
            entity.setMoney(-98);
            cards.add(entity);
        }
        // Mode 1 is the adapter's money mode, so each row shows its amount; the adapter holds this
        // same cards list.
        adapter = new BankCardAdapter(getActivity(), cards, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDataLoaded(List<NFCEntity> entities) {
        Log.e("rd999", entities.toString() + "");
        if(entities != null && entities.size() > 0){
            bindCardView.setVisibility(View.GONE);
            rechargeView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The adapter clears and refills the list it holds, which is this fragment's cards
            // list, so cards ends up holding the loaded entries.
            adapter.updateEntities(entities);
        }else{
            bindCardView.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onViewClicked(View v) {
        Intent intent = null;
        int inAnim = -1;
        int outAnim = -1;
        switch (v.getId()){
                case R.id.tv_nfc_recharge:
                    intent = new Intent(getActivity(), NFCRechargeActivity.class);
                    break;
                case R.id.tv_nfc_bindcard:
                    intent = new Intent(getActivity(), NFCBindCardActivity.class);
                    inAnim = R.anim.view_static;
                    outAnim = 0;
                break;
        }
        // intent stays null for any other view id, so such clicks start nothing.
        if(null != intent){
            startActivity(intent);
            // overridePendingTransition takes the enter animation first, so for bind card the new
            // screen enters with 0 (no animation) and this one exits with view_static.
            getActivity().overridePendingTransition(outAnim, inAnim);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(getActivity(), "you click :" + position, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getActivity(), NFCMoreActivity.class));
    }
}
