/*
 * Turns a list of NFCEntity rows into item_nfc views showing a bank image, balance text and date.
 * A right-hand column depends on a mode fixed at construction: a check mark on selected rows, a
 * money amount, or neither. The adapter keeps the caller's list instance, so a caller that changes
 * that list and calls notifyDataSetChanged sees the change, as SelectCardItemListener does.
 */
package com.sydatix.activity.history.nfc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;
import com.sydatix.datamanager.entity.NFCEntity;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends ViewHolderAdapter{

    /**
     * Mode values as callers pass them: 0 shows a check mark on selected rows, 1 shows the money
     * amount, and 2 shows the money view only.
     */
    final int MODE_CHECKIN = 0;
    final int MODE_PLAIN = 2;
    final int MODE_MONEY = 1;
    private Context context;
    private List<NFCEntity> entities = new ArrayList<NFCEntity>();
    private int mode = MODE_CHECKIN;

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    /**
     * Stores the given list itself, so updateEntities and outside edits act on the caller's list.
     */
    public BankCardAdapter(Context context, List<NFCEntity> entities, int mode){
        this.context = context;
        this.entities = entities;
        this.mode = mode;
    }

    public void updateEntities(List<NFCEntity> entities){
        // Copies the incoming items before clearing the shared list, so passing that same list
        // instance back in keeps its items.
        List<NFCEntity> incoming = new ArrayList<NFCEntity>(entities);
        this.entities.clear();
        this.entities.addAll(incoming);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int position) {
        return createCardViewHolder(parent, position);
    }

    @Override
    public void bindViewHolder(ViewHolder h, int position) {
        // The cast holds because createViewHolder always returns a CardViewHolder.
        bindCardViewHolder((CardViewHolder)h, position);
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int position) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it; the list view adds it.
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nfc, parent, false));
    }

    public void bindCardViewHolder(CardViewHolder h, int position) {

        NFCEntity entity = entities.get(position);
        h.bankImage.setImageResource(entity.getImage());
        h.checkView.setText(entity.getBalance());
        h.timeView.setText(entity.getDate());
        // Both right-hand views are hidden first because rows are recycled; without this a reused
        // row could keep a check mark from an earlier, selected item.
        if(mode == MODE_CHECKIN) {
            h.moneyView.setVisibility(View.GONE);
            h.rightImage.setVisibility(View.GONE);
            if (entity.isSelected()) {
                h.rightImage.setVisibility(View.VISIBLE);
                h.rightImage.setImageResource(R.drawable.checkin);
            }
        }else if(mode == MODE_MONEY){
            h.moneyView.setVisibility(View.VISIBLE);
            h.rightImage.setVisibility(View.GONE);
            // The empty-string prefix turns the number into text, since setText given an int looks
            // up a string resource id instead.
            h.moneyView.setText("" + entity.getMoney());
        }else if(mode == MODE_PLAIN){
            h.moneyView.setVisibility(View.VISIBLE);
            h.rightImage.setVisibility(View.GONE);
        }


    }



    /**
     * Caches the five row views once per inflated item, so binding a recycled row needs no further
     * lookups.
     */
    static class CardViewHolder extends ViewHolder {
        TextView checkView;
        TextView timeView;
        ImageView bankImage;
        TextView moneyView;
        ImageView rightImage;
        public CardViewHolder(View itemView) {
            super(itemView);
            checkView = (TextView) itemView.findViewById(R.id.tv_nfc_check);
            timeView = (TextView) itemView.findViewById(R.id.tv_nfc_time);
            bankImage = (ImageView) itemView.findViewById(R.id.iv_nfc_bank);
            moneyView = (TextView) itemView.findViewById(R.id.tv_nfc_money);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_nfc_right);
        }
    }

}
