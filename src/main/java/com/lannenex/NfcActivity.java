/*
 * Base activity that runs subclass setup hooks in a fixed order. When the device has an NFC
 * adapter, it routes IsoDep tag intents to this activity while it is in the foreground. Both tag
 * intents and the launching intent reach subclasses through handleIntent.
 */
package com.lannenex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

public abstract class NfcActivity extends FragmentActivity {
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFilters;
	private String[][] techLists;
	private Class activityClass;

	public abstract void initViews();

	public abstract void initData();

	protected InputMethodManager inputMethodManager;
	protected LayoutInflater layoutInflater;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		layoutInflater = LayoutInflater.from(this);
		initViews();
		onSetup(savedInstanceState);

		initData();
		// Must be read before setupNfc, which builds the pending intent for this class.
		activityClass = getTargetClass();
		setupNfc(savedInstanceState);
	}

	protected void onSetup(Bundle fromActivity) {
	}

	protected NfcAdapter nfcAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		// nfcAdapter is null on devices without NFC, and foreground dispatch is skipped there.
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFilters, techLists);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	protected Class getTargetClass() {
		return getClass();
	}

	protected void setupNfc(Bundle savedInstanceState) {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			// SINGLE_TOP makes a dispatched tag reuse the running instance and arrive through
			// onNewIntent instead of starting a new activity.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Setup an intent filter for all MIME based dispatches
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			try {
				// A wildcard data type lets the filter match tag intents of any MIME type.
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			intentFilters = new IntentFilter[] { ndef, };
			techLists = new String[][] { new String[] { IsoDep.class.getName() } };
			// Replays the launching intent through handleIntent so a tag that started the activity
			// is handled too.
			onNewIntent(getIntent());
		}
	}

	protected void handleIntent(Intent intent) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
}
