/*
 * TintImageView that slides itself in from the left when shown and out to the left when hidden.
 * Its last positive measured width goes into a static field shared by every instance.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sydatix.activity.homepage.newhomepage.NewHomeFragment;

public class myCheckBoxImage extends TintImageView {
	/**
	 * Static, so the last instance measured wider than zero sets it for all; zero measurements are
	 * ignored.
	 */
	public static float measuredWidth;
	TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;

	public myCheckBoxImage(Context context) {
		super(context);
	}

	public myCheckBoxImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibilityAnimated(int visibility, boolean IsAnimated) {
		// The animated path goes through the overridden setVisibility. Otherwise INVISIBLE becomes
		// GONE and the change is applied at once without animation.
		if (IsAnimated) {
			setVisibility(visibility);
		} else {
			if (visibility == INVISIBLE) {
				visibility = GONE;
			}
			super.setVisibility(visibility);
		}
	}
	@Override
	public void setVisibility(int visibility) {
		// Built on first use; offsets are in multiples of the view's own width, so -1 is one full
		// width to the left.
		if (showAnimation == null) {
			showAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		}
		if (hideAnimation == null) {
			hideAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		}
		// GONE and INVISIBLE both end as GONE, and the view goes GONE as the hide animation
		// starts; the listener's callbacks do nothing.
		if(visibility == GONE || visibility == INVISIBLE){
			// The duration comes from NewHomeFragment.REFRESH_INTERVAL_SECONDS.
			hideAnimation.setDuration(NewHomeFragment.REFRESH_INTERVAL_SECONDS);
			startAnimation(hideAnimation);
			super.setVisibility(GONE);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
		} else if(visibility == VISIBLE){
			showAnimation.setDuration(NewHomeFragment.REFRESH_INTERVAL_SECONDS);
			startAnimation(showAnimation);
			super.setVisibility(visibility);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(getMeasuredWidth() > 0 ){
			measuredWidth = getMeasuredWidth();
		}
	}
}
