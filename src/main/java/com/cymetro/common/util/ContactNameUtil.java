package com.cymetro.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * The contact name for a phone number, or null when there is none (or no permission).
 */
public class ContactNameUtil {

	public static String getContactName(Context context, String number) {
		if (context == null || TextUtils.isEmpty(number)) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// no contacts permission or provider
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static String lookupName(Context context, String number) {
		return getContactName(context, number);
	}
}
