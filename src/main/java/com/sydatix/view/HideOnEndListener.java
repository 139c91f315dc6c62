/*
 * Animation listener that sets the given MyRelativeLayout to GONE when the animation it is
 * attached to ends, so the layout drops out of view afterwards; start and repeat do nothing.
 */
package com.sydatix.view;

import android.view.View;
import android.view.animation.Animation;

class HideOnEndListener implements Animation.AnimationListener {

	private final MyRelativeLayout layout;


	HideOnEndListener(MyRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
