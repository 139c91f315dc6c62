/*
 * Handles a long press on an alarm row. It records the row's position on the activity and shows a
 * confirm dialog with the sure and delete texts. Confirming runs AlarmDeleteListener, which
 * removes the entry at that stored position.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;
import com.sydatix.util.ConfirmDialog;

class AlarmItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final K3AlarmActivity activity;

    AlarmItemLongClickListener(K3AlarmActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent,
                                   View view, final int position, long id) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        activity.selectedPosition = position;
        dialog.setConfirmText(activity.getResources().getString(R.string.sure));
        dialog.setTitleText(activity.getResources().getString(
                R.string.are_you_sure_to_delete));
        dialog.setConfirmListener(new AlarmDeleteListener(this, dialog));
        dialog.show();
        // Returning true consumes the long press, so the ordinary item click does not also fire
        // and open the editor.
        return true;
    }
}
