/*
 * Drives the home tab of the main screen through its cards and the screens they open. main signs a
 * user id in by saving a bare account, builds NewMainActivity and selects the home tab; row and
 * outsideList then find card rows in the list, or views of the fragment that lie outside it. turn
 * and dragFirstCardDown feed synthetic touch streams to a wheel and to the card editor, until
 * polls the main looper for replies that come on other threads, and framesOf encodes a K7 item
 * into the frames a watch sends. Tests cover the step card, goals, card order and visibility kept
 * across a reload, the business-card QR code, the Lingnan Tong phone check, and steps arriving
 * from a K7 watch.
 */
package com.sydatix.activity.homepage.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ce.com.cenewbluesdk.codec.K7Codec;
import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.device.DeviceProxy;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.k7.SportData;
import ce.com.cenewbluesdk.utils.Crc16Utils;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.history.HistoryActivity;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.activity.homepage.newhomepage.nfc.LNTCheckPhoneActivity;
import com.sydatix.activity.homepage.newhomepage.nfc.lnt.LingNanTongActivity;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.MoveItemLinearLayout;
import com.sydatix.view.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

import stubserver.FitnessServer;

/** The home tab's jobs, from the main screen's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static NewMainActivity main(String user) {
        // the account as logging in leaves it
        SettingsStore.getInstance().setUserId(user);
        // The account is saved before the screen is built, so the screen finds it when it starts.
        UserInfo account = new UserInfo();
        account.setUserId(user);
        UserInfoProxy.getInstance().saveUserInfo(account);
        // setup runs create, start and resume; the 1500 ms idle lets delayed start-up work finish
        // before the home tab is tapped.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        main.findViewById(R.id.ll_new_home).performClick();
        Screens.idle(100);
        return main;
    }

    private static NewHomeFragment home(NewMainActivity main) {
        return (NewHomeFragment) main.getSupportFragmentManager().findFragmentByTag("mNewHomeFragment");
    }

    /** The home list's row for a card type, as the list shows it. */
    private static View row(NewMainActivity main, int type) {
        // Position i in the list is matched with the App's homepage item i, so this relies on the
        // adapter showing the items in the App's order; it returns null when no card has that
        // type.
        ListView list = (ListView) home(main).getView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (App.getInstance2().getHomepageItems().get(i).getItemType() == type) {
                // A null convert view makes the adapter build a fresh row, even for positions that
                // are not on screen.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** The fragment's own view of this id, not a list row's. */
    private static View outsideList(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        // ListView subtrees are skipped, because each row can carry a view with the same id as the
        // fragment's own.
        if (root instanceof android.view.ViewGroup && !(root instanceof ListView)) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = outsideList(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns a wheel one item on, with a finger as the user does. */
    private static void turn(NumberPickerView wheel) {
        // The wheel's selection before the drag; movement stops as soon as the selected text
        // differs from it.
        String before = wheel.getCurrentSelectedStr();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        float y = 500;
        // The finger moves up 4 px every 100 ms from y 500, so at most 125 moves are made before
        // reaching the top.
        while (before.equals(wheel.getCurrentSelectedStr()) && y > 0) {
            y -= 4;
            t += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Lifting the finger a second after the last move keeps the release from counting as a
        // fling.
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void dashboardCardOpensItsHistory() {
        NewMainActivity main = main("91001");
        // Type 1 is the card titled with the steps string, as the next assertion checks.
        View steps = row(main, 1);
        assertEquals(main.getString(R.string.steps), ((TextView) steps.findViewById(R.id.type_textView)).getText().toString());
        steps.findViewById(R.id.my_Myll).performClick();
        // Tapping the card only starts an activity, so its intent is read from the shadow instead
        // of a built screen.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void waterFoodAndSleepCardsOfTheFullListShowTheirOwnRows() {
        // a K1 band bound: the home tab shows the full list of cards
        BleSettings.getInstance().saveAddress("AA:BB:CC:DD:EE:0C", "K1");
        NewMainActivity main = main("91007");
        assertEquals(main.getString(R.string.title_water), ((TextView) row(main, 5).findViewById(R.id.type_textView)).getText().toString());
        // The type-6 card shows -- in its number field while the account has no data.
        assertEquals("--", ((TextView) row(main, 6).findViewById(R.id.number_textView)).getText().toString());
        View sleep = row(main, 7);
        assertEquals(main.getString(R.string.title_sleep), ((TextView) sleep.findViewById(R.id.type_textView)).getText().toString());
        assertEquals(main.getString(R.string.h), ((TextView) sleep.findViewById(R.id.unit_textView)).getText().toString());
    }

    @Test
    public void goalTurnedOnTheWheelIsStoredInTheAccount() {
        NewMainActivity main = main("91002");
        // The edit icon inside the step row opens the goal picker sheet; the 600 ms idle lets it
        // appear.
        row(main, 1).findViewById(R.id.edit_image).performClick();
        Screens.idle(600);
        View sheet = main.findViewById(R.id.ll_pickerdate_root);
        assertNotNull(sheet);
        float before = home(main).daySummary.getStepsGoals();
        turn((NumberPickerView) main.findViewById(R.id.picker_1));
        main.findViewById(R.id.tv_select_confirm).performClick();
        Screens.idle(600);
        float after = home(main).daySummary.getStepsGoals();
        // The wheel turn must change the goal by more than 0.01 after confirming.
        assertNotEquals(before, after, 0.01f);
        // stored in the account
        assertEquals(after, UserInfoProxy.findUserInfo("91002").getStepsGoals(), 0.01f);
    }

    /** Drags the first card by its handle one card's height down, with a finger as the user does. */
    private static void dragFirstCardDown(MoveItemLinearLayout cards) {
        // The handle's centre is placed in the cards container's coordinates by adding the top of
        // the handle's parent to the handle's own top.
        View first = cards.getChildAt(0);
        View handle = first.findViewById(R.id.drag_handle);
        int x = handle.getLeft() + handle.getWidth() / 2;
        int y = ((View) handle.getParent()).getTop() + handle.getTop() + handle.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves go 10 px at a time with a 20 ms idle each, down to one full card height, and the
        // finger lifts there.
        for (int moved = 10; moved <= first.getHeight(); moved += 10) {
            t += 20;
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + moved, 0));
            Screens.idle(20);
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + first.getHeight(), 0));
        Screens.idle(300);
    }

    @Test
    public void cardEditorMovesAndHidesCardsKeepsThemOnTheNextStartAndCancelRestores() {
        NewMainActivity main = main("91003");
        // The fragment's own edit icon opens the card editor; each card row also has an edit icon
        // with this id.
        outsideList(home(main).getView(), R.id.edit_image).performClick();
        Activity editor = Screens.next(main);
        // The App's live list, which the editor changes in place, so its order can be read while
        // the editor is still open.
        List<HomeFragmentItem> items = App.getInstance2().getHomepageItems();
        int firstType = items.get(0).getItemType();
        int secondType = items.get(1).getItemType();
        // the first card dragged below the second, the box of the one now on top off, then OK
        dragFirstCardDown((MoveItemLinearLayout) editor.findViewById(R.id.my_moveItemLL));
        // After the drag the first card sits at index 1, and the former second card is on top.
        assertEquals(firstType, items.get(1).getItemType());
        // findViewById returns the first checkbox in the tree, the top card's, so the former
        // second card is the one hidden.
        editor.findViewById(R.id.my_mycheckBox).performClick();
        editor.findViewById(com.cymetro.common.R.id.base_right_imgBtn).performClick();
        assertTrue(editor.isFinishing());
        // On OK the hidden card is moved to the end of the list and marked not shown.
        int hiddenType = items.get(items.size() - 1).getItemType();
        assertEquals(secondType, hiddenType);
        assertFalse(items.get(items.size() - 1).isItemIsShow());

        // the next start reads the saved list
        App.getInstance2().getHomepageItems().clear();
        App.getInstance2().loadHomepageItems();
        int last = App.getInstance2().getHomepageItems().size() - 1;
        assertEquals(firstType, App.getInstance2().getHomepageItems().get(0).getItemType());
        assertEquals(hiddenType, App.getInstance2().getHomepageItems().get(last).getItemType());
        assertFalse(App.getInstance2().getHomepageItems().get(last).isItemIsShow());

        // a change undone with the left button
        Activity again = Robolectric.buildActivity(NewHomeItemChangeActivity.class).setup().get();
        again.findViewById(R.id.my_mycheckBox).performClick();
        again.findViewById(com.cymetro.common.R.id.base_left_imgBtn).performClick();
        assertTrue(App.getInstance2().getHomepageItems().get(0).isItemIsShow());
    }

    @Test
    public void cardEditorKeepsTheNewOrderOfTheFullList() {
        // a K1 band bound: the full list of cards
        BleSettings.getInstance().saveAddress("AA:BB:CC:DD:EE:0D", "K1");
        NewMainActivity main = main("91009");
        outsideList(home(main).getView(), R.id.edit_image).performClick();
        Activity editor = Screens.next(main);
        int firstType = App.getInstance2().getHomepageItems().get(0).getItemType();
        dragFirstCardDown((MoveItemLinearLayout) editor.findViewById(R.id.my_moveItemLL));
        editor.findViewById(com.cymetro.common.R.id.base_right_imgBtn).performClick();

        // the next start reads the saved list
        App.getInstance2().getHomepageItems().clear();
        App.getInstance2().loadHomepageItems();
        // The card that was first before the drag is second after the reload.
        assertEquals(firstType, App.getInstance2().getHomepageItems().get(1).getItemType());
    }

    @Test
    public void businessCardRefusesABadMailAndRendersSavesTheQrCode() {
        NewMainActivity main = main("91004");
        home(main).getView().findViewById(R.id.business_info).performClick();
        Activity qr = Screens.next(main);
        ((EditText) qr.findViewById(R.id.edit_user_name)).setText("Ann Lee");
        ((EditText) qr.findViewById(R.id.edit_user_con_name)).setText("Acme");
        ((EditText) qr.findViewById(R.id.edit_user_phone)).setText("13800138000");
        ((EditText) qr.findViewById(R.id.edit_user_email)).setText("ann.acme.com");
        // An address without @ is refused with a toast, and no QR record is stored for this user
        // under key 1.
        qr.findViewById(R.id.btn_build_qr_code).performClick();
        assertEquals(qr.getString(R.string.email_number_is_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(QRcodeController.getInstance().getQRcode("91004", 1) == null);

        ((EditText) qr.findViewById(R.id.edit_user_email)).setText("ann@acme.com");
        qr.findViewById(R.id.btn_build_qr_code).performClick();
        ImageView image = (ImageView) qr.findViewById(R.id.image);
        // A valid address renders the code as a bitmap into the image view and stores it with the
        // company name.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Acme", QRcodeController.getInstance().getQRcode("91004", 1).getComName());
    }

    /** Runs the main looper until the condition holds (server replies come on other threads). */
    private static boolean until(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // Up to 300 rounds of 50 ms looper time plus a 10 ms real sleep, then one last check whose
        // result is returned.
        for (int i = 0; i < 300 && !cond.call(); i++) {
            Screens.idle(50);
            Thread.sleep(10);
        }
        return cond.call();
    }

    @Test
    public void lingnanTongPhoneCheckedWithTheTextedCodeThenTheRechargeLibraryRefusesTheApp() throws Exception {
        NewMainActivity main = main("91005");
        // the bound watch is connected and its device info named Lingnan Tong's customer id
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        SettingsStore.getInstance().setDevCustomerId(5);
        final View card = outsideList(home(main).getView(), R.id.szt_rl);
        card.performClick();
        // The card opens one screen, which in turn opens the phone check screen.
        Activity check = Screens.next(Screens.next(main));
        assertEquals(LNTCheckPhoneActivity.class, check.getClass());

        final String phone = "13800138000";
        EditText phoneField = (EditText) check.findViewById(R.id.et_username);
        // A partial number leaves the phone field editable.
        phoneField.setText("1");
        assertTrue(phoneField.isEnabled());
        phoneField.setText(phone);
        // A full number shows the get-code button.
        assertTrue(check.findViewById(R.id.tv_code).isShown());
        check.findViewById(R.id.tv_code).performClick();
        // FitnessServer keeps the codes it texted to each phone, so the test can read the code the
        // user would receive.
        assertTrue(until(() -> FitnessServer.get().outbox(phone) != null && !FitnessServer.get().outbox(phone).isEmpty()));
        // the minute before another code may be asked for is counted down
        assertTrue(until(() -> check.findViewById(R.id.tv_time).isShown()));
        List<String> texted = FitnessServer.get().outbox(phone);
        ((EditText) check.findViewById(R.id.et_code)).setText(texted.get(texted.size() - 1));
        Screens.idle(1000);
        check.findViewById(R.id.pv_complete).performClick();
        // Success is seen when the server's reply sets the checked phone on the current user.
        assertTrue(until(() -> phone.equals(App.getCurrentUser().getLntUserPhone())));

        // with a checked phone the entry opens the recharge library, whose app check refuses
        card.performClick();
        Activity entry = Screens.next(main);
        assertEquals(LingNanTongActivity.class, entry.getClass());
        assertEquals("app\u672a\u8ba4\u8bc1\u6216\u8ba4\u8bc1\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        // After the library's refusal no further activity is started from the entry screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void lingnanTongWrongCodeLetsTheUserTypeTheTextedOne() throws Exception {
        NewMainActivity main = main("91010");
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        SettingsStore.getInstance().setDevCustomerId(5);
        outsideList(home(main).getView(), R.id.szt_rl).performClick();
        Activity check = Screens.next(Screens.next(main));
        final String phone = "13800138001";
        ((EditText) check.findViewById(R.id.et_username)).setText(phone);
        check.findViewById(R.id.tv_code).performClick();
        assertTrue(until(() -> FitnessServer.get().outbox(phone) != null && !FitnessServer.get().outbox(phone).isEmpty()));
        List<String> texted = FitnessServer.get().outbox(phone);
        String right = texted.get(texted.size() - 1);
        final EditText code = (EditText) check.findViewById(R.id.et_code);
        // The typed code is sure to differ from the texted one: 000000, or 111111 if 000000 was
        // texted.
        code.setText("000000".equals(right) ? "111111" : "000000");
        Screens.idle(1000);
        final View complete = check.findViewById(R.id.pv_complete);
        complete.performClick();

        // the server refuses the code; the user can type the texted one and try again
        assertTrue(until(() -> code.isEnabled() && complete.isEnabled()));
        code.setText(right);
        Screens.idle(1000);
        complete.performClick();
        assertTrue(until(() -> phone.equals(App.getCurrentUser().getLntUserPhone())));
    }

    /** The K7 frames of one item, as the watch sends them. */
    private static List<byte[]> framesOf(DevData devData) {
        K7Codec codec = new K7Codec();
        List<byte[]> frames = new java.util.ArrayList<>();
        // Encoding starts from index 0, then each further index up to totalIndex is encoded,
        // giving totalIndex + 1 frames.
        devData.setCurrentIndex(0);
        frames.add(codec.encode(devData).data);
        while (devData.getCurrentIndex() < devData.getTotalIndex()) {
            devData.setCurrentIndex(devData.getCurrentIndex() + 1);
            frames.add(codec.encode(devData).data);
        }
        return frames;
    }

    @Test
    public void stepsTheK7WatchSendsAreStoredAndShownOnTheDashboard() throws Exception {
        String mac = "11:22:33:44:55:77";
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the account's bound K7: the main screen connects it on resume
        DeviceProxy proxy = DeviceManager.getInstance().getProxy();
        proxy.saveSetting(mac);
        NewMainActivity main = main("91006");
        UserInfo account = App.getCurrentUser();
        // The 10000-step goal is stored before the frames arrive, so the goal bar is measured
        // against it.
        account.setStepsGoals(10000);
        UserInfoProxy.getInstance().saveUserInfo(account);
        // The proxy's GATT object is reached by reflection, to serve a service with one write and
        // one notify characteristic and report the connection.
        Object transport = org.robolectric.util.ReflectionHelpers.getField(proxy, "transport");
        BluetoothGatt gatt = org.robolectric.util.ReflectionHelpers.getField(transport, "gatt");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc77-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        Screens.idle(100);

        // one step record: 1234 steps, 900 m, 60 kcal
        byte[] payload = new byte[3 + SportData.size()];
        payload[0] = 1;
        payload[2] = 1;
        // Bytes 3 and 4 hold 1234 low byte first (0xD2 + 0x04 × 256), bytes 7 and 8 hold 900 (0x84
        // + 0x03 × 256), and byte 11 holds 60.
        payload[3] = (byte) 0xD2;
        payload[4] = 0x04;
        payload[7] = (byte) 0x84;
        payload[8] = 0x03;
        payload[11] = 60;
        DevData steps = new DevData(-0x2711, 4);
        steps.setData(payload);
        // The item carries a CRC-16 over the whole payload, set before it is split into frames.
        steps.setDataCrc16(Crc16Utils.crc16(payload));
        for (byte[] f : framesOf(steps)) {
            notify.setValue(f);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        // 3000 ms of idle for the item to be stored, read back into the day summary and shown on
        // the card.
        Screens.idle(3000);
        // the day's steps are read back from the stored sport history, reach the card on screen,
        // and fill its goal bar
        assertEquals(1234, home(main).daySummary.getDev_step());
        TextView shown = (TextView) home(main).listView.findViewWithTag("number_textView1");
        // Everything but digits is stripped, so grouping separators or units around the number do
        // not matter.
        assertEquals("1234", shown.getText().toString().replaceAll("\\D", ""));
        // The step card's goal bar must match the day's steps as a percentage of the stored goal.
        assertEquals(1234 * 100 / home(main).daySummary.getStepsGoals(),
                ((ProgressBar) row(main, 1).findViewById(R.id.bar)).getProgress());
    }
}
