/*
 * Re-posts itself every 80 ms until the ProgressButton is at its limit with stepCount at least 15,
 * then resets stepCount and stops loading.
 */
package com.sydatix.view;

class AnimationTicker implements Runnable {

	private final ProgressButton button;


	AnimationTicker(ProgressButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		if (button.atLimit && button.stepCount >= 15.0f) {
			button.stepCount = 0.0f;
			button.stopLoading();
		} else {
			button.postDelayed(this, 80L);
		}
	}
}
