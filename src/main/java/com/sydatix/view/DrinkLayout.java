/*
 * Clickable LinearLayout that, on inflation, fills its text child with '+' followed by the text
 * UnitFormatter produces for one cup, and sets up its fade animations. Each setVisibility(VISIBLE)
 * marks the layout shown, starts the fade-in, and schedules a DrinkResetRunnable after 3.5 s and a
 * DrinkClickRunnable after 7.5 s. A click hides the layout with a fade-out only while it is
 * visible and hasShown is false.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;

public class DrinkLayout extends LinearLayout implements View.OnClickListener
{
	ImageView			animImage;
	TextView			addText;
	/**
	 * Set true on every show and never cleared in this class, so onClick's hide path runs only
	 * after another object resets it.
	 */
	boolean				hasShown		= false;
	AlphaAnimation		fadeIn			= new AlphaAnimation(0, 1);
	AlphaAnimation		fadeInLong		= new AlphaAnimation(0, 1);
	AlphaAnimation		fadeOut			= new AlphaAnimation(1, 0);
	AnimationDrawable	frameAnimation	= null;
	Handler				handler			= new Handler();

	public DrinkLayout(Context context)
	{
		super(context);
	}

	public DrinkLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DrinkLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		this.initViews();
	}

	private void initViews()
	{
		this.setOnClickListener(this);
		animImage = (ImageView) this.findViewById(R.id.drink_anim_image);
		addText = (TextView) this.findViewById(R.id.drink_water_add_image);

		UnitFormatter formatter =
			new UnitFormatter(getContext()).setSizes(0, R.dimen.sp_small);
		addText.setText(formatter.formatCups(1).insert(0, "+"));

		// Replaces the field's initial instance, so the listener and the 1 s duration go on the
		// animation that setVisibility starts.
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setAnimationListener(new DrinkAnimationListener(this));
		fadeIn.setDuration(1000);
		fadeInLong.setDuration(1500);
		fadeOut.setDuration(800);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setVisibility(int v)
	{
		if (v == View.VISIBLE)
		{
			hasShown = true;
			// A new Handler is created for each post, so these runnables are not tied to the
			// handler field and cannot be removed through it.
			new Handler().postDelayed(new DrinkResetRunnable(this), 3500);
			this.clearAnimation();
			this.startAnimation(fadeIn);
			new Handler().postDelayed(new DrinkClickRunnable(this), 3500 + 4000);
		}
		super.setVisibility(v);
	}

	@Override
	public void onClick(View v)
	{
		if (this.getVisibility() == View.VISIBLE)
		{
			if (!hasShown)
			{
				this.setVisibility(View.GONE);
				this.clearAnimation();
				this.startAnimation(fadeOut);
				animImage.setVisibility(View.GONE);
				addText.setVisibility(View.GONE);
			}
		}
	}
}
