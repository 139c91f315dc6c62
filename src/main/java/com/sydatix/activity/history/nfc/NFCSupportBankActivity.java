/*
 * Lists supported banks with six fixed entries shown through BankCardAdapter.
 */
package com.sydatix.activity.history.nfc;

import android.os.Bundle;
import android.widget.ListView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.entity.NFCEntity;

import java.util.ArrayList;

public class NFCSupportBankActivity extends BeaconActivity{

    ListView listView;
    BankCardAdapter adapter;
    ArrayList<NFCEntity> cards = new ArrayList<NFCEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_supportbank);
        listView = (ListView) findViewById(R.id.lv_nfc_supportbank);
        setTitle(R.string.nfc_support_bank);
        // Six entries, since i runs from 0 to 5 inclusive; no money is set, and mode 0 hides the
        // money view anyway.
        for(int i = 0; i <= 5; i++){
            NFCEntity entity = new NFCEntity();
            entity.setBalance("中国银行储值卡");
            entity.setDate("尾号2366");
            entity.setImage(R.drawable.bank_03);
            cards.add(entity);
        }
        adapter = new BankCardAdapter(this, cards, 0);
        listView.setAdapter(adapter);
    }
}
