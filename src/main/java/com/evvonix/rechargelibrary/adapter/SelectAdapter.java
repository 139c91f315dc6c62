/*
 * A list adapter for complaint query results. Each row shows the card, state, times, amounts,
 * contact and handling details, plus an expandable info section. Unlike the other adapters, it
 * reuses convertView through the SelectItemHolder stored as its tag. Each record's "viewState"
 * entry decides whether the info section shows. ToggleClickListener flips that entry and calls
 * notifyDataSetChanged so getView redraws the row.
 */
package com.evvonix.rechargelibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

import java.util.List;
import java.util.Map;

/**
 * 投诉查询
 * 
 */
public class SelectAdapter extends BaseAdapter {
	/**
	 * Package-private so ToggleClickListener can edit viewState entries in place. It is the
	 * caller's own list, held by reference.
	 */
	List<Map<String, Object>> records;
	private Context context;

	/**
	 * 显示数据构造函数
	 */
	public SelectAdapter(Context context, List<Map<String, Object>> Records2) {
		records = Records2;
		this.context = context;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SelectItemHolder itemHolder = null;
		// A new row is inflated and all its views are looked up. A recycled row takes its holder
		// from the tag, which is set at the end of this method.
		if (convertView == null) {
			itemHolder = new SelectItemHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "lntsdk_item_complaint_select"), null);// 根据Item布局来实例化
			itemHolder.cardNum = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_card_num"));
			itemHolder.state = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_state"));
			itemHolder.doTime = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_dotime"));
			itemHolder.addRechargeOrder = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_addrecharge_order"));
			itemHolder.rechargeMoney = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_recharge_money"));
			itemHolder.rechargeTime = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_recharge_time"));
			itemHolder.doType = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_dotype"));
			itemHolder.addRechargeNum = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_addrecharge_num"));
			itemHolder.contact = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_contact"));
			itemHolder.contactTel = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_contect_tel"));
			itemHolder.doInfo = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_doinfo"));
			itemHolder.describe = (TextView) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_compalint_select_describe"));
			itemHolder.rootLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_view"));
			itemHolder.toggleLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_layout"));
			itemHolder.infoLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdId(context,
					"lntsdk_complaint_select_info_view"));
		} else {
			// 有直接获得ItemViewHolder
			itemHolder = (SelectItemHolder) convertView.getTag();
		}
		// The toggle listener is rebound on every call because a recycled row may now show a
		// different position.
		bindToggle(itemHolder, position);
		// Same parity colouring as the other lists: odd positions white, even positions green.
		if (position % 2 == 1) {
			itemHolder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			itemHolder.rootLayout.setBackgroundColor(Color.parseColor("#97d4be"));
		}

		String cardNum = orDash((String) records.get(position).get("cardnum"));
		String state = orDash((String) records.get(position).get("status"));
		String doTime = orDash((String) records.get(position).get("rectime"));
		String addRechargeOrder = orDash((String) records.get(position).get("norderid"));
		String rechargeMoney = orDash((String) records.get(position).get("chargeamt"));
		String rechargeTime = orDash((String) records.get(position).get("chargetime"));
		String doType = orDash((String) records.get(position).get("handletype"));
		String addRechargeNum = orDash((String) records.get(position).get("destcardnum"));
		String contact = orDash((String) records.get(position).get("customername"));
		String contactTel = orDash((String) records.get(position).get("phone"));
		String doInfo = orDash((String) records.get(position).get("handlemsg"));
		String describe = orDash((String) records.get(position).get("descripts"));
		// viewState is not passed through orDash, so a record without it throws on equals below.
		// "0" collapses the info section and any other value expands it.
		String viewState = (String) records.get(position).get("viewState");
		itemHolder.cardNum.setText(cardNum);
		itemHolder.state.setText(state);
		itemHolder.doTime.setText(doTime);
		itemHolder.addRechargeOrder.setText(addRechargeOrder);
		// Shown as stored, without the division by 100 the other adapters apply. A missing value
		// shows as "-元".
		itemHolder.rechargeMoney.setText(rechargeMoney + "元");
		itemHolder.rechargeTime.setText(rechargeTime);
		itemHolder.doType.setText(doType);
		// 只显示卡号后10位
		String shortCardNum = addRechargeNum.length() > 10
				? addRechargeNum.substring(addRechargeNum.length() - 10, addRechargeNum.length())
				: addRechargeNum;
		// Example: a 16-character number keeps its last 10 characters, and a dash from orDash is
		// shown unchanged.
		itemHolder.addRechargeNum.setText(shortCardNum);
		itemHolder.contact.setText(contact);
		itemHolder.contactTel.setText(contactTel);
		itemHolder.doInfo.setText(doInfo);
		itemHolder.describe.setText(describe);
		// A collapsed row removes the info section with GONE. An expanded row shows it on a grey
		// background.
		if (viewState.equals("0")) {
			itemHolder.infoLayout.setVisibility(View.GONE);
		} else {
			itemHolder.infoLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
			itemHolder.infoLayout.setVisibility(View.VISIBLE);
		}
		// Re-setting the tag on a recycled row stores the same holder it already had.
		convertView.setTag(itemHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record's map, or a boxed 0 when there is no list.
		return records == null ? 0 : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 显示Item数据内容Holder
	 * 
	 */
	public class SelectItemHolder {
		private TextView cardNum;
		private TextView state;
		private TextView doTime;
		private TextView addRechargeOrder;
		private TextView rechargeMoney;
		private TextView rechargeTime;
		private TextView doType;
		private TextView addRechargeNum;
		private TextView contact;
		private TextView contactTel;
		private TextView doInfo;
		private TextView describe;
		private LinearLayout rootLayout;
		private LinearLayout toggleLayout;
		private LinearLayout infoLayout;
	}

	/**
	 * A null holder is ignored. Otherwise the row's toggle area gets a listener bound to this
	 * position.
	 */
	private void bindToggle(SelectItemHolder itemHolder, int position) {
		if (itemHolder == null)
			return;
		itemHolder.toggleLayout.setOnClickListener(new ToggleClickListener(this, position));

	}

	/**
	 * Both a real null and the text "null" display as "-". Empty strings pass through unchanged.
	 */
	private String orDash(String string) {
		if (string == null || string.equals("null")) {
			return "-";
		}
		return string;
	}

}
