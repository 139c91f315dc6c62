/*
 * Launch screen that shows the welcome layout and decides whether, and how soon, to run
 * LaunchNavigationRunnable. A non-root instance started from the launcher finishes itself, and
 * other non-root starts return without navigating. The first launch in a process waits until about
 * one second after startup. Later launches with no stored user id wait 500 ms. onDestroy cancels
 * any navigation still pending.
 */
package com.sydatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydatix.App;
import com.sydatix.R;

/**
 * 启动页面
 */
public class LaunchActivity extends Activity {
	private Handler handler = new Handler(Looper.getMainLooper());
	boolean fromQqHealth;
	/**
	 * Static, so it is true only for the first onCreate in the process and false for every later
	 * instance.
	 */
	private static boolean isFirstLaunch = true;
	private final Runnable launchRunnable = new LaunchNavigationRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		startNextScreen();
		isFirstLaunch = false;
	}

	private void startNextScreen() {
		fromQqHealth = "qqhealth".equals(getIntent().getStringExtra("from"));
		// Launcher MAIN intents reaching a non-root instance finish it, unless the "from" extra
		// matched. Any other intent returns without scheduling navigation.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& Intent.ACTION_MAIN.equals(action)) {
				if (!fromQqHealth) {
					Log.w("rd72", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
					finish();
					return;
				}
			} else {
				return;//ignore it.
			}
		}

		long delay = 0;
		if (isFirstLaunch) {
			// Tops startup up to one second. For example, a startup duration of 300 gives a 700 ms
			// delay, and 1000 or more gives no delay.
			delay = 1000 - App.getInstance2().getStartupDuration();
		}
		if (fromQqHealth) {
			delay = 0;
		}
		// These checks run in order, so this 500 ms also replaces the zero set for the matched
		// "from" extra.
		if (!isFirstLaunch && !App.hasUserId()) {
			delay = 500;
		}
		if (delay > 0) {
			handler.postDelayed(launchRunnable, delay);
		} else {
			launchRunnable.run();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a delayed navigation that has not run yet, so it cannot fire after the activity
		// is gone.
		handler.removeCallbacks(launchRunnable);
	}

}
