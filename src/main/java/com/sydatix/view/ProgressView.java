/*
 * Shows a text label next to an icon that appears and animates while progress is shown. The
 * constructor reads the icon, spacing, text, colour and size from XML attributes, inflates the
 * child layout into this view and hides the icon. showProgress disables the view, reveals the icon
 * and starts its background animation if it is an AnimationDrawable; hideProgress undoes all of
 * this. As a StateListener, a connect callback shows progress and a disconnect callback hides it.
 */
package com.sydatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.listener.StateListener;

public class ProgressView extends LinearLayout implements StateListener {
	
	private ImageView icon;
	private TextView text;
	private AnimationDrawable animation;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read by their position in the ProgressView styleable array, so each index
		// must match the order of the attributes declared for it.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
		Drawable icon = array.getDrawable(0);
		int space = array.getDimensionPixelSize(1, 0);
		String text = array.getString(2);
		int color = array.getColor(4, Color.WHITE);
		// The fallback of 12 is already in pixels, because the size is applied below with
		// COMPLEX_UNIT_PX.
		int size  = array.getDimensionPixelSize(3, 12);
		array.recycle();
		
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_progress_view, this, true);
		this.icon = (ImageView) layout.findViewById(R.id.iv_icon);
		this.text = (TextView) layout.findViewById(R.id.tv_text);
		
		if(icon != null) {
			this.icon.setBackground(icon);
		}
		
		// The icon's params are cast to LinearLayout params, so the inflated layout must keep the
		// icon in a LinearLayout; the margin only adds space to the icon's right, before the text.
		LinearLayout.LayoutParams params = (LayoutParams) this.icon.getLayoutParams();
		params.setMargins(0, 0, space, 0);
		this.icon.setVisibility(View.GONE);
		
		this.text.setText(text);
		this.text.setTextColor(color);
		this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void showProgress() {
		setEnabled(false);
		icon.setVisibility(View.VISIBLE);

		// Only an AnimationDrawable background is started and remembered, so hideProgress stops
		// only what was started here.
		if(icon.getBackground() instanceof AnimationDrawable) {
			animation = (AnimationDrawable) icon.getBackground();
			animation.start();
		}
	}

	public void hideProgress() {
		setEnabled(true);
		if(animation != null) {
			// Going back to frame 0 before stopping makes the next showProgress start from the
			// first frame.
			animation.selectDrawable(0);
			animation.stop();
			animation = null;
		}
		icon.setVisibility(View.GONE);
	}

	public void setText(String text) {
		// Null or empty text is ignored and the current label stays.
		if(!TextUtils.isEmpty(text))
			this.text.setText(text);
	}

	@Override
	public void onConnected() {
		showProgress();
	}

	@Override
	public void onDisconnected() {
		hideProgress();
	}
}
