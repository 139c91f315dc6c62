/*
 * Lists the user's bank cards using 10 fixed entries in the adapter's check-in mode, and opens
 * NFCBindCardActivity through MyCardAddListener when the add-card button is tapped.
 */
package com.sydatix.activity.history.nfc;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.entity.NFCEntity;

import java.util.ArrayList;

public class NFCMyCardActivity extends BeaconActivity {

    TextView addCardView;
    BankCardAdapter adapter;
    private ListView cardListView;
    private ArrayList<NFCEntity> cards = new ArrayList<NFCEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_mycard);
        setTitle("我的银行卡");
        cardListView = (ListView) findViewById(R.id.lv_nfc_mycard);
        for(int i = 0; i <= 9; i++){
            NFCEntity entity = new NFCEntity();
            entity.setBalance("中国银行储值卡");
            entity.setDate("尾号2366");
            entity.setImage(R.drawable.bank_03);
            entity.setMoney(-98);
            cards.add(entity);
        }
        // Mode 0 hides the money view and shows a check mark only on rows marked selected; nothing
        // here sets a selection.
        adapter = new BankCardAdapter(this, cards, 0);
        cardListView.setAdapter(adapter);

        addCardView = (TextView) findViewById(R.id.tv_nfc_addcard);
        addCardView.setOnClickListener(new MyCardAddListener(this));
    }
}
