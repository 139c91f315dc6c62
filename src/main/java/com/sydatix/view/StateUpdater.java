/*
 * Runs one animation step of a ProgressButton: spin while loading at its limit, expand while
 * loading below the limit, collapse when not loading.
 */
package com.sydatix.view;

class StateUpdater implements Runnable {

	private final ProgressButton button;


	StateUpdater(ProgressButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		if (button.loading) {
			if ( button.atLimit ) {
				button.spin();
			} else {
				button.expandStep();
			}
		} else {
			button.collapseStep();
		}
	}
}
