/*
 * Drives SimpleNfcReader with tags whose IsoDep traffic CardStandIn answers, and checks the single
 * message the reader posts for each tap. setUp gives every test a fresh card that knows one
 * application name, and a main-looper handler that collects posted messages. tap hands the reader
 * an intent and returns the text of its one result. Tests that tap more than once clear the
 * collected messages in between, because tap asserts exactly one.
 */
package com.evvonix.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.class)
public class NfcReaderTest {

    private final List<Message> posted = new ArrayList<Message>();
    private SimpleNfcReader reader;

    @Before
    public void setUp() {
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("5041592E41505059", "6F00");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keeps a copy because the looper may recycle the delivered message once
                // handleMessage returns.
                posted.add(Message.obtain(msg));
            }
        };
        reader = new SimpleNfcReader(Robolectric.buildActivity(Activity.class).get(), handler);
    }

    private String tap(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(NfcAdapter.EXTRA_TAG, CardStandIn.tag());
        intent.putExtra(NfcAdapter.EXTRA_ID, new byte[] {1, 2, 3, 4});
        reader.handleIntent(intent);
        // The reader's posts are only delivered when the main looper is idled; until then the list
        // stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals(1, posted.get(0).what);
        return (String) posted.get(0).obj;
    }

    /** A tapped card: its physical number is read and its payment directory selected; the next read
     * command is one of the hidden ones, which the card refuses, and the reader reports 3045. */
    @Test
    public void tappedCardIsCheckedAndItsDirectorySelected() {
        String result = tap(NfcAdapter.ACTION_TECH_DISCOVERED);
        // The card's physical reply is sixteen hex digits followed by 01020304, so the expected
        // number is the first sixteen digits and the header type is the next two.
        assertEquals("1122334455667788", reader.cardInfo.physicalCard);
        assertEquals("01", reader.cardInfo.headerType);
        assertEquals("01", reader.cardType);
        // tag() cleared the log, so index 2 is the third APDU sent: the SELECT by name, 00A40400
        // with length 08 and the name the card knows.
        assertEquals("00A40400085041592E41505059", CardStandIn.sent.get(2));
        assertEquals(com.evvonix.nfc.result.ResultCode._3045.getMessage(), result);
    }

    @Test
    public void refusedCardsAndWrongIntentsGiveTheirCodes() {
        CardStandIn.card.apps.clear();
        assertEquals(com.evvonix.nfc.result.ResultCode._3041.getMessage(), tap(NfcAdapter.ACTION_TECH_DISCOVERED));

        posted.clear();
        // The app list is still empty here. With no physical number, the C4FE command gets 6A81
        // and the reader sets type 02.
        CardStandIn.card.physical = null;
        tap(NfcAdapter.ACTION_TECH_DISCOVERED);
        assertEquals("02", reader.cardType);

        posted.clear();
        assertEquals(com.evvonix.nfc.result.ResultCode._3021.getMessage(), tap(NfcAdapter.ACTION_NDEF_DISCOVERED));
    }
}
