/*
 * Toggles the selected flag of the clicked share item, looked up by grid position in the dialog's
 * shareItems, and tells the adapter to redraw.
 */
package com.sydatix.view;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.datamanager.entity.ShareItem;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    private final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        ShareItem item = dialog.shareItems.get(pos);
        if (item.isSelected()) {
            item.setSelected(false);
        } else {
            item.setSelected(true);
        }
        // Without this call the grid would keep showing the old selection.
        dialog.adapter.notifyDataSetChanged();
    }
}
