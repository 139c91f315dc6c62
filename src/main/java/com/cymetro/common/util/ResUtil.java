/*
 * Looks up resource texts through the given context; getStringArray keeps the order of the ids, so
 * texts[i] belongs to ids[i].
 */
package com.cymetro.common.util;

import android.content.Context;

/**
 * Strings of resource ids.
 */
public class ResUtil {

	public static String getString(Context context, int id) {
		return context.getString(id);
	}

	public static String[] getStringArray(Context context, int... ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = context.getString(ids[i]);
		}
		return texts;
	}
}
