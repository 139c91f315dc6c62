package com.cymetro.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler that a screen starts when it resumes and stops when it pauses.
 */
public abstract class Lifecycle extends Handler {

	public Lifecycle() {
		super(Looper.getMainLooper());
	}

	public abstract void start();

	public abstract void stop();
}
