/*
 * Maps a tapped grid cell to the platformIndex number that ShareDialog.dispatchShare switches on,
 * then fires the dialog's callback; it does not start a share itself.
 */
package com.sydatix.activity.share;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;
import com.sydatix.datamanager.entity.ShareItem;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from dialog.items at the tapped position, so that list must line up
        // with the grid.
        ShareItem item = dialog.items.get(position);

        // Platforms are matched by comparing the item's display name with localized string
        // resources. A name that matches none leaves platformIndex at its previous value, and
        // app_name selects 11, the RelayActivity path.
        if (item.getName().equals(dialog.activity.getResources().getString(R.string.facebook))) {
            dialog.platformIndex = 1;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.twitter))) {
            dialog.platformIndex = 2;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.google_plus))) {
            dialog.platformIndex = 3;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.pinterest))) {
            dialog.platformIndex = 4;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.instagram))) {
            dialog.platformIndex = 5;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.sinaweibo))) {
            dialog.platformIndex = 6;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.wechat))) {
            dialog.platformIndex = 7;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.wechat_friend))) {
            dialog.platformIndex = 8;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.qq_name))) {
            dialog.platformIndex = 9;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.qq_zone))) {
            dialog.platformIndex = 10;
        } else if (item.getName().equals(dialog.activity.getResources().getString(R.string.app_name))) {
            dialog.platformIndex = 11;
        }

        // Fired for every tap, even when no platform matched.
        if (dialog.callback != null) {
            dialog.callback.onPlatformSelected();
        }
    }
}
