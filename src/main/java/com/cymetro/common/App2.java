/*
 * Keeps a static reference to the running Application, set in attachBaseContext; getInstance
 * returns null before that.
 */
package com.cymetro.common;

import android.app.Application;
import android.content.Context;

public class App2 extends Application {
	private static Application instance;

	public static Application getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

}
