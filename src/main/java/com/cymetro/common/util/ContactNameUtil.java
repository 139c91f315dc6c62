package com.cymetro.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactNameUtil {

	/** The contact's name for a phone number, or null when none is found or contacts can't be read. */
	public static String getContactName(Context context, String number) {
		if (context == null || number == null || number.length() == 0) {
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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
