/*
 * Long-pressing an alarm row stores its position on the activity and shows a confirmation dialog.
 * Confirming hands off to DeleteConfirmListener, which removes the alarm at that stored position.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;
import com.sydatix.util.ConfirmDialog;

class AlarmItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final K7AlarmActivity activity;

    AlarmItemLongClickListener(K7AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        activity.selectedPosition = position;
        dialog.setConfirmText(activity.getResources().getString(R.string.sure));
        dialog.setTitleText(activity.getResources().getString(R.string.are_you_sure_to_delete));
        dialog.setConfirmListener(new DeleteConfirmListener(this, dialog));
        dialog.show();
        // Returning true consumes the long press, so the normal item click that opens the editor
        // does not also fire.
        return true;
    }
}
