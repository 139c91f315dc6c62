/*
 * A choice dialog whose rows each report one option to an OrderTypeListener and then dismiss the
 * dialog. The same layout serves two modes. showPaySuccess relabels the first two rows and
 * highlights one of them by payType. showNfcTypes reveals the watch section, relabels five rows
 * and greys every icon. Neither show method touches the title, the listener or the Linklove row,
 * so setTitle, setListener and setLinkloveVisible control those separately.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

public class OrderTypeDialog extends Dialog {
	
	private ImageView imgRechargeSuccess;
	private ImageView imgPaySuccess;
	private ImageView imgPaySuccessWatch;
	/**
	 * Package-private so the five row click listeners can read it; when it is null, a tap only
	 * dismisses the dialog.
	 */
	OrderTypeListener listener;
	private ImageView imgPaySuccessOma;
	private ImageView imgPaySuccessLinklove;
	private Context context;
	private LinearLayout layoutRechargeSuccess;
	private LinearLayout layoutPaySuccess;
	private LinearLayout layoutWatchRecharge;
	private LinearLayout layoutPaySuccessWatch;
	private TextView textOne;
	private TextView textTwo;
	private TextView titleText;
	private TextView textThree;
	private TextView textFour;
	private TextView textFive;
	private LinearLayout layoutPaySuccessOma;
	private LinearLayout layoutPaySuccessLinklove;

	/**
	 * All views come from one inflated layout, so both show modes reuse the same rows and change
	 * only labels, icons and visibility.
	 */
	public OrderTypeDialog(Context context) {
		super(context, ResourceIds.getStyleId(context, "Lntsdk_CustomDialog"));
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_complaint_order_type_pop"), null);
		layoutRechargeSuccess=(LinearLayout)view.findViewById(ResourceIds.getIdId(context, "lntsdk_layout_recharge_success"));
		layoutPaySuccess=(LinearLayout)view.findViewById(ResourceIds.getIdId(context, "lntsdk_layout_pay_success"));
		// Only this section's visibility is changed by the show methods; the watch tap itself is
		// handled on layoutPaySuccessWatch.
		layoutWatchRecharge=(LinearLayout)view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_watch_recharge"));
		layoutPaySuccessWatch=(LinearLayout)view.findViewById(ResourceIds.getIdId(context, "lntsdk_layout_pay_success_watch"));
		imgRechargeSuccess = (ImageView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_img_recharge_success"));
		imgPaySuccess = (ImageView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_img_pay_success"));
		imgPaySuccessWatch = (ImageView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_img_pay_success_watch"));
		textOne=(TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_text_one"));
		textTwo=(TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_text_two"));
		textThree=(TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_text_three"));
		textFour=(TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_text_four"));
		textFive=(TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_text_five"));
		titleText=(TextView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_order_type_title"));
		layoutPaySuccessOma=(LinearLayout) view.findViewById(ResourceIds.getIdId(context, "lntsdk_layout_pay_success_oma"));
		imgPaySuccessOma=(ImageView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_img_pay_success_oma"));
		layoutPaySuccessLinklove=(LinearLayout) view.findViewById(ResourceIds.getIdId(context, "lntsdk_layout_pay_success_linklove"));
		imgPaySuccessLinklove=(ImageView) view.findViewById(ResourceIds.getIdId(context, "lntsdk_img_pay_success_linklove"));
		initListeners();
		setContentView(view);
	}

	/**
	 * Hides the watch and OMA sections and resets the first two labels on every call, so it can
	 * follow showNfcTypes on the same dialog.
	 */
	public void showPaySuccess(String payType){
		layoutWatchRecharge.setVisibility(android.view.View.GONE);
		layoutPaySuccessOma.setVisibility(android.view.View.GONE);
		textOne.setText("充值成功");
		textTwo.setText("支付成功");
		// payType must be non-null because equals is called on it. "recharge" colours the recharge
		// icon blue and the pay icon grey, "pay" does the reverse, and any other value greys both.
		if (payType.equals("recharge")) {
			imgRechargeSuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_blue"));
			imgPaySuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		}else if (payType.equals("pay")) {
			imgPaySuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_blue"));
			imgRechargeSuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		}else {
			imgPaySuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
			imgRechargeSuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		}
		show();
	}
	
	/**
	 * Resets all five icons to grey on each call, so a highlight left by showPaySuccess does not
	 * remain.
	 */
	public void showNfcTypes(){
		layoutWatchRecharge.setVisibility(android.view.View.VISIBLE);
		layoutPaySuccessOma.setVisibility(android.view.View.GONE);
		textOne.setText("NFC充值");
		textTwo.setText("刷刷手环");
		textThree.setText("握奇手环");
		textFour.setText("内卡充值");
		textFive.setText("手环充值");
		imgRechargeSuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		imgPaySuccess.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		imgPaySuccessWatch.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		imgPaySuccessOma.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		imgPaySuccessLinklove.setBackgroundResource(ResourceIds.getDrawableId(context, "lntsdk_healthy_hui"));
		show();
	}
	
	
	/**
	 * Each row maps to one listener callback. The listener is read at tap time, so setListener may
	 * be called after construction.
	 */
	private void initListeners() {
		layoutRechargeSuccess.setOnClickListener(new OrderTypeRechargeClickListener(this));
		layoutPaySuccess.setOnClickListener(new OrderTypePayClickListener(this));
		layoutPaySuccessWatch.setOnClickListener(new OrderTypeWatchClickListener(this));
		layoutPaySuccessOma.setOnClickListener(new OrderTypeOmaClickListener(this));
		layoutPaySuccessLinklove.setOnClickListener(new OrderTypeLinkloveClickListener(this));
	}

	/**
	 * The Linklove row's visibility changes only here; neither show method alters it.
	 */
	public void setLinkloveVisible(boolean isvisible){
		if (isvisible) {
			layoutPaySuccessLinklove.setVisibility(android.view.View.VISIBLE);
		}else {
			layoutPaySuccessLinklove.setVisibility(android.view.View.GONE);
		}
	}
	
	/**
	 * Overloads Dialog.setTitle rather than overriding it. A String argument binds here and sets
	 * the in-layout title text, not the window title.
	 */
	public void setTitle(String string){
		titleText.setText(string);
	}
	
	public void setListener(OrderTypeListener listener) {
		this.listener = listener;
	}
}
