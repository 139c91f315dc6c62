package com.cymetro.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp to pixels, rounded to the nearest pixel. Without a context the system metrics are used.
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	public static int dpToPx(float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics()));
	}

	public static int dp2px(float dp) {
		return dpToPx(dp);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}
}
