/*
 * Starts a 500 ms fade-in whenever visibility is set to VISIBLE. It also sets up a shrink
 * animation whose duration comes from NewHomeFragment.ANIM_DURATION and which carries a
 * HideOnEndListener.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.sydatix.activity.homepage.newhomepage.NewHomeFragment;

public class MyRelativeLayout extends RelativeLayout {

	AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Scales from full size to 10 percent; pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 and
	 * 0.5 shrink it toward its centre.
	 */
	ScaleAnimation scaleOutAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, 1,0.5f, 1,0.5f);

	public MyRelativeLayout(Context context) {
		super(context);
		initAnimations();
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimations();
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}


	void initAnimations(){
		scaleOutAnimation.setDuration(NewHomeFragment.ANIM_DURATION);
		scaleOutAnimation.setAnimationListener(new HideOnEndListener(this));
		fadeInAnimation.setDuration(500);
	}

	/**
	 * The fade-in restarts on every call with VISIBLE, even when the view is already visible; GONE
	 * and INVISIBLE take effect at once without animation.
	 */
	@Override
	public void setVisibility(int visibility) {
		switch (visibility){
			case VISIBLE:
				startAnimation(fadeInAnimation);				
				break;
			case GONE:
			case INVISIBLE:
				break;
		}
		super.setVisibility(visibility);
	}



}
