/*
 * Lets other processes store and read a few string settings through a ContentProvider: update
 * writes them and getType reads them back, both routed by the same UriMatcher codes 1 to 5. The
 * values live in one private SharedPreferences file, which getPrefs opens lazily through the
 * application instance rather than the provider's own context. query, insert and delete do
 * nothing, so callers must use update to store and getType to fetch. A key that was never set
 * comes back as an empty string, except the notification type, which returns "-1", and the enable
 * flag, which returns "111".
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sydatix.App;

public class BaseDataContentProvider extends ContentProvider {
	public static String authority = "com.sydatix:starwrist";

	/**
	 * Maps the five path segments under authority to codes 1 to 5; any other path yields NO_MATCH,
	 * which both getType and update treat as the default case.
	 */
	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "userId", 1);
		uriMatcher.addURI(authority, "address", 2);
		uriMatcher.addURI(authority, "enable", 3);
		uriMatcher.addURI(authority, "music", 4);
		uriMatcher.addURI(authority, "notificationType", 5);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// This is the read side: each code returns the stored string rather than a MIME type, so a
		// caller asks getType for the userId path to get the saved user id, and an unmatched URI
		// returns null.
		switch (uriMatcher.match(uri)) {
			case 1://user ID
				return getUserId();
			case 2://地址
				// The address saved by update under the kindStr the URI names.
				return getPreference(uri.getQueryParameter("kindStr"));
			case 3:// 勾选
				return getEnableGs();
			case 4:// 来电音乐类型
				return getMusicPackageName();
			case 5: // 通知类型
				return getNotificationType();
			default:
				break;
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// The result is 1 whenever the URI matched one of the five codes and 0 otherwise, whether
		// or not anything was written; for example, a null address is skipped by saveAddress but
		// update still returns 1.
		int match = 1;
		Log.e("ble_dev", "uri=" + uri.toString() + "   values=" + values);
		switch (uriMatcher.match(uri)) {
			case 1:
				saveUserId(values.getAsString("userId"));
				break;
			case 2:
				saveAddress(values.getAsString("address"),
						values.getAsString("kindStr"));
				break;
			case 3:// 勾选
				setEnableGs(values.getAsString("EnableGs_tt"));
				break;
			case 4:// 来电音乐类型
				saveMusicPackageName(values.getAsString("MusicPackageName"));
				break;
			case 5:
				setNotificationType(values.getAsString("notificationType"));
				break;

			default:
				match = 0;
				break;
		}
		return match;
	}

	private SharedPreferences prefs;

	/**
	 * Opens the preferences file on first use and caches it in prefs, so every later getter and
	 * setter shares the same instance.
	 */
	private SharedPreferences getPrefs() {
		if (null == prefs) {
			prefs = App.getInstance2().getSharedPreferences("BASE_DATA_INFO_ContentProvider",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	private void saveUserId(String userId) {
		getPrefs().edit().putString("userId", userId).apply();
	}

	private String getUserId() {
		return getPrefs().getString("userId", "");
	}

	private String getMusicPackageName() {
		return getPrefs().getString("MusicPackageName", "");
	}

	private void saveMusicPackageName(String music) {
		getPrefs().edit().putString("MusicPackageName", music).apply();
	}

	/**
	 * The kindStr value from ContentValues is used as the preference key, so each kind keeps its
	 * own address; a null address leaves the stored one untouched, and commit writes
	 * synchronously, unlike the apply used by the user id and music setters.
	 */
	private void saveAddress(String address, String kindStr) {
		SharedPreferences.Editor edit = getPrefs().edit();
		if (null != address) {
			edit.putString(kindStr, address);
		}
		edit.commit();
	}

	private String getPreference(String kindStr) {
		return getPrefs().getString(kindStr, "");
	}

	/**
	 * Uses commit, so the call blocks until the flag is written to disk.
	 */
	public void setEnableGs(String enable) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("EnableGs_tt", enable);
		editor.commit();
	}

	public void setNotificationType(String type){
		Log.e("ble_dev", "notification type="+type);
		getPrefs().edit().putString("notificationType", type).apply();
	}

	/**
	 * Logs the value on every read; "-1" is what comes back before setNotificationType has ever
	 * run.
	 */
	public String getNotificationType() {
		String type = getPrefs().getString("notificationType", "-1");
		Log.e("ble_dev", "notification type="+type);
		return type;
	}

	public String getEnableGs() {
		return getPrefs().getString("EnableGs_tt", "111");
	}
}
