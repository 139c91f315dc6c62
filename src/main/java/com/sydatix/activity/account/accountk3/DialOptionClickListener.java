/*
 * Toggles one dial face's selected flag on click and asks the adapter to rebind all rows, so the
 * check mark follows the new state.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

class DialOptionClickListener implements View.OnClickListener {

    final DialOptionAdapter adapter;
    final FaceItem item;

    DialOptionClickListener(DialOptionAdapter adapter, FaceItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        item.setSelected(!item.isSelected()); //反选

        adapter.notifyDataSetChanged();
    }
}
