/*
 * Drives the device-settings screens end to end under Robolectric. A register report is injected
 * through BleManager3 as if the watch had sent it, and the debug menu opens DeviceSettingActivity.
 * A row click opens RegValueResetActivity, and K3Answers scripts the watch's reply to each write.
 * Register sets are stored in RegDataEntityDao keyed by the bound address, and
 * DeviceSetingHistoryActivity pages through and clears them. Each test sets the K3 session to mode
 * 0 before sending, and tearDown puts back mode 1 so the shared singletons start the same for
 * every test.
 */
package com.sydatix.activity.debug.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.NfcRegData;
import com.cymetro.bluetoothmanager.entity.RegValueEntity;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.manager.K3Answers;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.debug.DebugActivity;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.sql.Dao.RegDataEntityDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The developer's device settings: the watch's card-chip registers as it reports them, one edited
 * and written to the watch (refused, then taken), the set saved, and the saved sets browsed and
 * cleared in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingJobsTest {
    /**
     * Address saved as the bound K3 watch; the DAO counts below are read back by this same string.
     */
    static final String WATCH = "C0:FF:EE:00:00:43";

    @After
    public void tearDown() {
        // The registry and its sessions are process-wide singletons, so a mode set inside one test
        // would otherwise carry into the next.
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
    }

    @Test
    public void registerEditedOnTheWatchIsSavedAndTheHistoryBrowsedAndCleared() {
        BleSettings.getInstance().saveAddress(WATCH, "K3");
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        // the watch reports its eight registers (register, value): IO configuration 0 is 0x20
        byte[] registers = {0, 0x20, 4, 1, 5, 2, 8, 3, 9, 4, 10, 5, 11, 6, 13, 7};
        // The count byte 8 matches the eight register/value pairs in the 16-byte array; the idle
        // lets the message be handled, and the set stored, before any screen is built.
        BleManager3.getInstance().sendMessage6(BleManager3.PacketParser.buildParcelableMessage(
                "ACTION_NFC_REG_DATA", new NfcRegData((byte) 8, registers)));
        Screens.idle(10);

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Menu item 4 starts the settings list, which Screens.next returns as the activity the
        // debug screen started.
        debug.onOptionsItemSelected(new RoboMenuItem(4));
        DeviceSettingActivity settings = (DeviceSettingActivity) Screens.next(debug);
        ListView list = (ListView) settings.findViewById(R.id.device_list);
        // One row per reported pair gives 8 rows, and row 0 carries register 0's value 0x20.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(0x20, ((RegValue) list.getAdapter().getItem(0)).getValue());

        // register 0's top bit (internal/external clock) is switched on
        list.performItemClick(null, 0, 0);
        RegValueResetActivity edit = (RegValueResetActivity) Screens.next(settings);
        Spinner clock = (Spinner) edit.findViewById(R.id.spinner);
        // Position 0 reflects the clear top bit of 0x20; choosing position 1 sets it, and 0x20 |
        // 0x80 gives the 0xA0 checked next.
        assertEquals(0, clock.getSelectedItemPosition());
        clock.setSelection(1);
        Screens.idle(10);
        assertEquals((byte) 0xA0, edit.regValue.getValue());

        // the watch refuses the write, then takes it
        edit.findViewById(R.id.ensure).performClick();
        // Each click sends one write, answered here for register 0 with value 0xA0; a false answer
        // yields the failure toast, and the second click retries the same write.
        K3Answers.answer(new RegValueEntity((byte) 0, (byte) 0xA0), false);
        Screens.idle(10);
        assertEquals(edit.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.ensure).performClick();
        K3Answers.answer(new RegValueEntity((byte) 0, (byte) 0xA0), true);
        Screens.idle(10);
        assertEquals(edit.getString(R.string.setting_succeed), ShadowToast.getTextOfLatestToast());
        // On success the edit screen sets result code 3 and puts the edited value in its result
        // intent.
        assertEquals(3, shadowOf(edit).getResultCode());

        // back on the list the row shows the new value; the set is saved
        Intent edited = shadowOf(edit).getResultIntent();
        // The result is handed back through the shadow with the same code 3, and the list updates
        // row 0 from it.
        shadowOf(settings).receiveResult(new Intent(settings, RegValueResetActivity.class), 3, edited);
        assertEquals((byte) 0xA0, ((RegValue) list.getAdapter().getItem(0)).getValue());
        Screens.idle(600);
        settings.findViewById(R.id.save).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_remove_yes).performClick();
        // Two sets now: the one stored when the watch reported its registers, and the edited one
        // saved through the confirm dialog.
        assertEquals(2, RegDataEntityDao.getInstance().countByDeviceMac(WATCH));

        // the history shows the newest set first, the watch's one before it; clearing keeps the newest
        DeviceSetingHistoryActivity history = Robolectric.buildActivity(DeviceSetingHistoryActivity.class).setup().get();
        ListView rows = (ListView) history.findViewById(R.id.device_list);
        TextView counter = (TextView) history.findViewById(R.id.tv_num);
        // The counter reads position/total, and page 1 of 2 is the newest set, the edited 0xA0.
        assertEquals("1/2", counter.getText().toString());
        assertEquals((byte) 0xA0, ((RegValue) rows.getAdapter().getItem(0)).getValue());
        Screens.idle(600);
        // last_step moves to the older page, the watch's own report with 0x20.
        history.findViewById(R.id.last_step).performClick();
        assertEquals("2/2", counter.getText().toString());
        assertEquals(0x20, ((RegValue) rows.getAdapter().getItem(0)).getValue());
        Screens.idle(600);
        // The title bar's right button clears the history; the newest set survives, so the counter
        // reads 1/1 and the DAO count drops from 2 to 1.
        history.findViewById(com.cymetro.common.R.id.base_right_btn).performClick();
        assertEquals("1/1", counter.getText().toString());
        assertEquals((byte) 0xA0, ((RegValue) rows.getAdapter().getItem(0)).getValue());
        assertTrue(RegDataEntityDao.getInstance().countByDeviceMac(WATCH) == 1);
    }

    @Test
    public void historyOfANewlyBoundWatchWithNoSavedSetIsClearedAndStaysEmpty() {
        // the watch bound before reported its registers, which were saved under it
        BleSettings.getInstance().saveAddress(WATCH, "K3");
        // The report is stored under WATCH as soon as it is handled, with no save click.
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        byte[] registers = {0, 0x20, 4, 1, 5, 2, 8, 3, 9, 4, 10, 5, 11, 6, 13, 7};
        BleManager3.getInstance().sendMessage6(BleManager3.PacketParser.buildParcelableMessage(
                "ACTION_NFC_REG_DATA", new NfcRegData((byte) 8, registers)));
        Screens.idle(10);
        assertTrue(RegDataEntityDao.getInstance().countByDeviceMac(WATCH) > 0);

        // another watch is bound now; its history is empty and is cleared
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:44", "K3");
        DeviceSetingHistoryActivity history = Robolectric.buildActivity(DeviceSetingHistoryActivity.class).setup().get();
        Screens.idle(600);
        history.findViewById(com.cymetro.common.R.id.base_right_btn).performClick();
        assertEquals(0, ((ListView) history.findViewById(R.id.device_list)).getAdapter().getCount());
        // Clearing while the other address is bound still removes the sets stored under WATCH,
        // taking its count to 0.
        assertEquals(0, RegDataEntityDao.getInstance().countByDeviceMac(WATCH));
    }
}
