/*
 * A list adapter that shows recharge records in list order. Each row shows the order sequence,
 * card number, pay time, amount in yuan and a status label. getView inflates a fresh row on every
 * call and decides per row whether the refill button exists. Only orders in status 02 get a
 * visible button, wired to a RecordRefillListener. That listener stores the order in
 * NfcCardHelper's static fields and posts to the Handler given at construction. For every other
 * status the button is removed from the layout.
 */
package com.evvonix.rechargelibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> records;
	private Context context;
	/**
	 * Read by RecordRefillListener to post message 12.
	 */
	Handler handler;

	/**
	 * 显示数据构造函数
	 */
	public RecordAdapter(Context context, List<Map<String, Object>> list, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.records = list;
		this.handler = handler;
	}

	public int getCount() {
		return records.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept local to each call, so one row's status cannot carry over to the next row.
		boolean payed = false;
		final RecordItemHolder holder = new RecordItemHolder();
		// convertView is ignored and a new row is inflated each time, so the tag set below is not
		// reused by this adapter.
		convertView = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_lsit_item"), null);// 根据Item布局来实例化
		holder.orderSeq = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_orderseq"));
		holder.logicCardNum = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_logiccardnum"));
		holder.payTime = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_paytime"));
		holder.operate = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_operate"));
		holder.amount = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_amount"));
		holder.refillButton = (Button) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_bc_button"));
		holder.rowLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_layout_view"));
		holder.payWay = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_payway"));
		convertView.setTag(holder);
		// Same colouring as the complaint list: odd positions white, even positions green.
		if (position % 2 == 1) {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#97d4be"));
		}
		String orderSeq = (String) records.get(position).get("orderseq");
		String logicCardNum = (String) records.get(position).get("logiccardnum");
		String payTime = (String) records.get(position).get("paytime");
		String amount = (String) records.get(position).get("amount");
		String operate = (String) records.get(position).get("operate");
		String orderstep = (String) records.get(position).get("orderstep");
		String ordertime = (String) records.get(position).get("ordertime");
		String payway = (String) records.get(position).get("payway");
		// Codes 01 to 05 become labels, and other codes are shown unchanged. Only 02 marks the row
		// as paid. A missing orderstep throws.
		if (orderstep.equals("01")) {
			orderstep = "提交";
		} else if (orderstep.equals("02")) {
			orderstep = "已支付";
			payed = true;
		} else if (orderstep.equals("03")) {
			orderstep = "充值完成";
		} else if (orderstep.equals("04")) {
			orderstep = "充值成功";
		} else if (orderstep.equals("05")) {
			orderstep = "已清算";
		}

		// Stored in cents: "2000" becomes 20.0 before formatting. A null or non-numeric amount
		// throws.
		Double money = Double.parseDouble(amount) / 100;
		holder.orderSeq.setText(orderSeq);
		holder.logicCardNum.setText(logicCardNum);
		holder.payTime.setText(payTime);
		holder.amount.setText(NfcCardHelper.formatMoney(money) + " 元");
		holder.operate.setText(orderstep);
		// Paid rows get the orange drawable, the label text and a listener. Other rows use GONE,
		// so the button takes no space and receives no clicks.
		if (payed) {
			holder.refillButton.setBackgroundResource(context.getResources().getIdentifier("lntsdk_lan_cheng_o", "drawable",
					context.getPackageName()));
			holder.refillButton.setText("补充");
			holder.refillButton.setOnClickListener(new RecordRefillListener(this, orderSeq, amount, logicCardNum));
		} else {
			holder.refillButton.setBackgroundResource(context.getResources().getIdentifier("lntsdk_background_hui_corner",
					"drawable", context.getPackageName()));
			holder.refillButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 用于显示数据
	public final class RecordItemHolder {
		public TextView orderSeq;
		public TextView logicCardNum;
		public TextView payTime;
		public TextView operate;
		public TextView amount;
		public TextView payWay;
		Button refillButton;
		LinearLayout rowLayout;
	}

}
