/*
 * Screen that chooses which items the K3 watch desktop shows and sends that choice to the watch.
 * The stored choice is a JSON array of flags from SettingsStore, one per entry of the
 * k3_desktop_items array, and an unparsable or wrong-length value is replaced by all ones. Entries
 * from index 1 on become NotificationItems in a CheckItemAdapter, a timer task runs every two
 * seconds while the screen exists, and the sync row is wired to SyncClickListener. An event with
 * what 83 carries the watch's answer; on "1", pendingSetting becomes the stored choice and the
 * screen closes.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.view.View;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountK3DesktopSetting extends BeaconActivity {
    Handler handler5 = new DesktopSettingHandler(this);
    /**
     * Read during construction through the App singleton, so App must be set up first; its length
     * fixes how many flags the stored array must hold.
     */
    String[] itemNames = App.getInstance2().getResources()
            .getStringArray(R.array.k3_desktop_items);

    ProgressBar progressBar;
    private ListView lvSetting;
    public List<NotificationItem> items;
    private JSONArray settingArray;
    private CheckItemAdapter adapter;
    /**
     * previewIndex indexes this array; starting at 0 shows the timeface drawable first.
     */
    int previewImages[] = new int[]{R.drawable.timeface, R.drawable.show_distance2, R.drawable.show_distance1};
    ImageSwitcher imageSwitcher;
    int previewIndex = 0;
    private RelativeLayout syncRE;
    public static String defaultSettingJson = "[1,1,1,1,1,1,1,1,1,1,1,1,1,1]";
    JSONArray pendingSetting;
    private Timer localTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k3_desktop_setting);
        setTitle(R.string.k3_desktop_setting_title);
        try {
            this.settingArray = new JSONArray(SettingsStore.getInstance()
                    .getWatchfaceShow());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null array (parse failed) and a length mismatch both fall back to one flag of 1 per
        // item name; for example, a stored array of 10 flags against 14 names is discarded.
        if ((this.settingArray == null)
                || (this.settingArray.length() != this.itemNames.length)) {
            this.settingArray = new JSONArray();
            for (int i = 0; i < this.itemNames.length; i++)
                if (i == 6)
                    this.settingArray.put(1);
                else
                    this.settingArray.put(1);
        }
        loadingDialog = new LoadingDialog(this);
        initViews();
        bindViews();
    }

    private void bindViews() {
        this.localTimer = new Timer();
        // The first run comes after 1000 ms, then one every 2000 ms, on the Timer's own background
        // thread rather than the main thread.
        this.localTimer.schedule(new DesktopSyncTimerTask(this), 1000L,
                2000L);
    }

    @Override
    protected void onDestroy() {
        if (this.localTimer != null) {
            // Cancelling stops further runs after destruction; the timer is null only if bindViews
            // never ran.
            this.localTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        this.lvSetting = ((ListView) findViewById(R.id.lv_item_setting));
        this.imageSwitcher = ((ImageSwitcher) findViewById(R.id.is_change));
        this.progressBar = ((ProgressBar) findViewById(R.id.sync_progress));
        this.progressBar.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_load_anim));
        this.imageSwitcher.setFactory(new ImageViewFactory(this));
        this.imageSwitcher.setImageResource(this.previewImages[this.previewIndex]);
        this.imageSwitcher.setInAnimation(this, R.anim.tr_right_in);
        this.imageSwitcher.setOutAnimation(this, R.anim.tr_left_out);
        this.items = new ArrayList<>();
        // Starts at 1, so flag 0 stays in settingArray but is never listed; each item gets its
        // index i and the flag stored at i.
        for (int i = 1; i < this.itemNames.length; i++) {
            try {
                this.items.add(new NotificationItem(i, this.itemNames[i],
                        this.settingArray.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                this.items.add(new NotificationItem(i, this.itemNames[i],
                        this.settingArray.optInt(i)));
            }
        }
        this.adapter = new CheckItemAdapter(this.items, this);
        this.lvSetting.setAdapter(this.adapter);

        this.syncRE = ((RelativeLayout) findViewById(R.id.btn_sync_to_watch));
        this.syncRE.setOnClickListener(new SyncClickListener(this));
    }

    @Override
    public void onEventMainThread(EventMessage paramEventMessage) {
        // obj is compared as text, so a String "1" and an Integer 1 both count as success; the
        // spinner hides in either case.
        if (paramEventMessage.what == 83) {
            this.progressBar.setVisibility(View.GONE);
            if (paramEventMessage.obj.toString().equals("1")) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT)
                        .show();
                // Only a confirmed success writes pendingSetting, which must be set by then; a
                // failure leaves the stored choice unchanged and the screen open.
                SettingsStore.getInstance().setWatchfaceShow(
                        this.pendingSetting.toString());
                finish();
            } else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
