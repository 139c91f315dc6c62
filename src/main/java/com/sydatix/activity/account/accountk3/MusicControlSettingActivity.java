/*
 * Lets the user pick which installed music player the app controls, or choose none. onCreate
 * builds items with a placeholder entry first and then one entry per player found by
 * InstalledAppsLoader. It checks the row whose package name matches the stored one and shows all
 * rows through AppListAdapter, which shares the same list. Each click reads the list's checked row
 * and saves that item's package name to SettingsStore. For that lookup to work, indices in items
 * must stay aligned with list positions.
 */
package com.sydatix.activity.account.accountk3;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;
import com.sydatix.util.DebugLog;
import com.sydatix.util.InstalledAppsLoader;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐控制设置，选择可控制的音乐播放器包名
 */
public class MusicControlSettingActivity extends BeaconActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    /** 所有的播放器的顺序 */
    private final List<AppItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_music_control_setting);
        setTitle(R.string.music_control);
        listView = (ListView) findView(R.id.list_view);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolves = InstalledAppsLoader.queryMusicPlayers(pm);

        String currentMusicPlayer = SettingsStore.getInstance()
                .getMusicPackageName();
        // 默认有 无
        items.clear();
        // Index 0 is the no-setting choice, so player i from resolves sits at list position i + 1,
        // and selected stays 0 when no player matches the stored name.
        items.add(new AppItem("", getString(R.string.no_setting), ContextCompat.getDrawable(this,
                R.drawable.music_ico_none)));
        int selected = 0;
        for (int i = 0; i < resolves.size(); i++) {
            ApplicationInfo application = resolves.get(i).activityInfo.applicationInfo;
            AppItem item = new AppItem(application.packageName,
                    application.loadLabel(pm), application.loadIcon(pm));
            // Logs each candidate through AppItem.toString.
            DebugLog.pControl("\u53ef\u9009\u7684\u97f3\u4e50\u64ad\u653e\u5668", item);
            items.add(item);
            // If more than one resolved activity shares the stored package, the position of the
            // last one wins.
            if (application.packageName.equals(currentMusicPlayer)) {
                selected = i + 1;
            }
        }
        listView.setAdapter(new AppListAdapter(items));
        // Restores the saved choice; for example, a match at resolves index 2 checks position 3.
        listView.setItemChecked(selected, true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked position is ignored; the list's checked position is read instead.
        bindViews();
    }

    private void bindViews() {
        int checked = listView.getCheckedItemPosition();
        // Nothing is saved when no row is checked; picking the first row stores the placeholder's
        // package name rather than a player's.
        if(checked != ListView.INVALID_POSITION) {
            String packageName = items.get(checked).packageName;
            SettingsStore.getInstance().setMusicPackageName(packageName); // 保存设置
        }
    }

    /**
     * One row, holding the package name saved on selection and the label and icon loaded from
     * PackageManager for display.
     */
    private static class AppItem {
        String packageName;
        CharSequence label;
        Drawable icon;

        public AppItem(String packageName, CharSequence label, Drawable icon) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return "Item{" + "packageName='" + packageName + '\''
                    + ", label=" + label + ", ico=" + icon + '}';
        }
    }

    /**
     * Binds rows by index into the list it was given, which is the activity's items.
     */
    private static class AppListAdapter extends ViewHolderAdapter {

        private final List<AppItem> items;

        public AppListAdapter(List<AppItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AppViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the list attaches the row view itself.
            return new AppViewHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_app,
                            parent, false));
        }

        @Override
        public void bindViewHolder(ViewHolder viewHolder, int i) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            AppItem appItem = items.get(i);
            appViewHolder.iconView.setImageDrawable(appItem.icon);
            appViewHolder.labelView.setText(appItem.label);
        }
    }

    /**
     * Keeps the icon and label views of an item_app row, so binding does not look them up again.
     */
    private static class AppViewHolder extends ViewHolder {

        private final ImageView iconView;
        private final TextView labelView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_ico);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
