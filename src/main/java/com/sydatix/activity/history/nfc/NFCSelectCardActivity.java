/*
 * Lets the user pick one of two bank cards and places the next button either right after the list
 * or in a second position. The list uses the adapter in check-in mode. SelectCardItemListener
 * reads the cards and adapter fields directly to mark the tapped card and refresh the rows. Each
 * time the activity starts, bindViews measures the list and layout to choose which next button is
 * visible.
 */
package com.sydatix.activity.history.nfc;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.entity.NFCEntity;

import java.util.ArrayList;

public class NFCSelectCardActivity extends BeaconActivity{

    ListView bankListView;
    BankCardAdapter adapter;
    TextView nextView1;
    TextView nextView2;
    LinearLayout bankListLayout;
    /**
     * Shared with the adapter and read by SelectCardItemListener; both cards start unselected.
     */
    ArrayList<NFCEntity> cards = new ArrayList<NFCEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_selectbank);
        setTitle("选择银行");
        bankListView = (ListView) findViewById(R.id.lv_nfc_selectbank);
        nextView1 = (TextView) findViewById(R.id.tv_banklist_next1);
        nextView2 = (TextView) findViewById(R.id.tv_banklist_next2);
        bankListLayout = (LinearLayout) findViewById(R.id.ll_banklist);
        for(int i = 0; i <= 1; i++){
            NFCEntity entity = new NFCEntity();
            entity.setBalance("中国银行储值卡");
            entity.setDate("尾号2366");
            entity.setImage(R.drawable.bank_03);
            entity.setMoney(-98);
            entity.setIsSelected(false);
            cards.add(entity);
        }
        adapter = new BankCardAdapter(this, cards, 0);
        bankListView.setAdapter(adapter);
        bankListView.setOnItemClickListener(new SelectCardItemListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindViews();
    }

    private int handleBaseClick(View view){
        // Measuring with UNSPECIFIED specs gives the height the view wants with no limit rather
        // than its laid-out height, so it can run before layout has happened.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        return height;
    }

    public int listHeight(ListView listView){
        // Inflates a separate item_nfc row only to measure it; measure(0,0) is the same as two
        // UNSPECIFIED specs of size 0.
        View itemView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.item_nfc,null);
        itemView.measure(0,0);
        // Assumes every row has the same height; for the two cards here, a 100px row and a 1px
        // divider give 100*2 + 1*1 = 201.
        int height = itemView.getMeasuredHeight()*(cards.size()) + listView.getDividerHeight()*(cards.size()-1);
        return height;
    }

    private void bindViews() {
        int bankListLayoutHeight = handleBaseClick(bankListLayout);
        Log.e("rd99", bankListLayoutHeight + "," + listHeight(bankListView) + "," + handleBaseClick(nextView1) + "," + handleBaseClick(bankListView));

        // use the second next button when the list and the first one don't fit in the layout
        if(listHeight(bankListView) + handleBaseClick(nextView1) > bankListLayoutHeight){
            nextView1.setVisibility(View.GONE);
            nextView2.setVisibility(View.VISIBLE);
        }else {
            nextView2.setVisibility(View.GONE);
            nextView1.setVisibility(View.VISIBLE);
        }
    }

}
