/*
 * A list adapter that shows recharge order records newest-first. Each row shows the order
 * sequence, card number, pay time, amount in yuan and a status label, plus a complaint button and
 * a refill button. getView maps each display position to the reversed data index and binds that
 * record's values. It gives each button a listener that keeps the row's values and its display
 * position. itemCount is refreshed in getView, and the listeners read it to turn their position
 * back into a data index. The listeners report clicks through the Handler and the
 * ComplaintCallback passed to the constructor.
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

public class ComplaintAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> records;
	/**
	 * Set to the list size on every getView call and read by the click listeners to compute the
	 * data index, so it reflects the size at the last row bind.
	 */
	int itemCount;
	private Context context;
	// 倒序后的数据下标
	private int dataIndex;
	/**
	 * Read by RefillClickListener, which posts message 12 to it.
	 */
	Handler handler;
	/**
	 * Invoked by ComplaintClickListener when a row's complaint button is pressed.
	 */
	ComplaintCallback submitListener;
	/**
	 * Overwritten on each getView call according to the status of the row being bound.
	 */
	private boolean paid = false;

	public ComplaintAdapter(Context context, List<Map<String, Object>> list, Handler handler, ComplaintCallback listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.records = list;
		this.handler = handler;
		this.submitListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ComplaintItemHolder holder = new ComplaintItemHolder();
		// A new row is inflated on every call and convertView is ignored, so no holder is reused
		// and the tag set below is not read back by this adapter.
		convertView = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_item_complaint_"), null);
		holder.orderSeq = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_orderseq"));
		holder.logicCardNum = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_logiccardnum"));
		holder.payTime = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_paytime"));
		holder.operate = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_operate"));
		holder.amount = (TextView) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_amount"));
		holder.complaintButton = (Button) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_ts_button"));
		holder.refillButton = (Button) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_bc_button"));
		holder.rowLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdId(context, "lntsdk_complaint_layout_view"));
		convertView.setTag(holder);
		// Rows alternate by display position, not data index: odd positions are white and even
		// positions are green.
		if (position % 2 == 1) {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#97d4be"));
		}
		// 数据显示倒序
		itemCount = records.size();
		// Example: with 5 records, position 0 shows records[4] and position 4 shows records[0].
		dataIndex = records.size() - position - 1;
		String orderSeq = (String) records.get(dataIndex).get("orderseq");
		String logicCardNum = (String) records.get(dataIndex).get("logiccardnum");
		String payTime = (String) records.get(dataIndex).get("paytime");
		String amount = (String) records.get(dataIndex).get("amount");
		String operate = (String) records.get(dataIndex).get("operate");
		String orderstep = (String) records.get(dataIndex).get("orderstep");
		// Status codes 01 to 05 are replaced by labels, and any other code is shown as it is. Only
		// 02 makes the refill button visible and only 04 hides it. Other codes leave it at the
		// freshly inflated layout's default. A missing orderstep throws here.
		if (orderstep.equals("01")) {
			orderstep = "提交";
			paid = false;
		} else if (orderstep.equals("02")) {
			orderstep = "已支付";
			holder.refillButton.setVisibility(View.VISIBLE);
			paid = true;
		} else if (orderstep.equals("03")) {
			orderstep = "充值完成";
			paid = false;
		} else if (orderstep.equals("04")) {
			orderstep = "充值成功";
			holder.refillButton.setVisibility(View.INVISIBLE);
			paid = false;
		} else if (orderstep.equals("05")) {
			orderstep = "已清算";
			paid = false;
		}
		// The amount is stored in cents, so "1050" becomes 10.5 before formatting. A null or
		// non-numeric amount throws.
		Double money = Double.parseDouble(amount) / 100;
		holder.orderSeq.setText(orderSeq);
		holder.logicCardNum.setText(logicCardNum);
		holder.payTime.setText(payTime);
		holder.amount.setText(NfcCardHelper.formatMoney(money) + " 元");
		holder.operate.setText(orderstep);
		// The complaint button's drawable is looked up by name at runtime in the host package.
		holder.complaintButton.setBackgroundResource(context.getResources().getIdentifier("lntsdk_lan_cheng_o", "drawable", context.getPackageName()));
		// Each listener captures this row's values and display position. They convert the position
		// back to the data index at click time using itemCount.
		holder.refillButton.setOnClickListener(new RefillClickListener(this, position, orderSeq, amount, logicCardNum));
		holder.complaintButton.setOnClickListener(new ComplaintClickListener(this, position, logicCardNum, amount, orderSeq, payTime));
		return convertView;
	}

	// 用于显示数据
	public final class ComplaintItemHolder {
		public TextView orderSeq;
		public TextView logicCardNum;
		public TextView payTime;
		public TextView operate;
		public TextView amount;
		Button refillButton;
		Button complaintButton;
		LinearLayout rowLayout;
	}

}
