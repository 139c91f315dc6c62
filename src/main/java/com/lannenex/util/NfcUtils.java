package com.lannenex.util;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

/**
 * NFC helpers for the card screens.
 */
public final class NfcUtils {

    private NfcUtils() {
    }

    /**
     * The IsoDep technology of the tag the intent carries, or null when it has no tag or the tag
     * is no IsoDep card.
     */
    public static IsoDep getIsoDep(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        return tag == null ? null : IsoDep.get(tag);
    }
}
