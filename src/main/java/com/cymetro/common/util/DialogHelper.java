package com.cymetro.common.util;

import android.app.Activity;
import android.util.Log;

/**
 * Hook run after a screen shows a dialog: it logs which layout the dialog shows.
 */
public class DialogHelper {
	private static final String TAG = "DialogHelper";

	public static void onDialogShown(Activity activity, int layoutRes) {
		if (activity == null) {
			return;
		}
		Log.d(TAG, activity.getClass().getSimpleName() + " shows "
				+ activity.getResources().getResourceEntryName(layoutRes));
	}
}
