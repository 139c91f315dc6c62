/*
 * Lists NFC transactions with a colored status label, a formatted time and a signed two-decimal
 * amount. setTransactions refills the held list, sorts it newest first with TransactionComparator
 * and refreshes the view. listType picks one of two row layouts when a row is first inflated, and
 * the same holder fields serve both layouts. The transaction type picks the label, the color and
 * the sign of the amount.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.datamanager.entity.LaserNFCTransaction;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class NfcOrderAdapter extends BaseAdapter {

    private Context context;
    private List<LaserNFCTransaction> transactions;
    /**
     * 0 uses the abnormal-order row layout; any other value uses the order-list layout.
     */
    private int listType = 0;

    public NfcOrderAdapter(Context context,List<LaserNFCTransaction> laserNFCTransactions,int listType){
        this.context = context;
        this.transactions = laserNFCTransactions;
        this.listType = listType;
    }

    /**
     * Clears and refills the list given to the constructor, the same object, so the caller's list
     * also ends up with the new sorted contents.
     */
    public void setTransactions(List<LaserNFCTransaction> transactionList){
        transactions.clear();
        transactions.addAll(transactionList);
        Collections.sort(transactions,new TransactionComparator(this));
        notifyDataSetChanged();
    }


    public List<LaserNFCTransaction> getTransactions(){
        return transactions;
    }
    @Override
    public int getCount() {
        // A null list counts as empty here.
        return (transactions==null) ? 0 : transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return (transactions==null) ? null : transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        if (convertView == null){
            if (listType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_abnormal_order, parent, false);
                holder = new OrderHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_trading_time);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_trading_type);
                holder.moneyView = (TextView) convertView.findViewById(R.id.tv_trading_money);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nfc_order_list, parent, false);
                holder = new OrderHolder();
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.moneyView = (TextView) convertView.findViewById(R.id.tv_order_money);

            }
            convertView.setTag(holder);
        }else {
           holder = (OrderHolder) convertView.getTag();
        }

        LaserNFCTransaction transaction = transactions.get(position);

        int type = transaction.getType();
        StringBuilder builder = null;
        // Every type keeps the fraction. For example, 12.75 shows as "+12.75", while type
        // 5 shows "-12.75".
        double money = transaction.getMoney();
        String typeName = "";
        // Assigned in every branch of the switch, so it is always set before the text colors use
        // it.
        int typeColor;
        switch (type){

            // Type 2 sets its label and then falls through into case 0, where the type check keeps
            // case 0's label from overwriting it. Types 0 and 2 both end up red with a plus sign.
            case 2:
                typeName = context.getString(R.string.could_refund);
            case 0:
                if (type == 0) {
                    typeName = context.getString(R.string.abnormal_order);
                }
                typeColor = context.getResources().getColor(R.color.red);
                builder = new StringBuilder();
                builder.append("+");
                break;
            //消费
            case 5:
                // Type 5 is the only case with a minus sign, and it is shown in white.
                typeName = context.getString(R.string.nfc_cost);
                typeColor = context.getResources().getColor(R.color.white);
                builder = new StringBuilder();
                builder.append("-");
                money = transaction.getMoney();
                break;
            //充值及退款状态
            default:
                // Every type not handled above lands here in green with a plus sign. Types 1 and 3
                // get their own labels, and any other value, such as 4, gets the refunded label.
                if (type == 1) {
                    typeName = context.getString(R.string.recharge);
                } else  if (type == 3) {
                    typeName = context.getString(R.string.is_refunding);
                } else {
                    typeName = context.getString(R.string.is_refunded);
                }
                typeColor = context.getResources().getColor(R.color.main_green);
                builder = new StringBuilder();
                builder.append("+");
                break;
        }

        holder.typeView.setTextColor(typeColor);
        holder.moneyView.setTextColor(typeColor);
        holder.timeView.setText(DateUtils.formatMillisDefault(transaction.getTime()));
        holder.typeView.setText(typeName);
        // Always two decimals, so 3.5 prints as "3.50" and 3 as "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        holder.moneyView.setText(builder.toString() + "" + df.format(money));

        return convertView;
    }

        class OrderHolder{
            TextView typeView;
            TextView timeView;
            TextView moneyView;

        }
}
