/*
 * Long-press handler for weight rows that keeps a reference to its fragment but returns false, so
 * the list treats every long press as not handled.
 */
package com.sydatix.activity.history.weigh;

import android.view.View;
import android.widget.AdapterView;

class WeightItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final WeightHistoryFragment fragment;

    WeightItemLongClickListener(WeightHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
