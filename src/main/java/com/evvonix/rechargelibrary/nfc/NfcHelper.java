/*
 * Wraps the device's default NfcAdapter. It reports NFC support and state, and builds the
 * PendingIntent, intent filters and tech lists that foreground dispatch takes. The adapter is
 * looked up once at construction, so support is fixed for the helper's life, while isNfcEnabled
 * reads the live state.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

/**
 * 手机 NFC 的状态与前台分发
 */
public class NfcHelper {
    private final Context context;
    private final NfcAdapter adapter;

    public NfcHelper(Context context) {
        this.context = context;
        // Null on a device without NFC, which the checks below treat as unsupported.
        this.adapter = NfcAdapter.getDefaultAdapter(context);
    }

    public boolean isNfcSupported() {
        return adapter != null;
    }

    public boolean isNfcAvailable() {
        // Same as isNfcSupported; it does not check whether NFC is switched on.
        return isNfcSupported();
    }

    public boolean isNfcEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public NfcAdapter getNfcAdapter() {
        return adapter;
    }

    /**
     * 刷卡时把 intent 交回给当前界面（singleTop）
     */
    public PendingIntent createPendingIntent(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_MUTABLE lets the system add the tag extras to the intent; request code 0 is used
        // for every activity.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public PendingIntent getPendingIntent(Class<? extends Activity> activity) {
        return createPendingIntent(activity);
    }

    public static IntentFilter[] getIntentFilters() {
        return new IntentFilter[] {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
    }

    public static String[][] getTechLists() {
        // Each inner array is one alternative, so a tag matches if it offers IsoDep or NfcA.
        return new String[][] {{IsoDep.class.getName()}, {NfcA.class.getName()}};
    }
}
